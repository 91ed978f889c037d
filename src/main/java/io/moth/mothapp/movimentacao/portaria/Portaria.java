/*
 * Holds one portaria record: ids for the record, the ticket type, a list person and an employee,
 * plus a quantity, an entry date and a payment type. There is no logic: the constructor fills all
 * seven fields, and each getter or setter reads or replaces one field directly.
 */
package io.moth.mothapp.movimentacao.portaria;

public class Portaria {

    /**
     * The fields have package access, so classes in this package can read and write them without
     * the accessors.
     */
    Integer idPortaria;
    Integer idTipoIngresso;
    Integer idPessoaLista;
    /**
     * Every Integer field is boxed, so any may be null. Unboxing a null throws
     * NullPointerException.
     */
    Integer quantidade;
    /**
     * Kept as the String it was given; nothing here parses or checks its format.
     */
    String dataentrada;
    Integer tipoPagamento;
    Integer idFuncionario;

    /**
     * Arguments map to fields by position, and several are Integer ids, so swapping two of them
     * still compiles.
     */
    public Portaria(Integer idPortaria, Integer idTipoIngresso, Integer idPessoaLista, Integer quantidade, String dataentrada, Integer tipoPagamento, Integer idFuncionario) {
        this.idPortaria = idPortaria;
        this.idTipoIngresso = idTipoIngresso;
        this.idPessoaLista = idPessoaLista;
        this.quantidade = quantidade;
        this.dataentrada = dataentrada;
        this.tipoPagamento = tipoPagamento;
        this.idFuncionario = idFuncionario;
    }

    public Integer getIdPortaria() {
        return idPortaria;
    }

    public void setIdPortaria(Integer idPortaria) {
        this.idPortaria = idPortaria;
    }

    public Integer getIdTipoIngresso() {
        return idTipoIngresso;
    }

    public void setIdTipoIngresso(Integer idTipoIngresso) {
        this.idTipoIngresso = idTipoIngresso;
    }

    public Integer getIdPessoaLista() {
        return idPessoaLista;
    }

    public void setIdPessoaLista(Integer idPessoaLista) {
        this.idPessoaLista = idPessoaLista;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    public String getDataentrada() {
        return dataentrada;
    }

    public void setDataentrada(String dataentrada) {
        this.dataentrada = dataentrada;
    }

    public Integer getTipoPagamento() {
        return tipoPagamento;
    }

    public void setTipoPagamento(Integer tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }

    public Integer getIdFuncionario() {
        return idFuncionario;
    }

    public void setIdFuncionario(Integer idFuncionario) {
        this.idFuncionario = idFuncionario;
    }
}
