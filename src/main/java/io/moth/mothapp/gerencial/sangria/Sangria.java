/*
 * Holds one sangria record as exchanged with the web service through Gson and as displayed in the
 * list. The constructor fills every field in a fixed order, and plain getters and setters expose
 * each one.
 */
package io.moth.mothapp.gerencial.sangria;

public class Sangria {

    private Integer idSangria;
    private Integer idCaixa;
    private Integer idFuncionario;
    private Double valorSangria;
    /**
     * Date kept as the service's text, shown unchanged; the empty-list placeholder puts its
     * message here.
     */
    private String dataSangria;
    /**
     * Filled on the client from the caixa list; sent as "" when saving.
     */
    private String nomeCaixa;
    private String obsSangria;

    /**
     * Argument order matters: the activity passes date before caixa name, then observation.
     */
    public Sangria(Integer idSangria, Integer idCaixa, Integer idFuncionario, Double valorSangria, String dataSangria, String nomeCaixa, String obsSangria) {
        this.idSangria = idSangria;
        this.idCaixa = idCaixa;
        this.idFuncionario = idFuncionario;
        this.valorSangria = valorSangria;
        this.dataSangria = dataSangria;
        this.nomeCaixa = nomeCaixa;
        this.obsSangria = obsSangria;
    }

    public Integer getIdSangria() {
        return idSangria;
    }

    public void setIdSangria(Integer idSangria) {
        this.idSangria = idSangria;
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

    public Double getValorSangria() {
        return valorSangria;
    }

    public void setValorSangria(Double valorSangria) {
        this.valorSangria = valorSangria;
    }

    public String getDataSangria() {
        return dataSangria;
    }

    public void setDataSangria(String dataSangria) {
        this.dataSangria = dataSangria;
    }

    public String getNomeCaixa() {
        return nomeCaixa;
    }

    public void setNomeCaixa(String nomeCaixa) {
        this.nomeCaixa = nomeCaixa;
    }

    public String getObsSangria() {
        return obsSangria;
    }

    public void setObsSangria(String obsSangria) {
        this.obsSangria = obsSangria;
    }
}
