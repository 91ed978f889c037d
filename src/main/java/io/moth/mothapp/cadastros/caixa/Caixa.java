/*
 * Holds one cash register's id, name, active flag and type, filled by the constructor and changed
 * through setters.
 */
package io.moth.mothapp.cadastros.caixa;

public class Caixa {
    /*VARIAVEIS DO OBJETO DE BANCO*/
    private Integer idCaixa;
    private String nomeCaixa;
    /**
     * AdapterListaCaixa treats 0 as disabled and any other value as active.
     */
    private Integer ativo;
    private Integer tipoCaixa;


    /*CONSTRUTOR*/
    public Caixa(Integer idCaixa, String nomeCaixa, Integer ativo, Integer tipoCaixa) {
        this.idCaixa = idCaixa;
        this.nomeCaixa = nomeCaixa;
        this.ativo = ativo;
        this.tipoCaixa = tipoCaixa;
    }

    public Integer getIdCaixa() {
        return idCaixa;
    }

    public void setIdCaixa(Integer idCaixa) {
        this.idCaixa = idCaixa;
    }

    public String getNomeCaixa() {
        return nomeCaixa;
    }

    public void setNomeCaixa(String nomeCaixa) {
        this.nomeCaixa = nomeCaixa;
    }

    public Integer getAtivo() {
        return ativo;
    }

    public void setAtivo(Integer ativo) {
        this.ativo = ativo;
    }

    public Integer getTipocaixa() {
        return tipoCaixa;
    }

    public void setTipocaixa(Integer tipoCaixa) {
        this.tipoCaixa = tipoCaixa;
    }

    /**
     * Returning the name lets any widget that renders items through toString, such as an
     * ArrayAdapter, show the register name.
     */
    @Override
    public String toString() {
        return nomeCaixa;
    }
}
