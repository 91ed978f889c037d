/*
 * Holds one row of the stock report as deserialized by Gson from the web service's JSON. Gson
 * matches JSON keys to these field names, so renaming a field changes which key fills it. Every
 * numeric field is boxed, so a key absent from the JSON stays null rather than becoming zero.
 * InfoEstoqueActivity calls toString on both prices, both totals, both quantities and both
 * measures, so those keys must be present in every row.
 */
package io.moth.mothapp.relatorios.infoestoque;

public class InfoEstoque {

    private Integer idProduto;
    private String nomeProduto;
    /**
     * valorCompra is shown as the purchase price, and valor is shown as the sale price.
     */
    private Double valorCompra;
    private Double valor;
    private Double valorTotalCompra;
    private Double valorTotalVenda;
    private Double quantidadeSaida;
    private Double quantidadeEntrada;
    private Double unidadeSaida;
    private Double unidadeCompra;
    /**
     * The adapter displays medidaEntrada minus medidaSaida as the current stock, so these two
     * values are the ones that drive the "Est:" figure.
     */
    private Double medidaSaida;
    private Double medidaEntrada;

    public Integer getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Integer idProduto) {
        this.idProduto = idProduto;
    }

    /**
     * The activity compares this name with the previous row's name to decide where product headers
     * go. It calls equals on the result, so a null name throws.
     */
    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public Double getValorCompra() {
        return valorCompra;
    }

    public void setValorCompra(Double valorCompra) {
        this.valorCompra = valorCompra;
    }

    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    public Double getValorTotalCompra() {
        return valorTotalCompra;
    }

    public void setValorTotalCompra(Double valorTotalCompra) {
        this.valorTotalCompra = valorTotalCompra;
    }

    public Double getValorTotalVenda() {
        return valorTotalVenda;
    }

    public void setValorTotalVenda(Double valorTotalVenda) {
        this.valorTotalVenda = valorTotalVenda;
    }

    public Double getQuantidadeSaida() {
        return quantidadeSaida;
    }

    public void setQuantidadeSaida(Double quantidadeSaida) {
        this.quantidadeSaida = quantidadeSaida;
    }

    public Double getQuantidadeEntrada() {
        return quantidadeEntrada;
    }

    public void setQuantidadeEntrada(Double quantidadeEntrada) {
        this.quantidadeEntrada = quantidadeEntrada;
    }

    public Double getUnidadeSaida() {
        return unidadeSaida;
    }

    public void setUnidadeSaida(Double unidadeSaida) {
        this.unidadeSaida = unidadeSaida;
    }

    public Double getUnidadeCompra() {
        return unidadeCompra;
    }

    public void setUnidadeCompra(Double unidadeCompra) {
        this.unidadeCompra = unidadeCompra;
    }

    public Double getMedidaSaida() {
        return medidaSaida;
    }

    public void setMedidaSaida(Double medidaSaida) {
        this.medidaSaida = medidaSaida;
    }

    public Double getMedidaEntrada() {
        return medidaEntrada;
    }

    public void setMedidaEntrada(Double medidaEntrada) {
        this.medidaEntrada = medidaEntrada;
    }
}
