/*
 * Describes a ticket type with an id, active flag, description and value. It also has a quantity
 * field, which is the only state that can change after construction.
 */
package io.moth.mothapp.cadastros.tipoingresso;

public class TipoIngresso {

    private Integer idTipoIngresso;
    private Integer ativo;
    private String descricao;
    private Double valor;
    /*SO DO APP: QUANTIDADE VENDIDA NA PORTARIA*/
    private Integer quantidade;

    /**
     * The constructor leaves quantidade null, and it stays null until setQuantidade is called.
     * Code that reads getQuantidade must therefore allow for null.
     */
    public TipoIngresso(Integer idTipoIngresso, Integer ativo, String descricao, Double valor) {
        this.idTipoIngresso = idTipoIngresso;
        this.ativo = ativo;
        this.descricao = descricao;
        this.valor = valor;
    }

    public Integer getIdTipoIngresso() {
        return idTipoIngresso;
    }

    public Integer getAtivo() {
        return ativo;
    }

    public String getDescricao() {
        return descricao;
    }

    public Double getValor() {
        return valor;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }
}
