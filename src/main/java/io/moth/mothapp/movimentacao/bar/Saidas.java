/*
 * Holds one outgoing item record: which product or combo, how many, which employee and comanda,
 * its value, a note and date strings. CozinhaActivity builds one per selected row and sends the
 * whole list as JSON through Gson. Gson uses the field names as JSON keys by default, so renaming
 * a field changes what the server receives.
 */
package io.moth.mothapp.movimentacao.bar;

public class Saidas {

    /**
     * CozinhaActivity always passes 0 here.
     */
    private Integer idSaida;
    /**
     * Only one of idProduto and idCombo is filled. CozinhaActivity puts the row id here for a
     * plain product and leaves idCombo null; for a combo it does the reverse.
     */
    private Integer idProduto;
    private Integer idFuncionario;
    private Integer idComanda;
    private Integer quantidade;
    /**
     * Stored as an Integer flag. New records from CozinhaActivity start at 0.
     */
    private Integer entregue;
    private Integer idCombo;
    /**
     * This is the line total (unit price times quantity), not the unit price. For example, a price
     * of 12.5 and a quantity of 2 give 25.0.
     */
    private Double valorSaida;
    private String nomeProduto;
    private String obs;
    /**
     * Both dates are plain strings. CozinhaActivity passes "" for each.
     */
    private String dataSaida;
    private String dataEntrega;

    /**
     * Arguments are positional and several share a type. Swapping two Integer arguments, such as
     * idProduto and idCombo, still compiles but sends wrong data.
     */
    public Saidas(Integer idSaida, Integer idProduto, Integer idFuncionario, Integer idComanda, Integer quantidade, Integer entregue, Integer idCombo, Double valorSaida, String nomeProduto, String obs, String dataSaida, String dataEntrega) {
        this.idSaida = idSaida;
        this.idProduto = idProduto;
        this.idFuncionario = idFuncionario;
        this.idComanda = idComanda;
        this.quantidade = quantidade;
        this.entregue = entregue;
        this.idCombo = idCombo;
        this.valorSaida = valorSaida;
        this.nomeProduto = nomeProduto;
        this.obs = obs;
        this.dataSaida = dataSaida;
        this.dataEntrega = dataEntrega;
    }

    public Integer getIdSaida() {
        return idSaida;
    }

    public void setIdSaida(Integer idSaida) {
        this.idSaida = idSaida;
    }

    public Integer getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Integer idProduto) {
        this.idProduto = idProduto;
    }

    public Integer getIdFuncionario() {
        return idFuncionario;
    }

    public void setIdFuncionario(Integer idFuncionario) {
        this.idFuncionario = idFuncionario;
    }

    public Integer getIdComanda() {
        return idComanda;
    }

    public void setIdComanda(Integer idComanda) {
        this.idComanda = idComanda;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    public Integer getEntregue() {
        return entregue;
    }

    public void setEntregue(Integer entregue) {
        this.entregue = entregue;
    }

    public Integer getIdCombo() {
        return idCombo;
    }

    public void setIdCombo(Integer idCombo) {
        this.idCombo = idCombo;
    }

    public Double getValorSaida() {
        return valorSaida;
    }

    public void setValorSaida(Double valorSaida) {
        this.valorSaida = valorSaida;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getDataSaida() {
        return dataSaida;
    }

    public void setDataSaida(String dataSaida) {
        this.dataSaida = dataSaida;
    }

    public String getDataEntrega() {
        return dataEntrega;
    }

    public void setDataEntrega(String dataEntrega) {
        this.dataEntrega = dataEntrega;
    }
}
