/*
 * Pairs a staff member with a cash register and a flag saying whether that person may use it. The
 * constructor sets only the staff id, name and flag, so idFuncionarioCaixa and idCaixa stay null
 * until their setters are called.
 */
package io.moth.mothapp.cadastros.caixa;

public class FuncionariosCaixa {
    /*VARIAVEIS DO OBJETO DE BANCO*/
    private Integer idFuncionarioCaixa;
    private Integer idCaixa;
    private Integer idFuncionario;
    private String nomeFuncionario;
    /**
     * AdapterListaFuncionarioCaixa shows this flag as a checkbox and sets it on each click. The
     * adapter reads it as a primitive boolean, so it must not be null when the row is bound.
     */
    private Boolean bAcessoCaixa;

    public FuncionariosCaixa(Integer idFuncionario, String nomeFuncionario, Boolean bAcessoCaixa) {
        this.idFuncionario = idFuncionario;
        this.nomeFuncionario = nomeFuncionario;
        this.bAcessoCaixa = bAcessoCaixa;
    }

    public Integer getIdFuncionarioCaixa() {
        return idFuncionarioCaixa;
    }

    public void setIdFuncionarioCaixa(Integer idFuncionarioCaixa) {
        this.idFuncionarioCaixa = idFuncionarioCaixa;
    }

    public Integer getIdCaixa() {
        return idCaixa;
    }

    public void setIdCaixa(Integer idCaixa) {
        this.idCaixa = idCaixa;
    }

    public Integer getIdFuncionario() {
        return idFuncionario;
    }

    public void setIdFuncionario(Integer idFuncionario) {
        this.idFuncionario = idFuncionario;
    }

    public String getNomeFuncionario() {
        return nomeFuncionario;
    }

    public void setNomeFuncionario(String nomeFuncionario) {
        this.nomeFuncionario = nomeFuncionario;
    }

    public Boolean getbAcessoCaixa() {
        return bAcessoCaixa;
    }

    public void setbAcessoCaixa(Boolean bAcessoCaixa) {
        this.bAcessoCaixa = bAcessoCaixa;
    }
}
