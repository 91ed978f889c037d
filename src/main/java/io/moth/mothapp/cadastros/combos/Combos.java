/*
 * Holds a combo's id, active flag, description, value and type, each set once by the constructor
 * and read through its own getter. Three of the five parameters are Integer, so swapping two of
 * them at a call site still compiles.
 */
package io.moth.mothapp.cadastros.combos;

public class Combos {

    private Integer idCombo;
    private Integer ativo;
    private String descricao;
    private Double valor;
    private Integer tipo;

    public Combos(Integer idCombo, Integer ativo, String descricao, Double valor, Integer tipo) {
        this.idCombo = idCombo;
        this.ativo = ativo;
        this.descricao = descricao;
        this.valor = valor;
        this.tipo = tipo;
    }

    public Integer getIdCombo() {
        return idCombo;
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

    public Integer getTipo() {
        return tipo;
    }
}
