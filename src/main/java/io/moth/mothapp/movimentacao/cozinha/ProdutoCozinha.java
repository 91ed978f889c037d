/*
 * Holds the mutable state of one kitchen list row. The adapter edits its quantity, and
 * CozinhaActivity reads it to build Saidas. The price is kept as display text with an "R$ " prefix
 * and parsed back to a number at finalize. The combo flag decides whether the id is sent as a
 * product or a combo id.
 */
package io.moth.mothapp.movimentacao.cozinha;

public class ProdutoCozinha {

    /**
     * Holds either a product id or a combo id, depending on comboCozinha.
     */
    private Integer idProdutoCozinha;
    /**
     * Starts at 0 on each load. The adapter never lowers it below 0.
     */
    private Integer qtdeProdutoCozinha;
    private String nomeProdutoCozinha;
    /**
     * Display text such as "R$ 12.5". Code that reads it must strip the prefix before parsing.
     */
    private String  valorProdutoCozinha;
    /**
     * Set to "" on load and copied into Saidas.obs when the order is built.
     */
    private String obsProdutoCozinha;
    private Integer entregueProdutoCozinha;
    /**
     * 0 marks a plain product; any other value makes the order send the id as idCombo.
     */
    private Integer comboCozinha;

    /**
     * Arguments are positional: id, quantity, name, price text, note, entregue flag, combo flag.
     */
    public ProdutoCozinha(Integer idProdutoCozinha, Integer qtdeProdutoCozinha, String nomeProdutoCozinha, String valorProdutoCozinha, String obsProdutoCozinha, Integer entregueProdutoCozinha, Integer comboCozinha) {
        this.idProdutoCozinha = idProdutoCozinha;
        this.qtdeProdutoCozinha = qtdeProdutoCozinha;
        this.nomeProdutoCozinha = nomeProdutoCozinha;
        this.valorProdutoCozinha = valorProdutoCozinha;
        this.obsProdutoCozinha = obsProdutoCozinha;
        this.entregueProdutoCozinha = entregueProdutoCozinha;
        this.comboCozinha = comboCozinha;
    }

    public Integer getIdProdutoCozinha() {
        return idProdutoCozinha;
    }

    public void setIdProdutoCozinha(Integer idProdutoCozinha) {
        this.idProdutoCozinha = idProdutoCozinha;
    }

    public Integer getQtdeProdutoCozinha() {
        return qtdeProdutoCozinha;
    }

    public void setQtdeProdutoCozinha(Integer qtdeProdutoCozinha) {
        this.qtdeProdutoCozinha = qtdeProdutoCozinha;
    }

    public String getNomeProdutoCozinha() {
        return nomeProdutoCozinha;
    }

    public void setNomeProdutoCozinha(String nomeProdutoCozinha) {
        this.nomeProdutoCozinha = nomeProdutoCozinha;
    }

    public String getValorProdutoCozinha() {
        return valorProdutoCozinha;
    }

    public void setValorProdutoCozinha(String valorProdutoCozinha) {
        this.valorProdutoCozinha = valorProdutoCozinha;
    }

    public String getObsProdutoCozinha() {
        return obsProdutoCozinha;
    }

    public void setObsProdutoCozinha(String obsProdutoCozinha) {
        this.obsProdutoCozinha = obsProdutoCozinha;
    }

    public Integer getEntregueProdutoCozinha() {
        return entregueProdutoCozinha;
    }

    public void setEntregueProdutoCozinha(Integer entregueProdutoCozinha) {
        this.entregueProdutoCozinha = entregueProdutoCozinha;
    }

    public Integer getComboCozinha() {
        return comboCozinha;
    }

    public void setComboCozinha(Integer comboCozinha) {
        this.comboCozinha = comboCozinha;
    }
}
