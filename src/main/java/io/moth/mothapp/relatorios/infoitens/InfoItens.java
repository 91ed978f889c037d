/*
 * Holds one product line of the items report: an id, a name, a quantity and a value kept as text,
 * with plain getters and setters. Gson fills instances from the web service JSON by field name,
 * and InfoItensActivity uses the constructor to build display copies of those instances.
 */
package io.moth.mothapp.relatorios.infoitens;

public class InfoItens {
    private Integer idProduto;
    private String nomeProduto;
    private String valorProduto;
    private Integer qtdeProduto;

    /**
     * The arguments come in the order id, name, quantity, value, which differs from the order the
     * fields are declared in.
     */
    public InfoItens(Integer idProduto, String nomeProduto, Integer qtdeProduto, String valorProduto) {
        this.idProduto = idProduto;
        this.nomeProduto = nomeProduto;
        this.valorProduto = valorProduto;
        this.qtdeProduto = qtdeProduto;
    }

    public Integer getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Integer idProduto) {
        this.idProduto = idProduto;
    }

    public Integer getQtdeProduto() {
        return qtdeProduto;
    }

    public void setQtdeProduto(Integer qtdeProduto) {
        this.qtdeProduto = qtdeProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getValorProduto() {
        return valorProduto;
    }

    public void setValorProduto(String valorProduto) {
        this.valorProduto = valorProduto;
    }
}
