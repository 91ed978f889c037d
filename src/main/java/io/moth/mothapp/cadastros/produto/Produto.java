/*
 * Holds the data of one product in twelve boxed fields that are set together by the constructor
 * and changed one at a time through getters and setters. The class has no validation and no other
 * logic. Its string form is just the product name, so any widget that renders items through
 * toString shows that name.
 */
package io.moth.mothapp.cadastros.produto;

public class Produto {

    /**
     * All fields use wrapper types, so each can hold null; any caller that unboxes one, for
     * example by comparing it with an int, throws NullPointerException when it is null.
     */
    private Integer idProduto;
    /**
     * Kept as an Integer with no range check, so any number is accepted here.
     */
    private Integer ativoProduto;
    private String nomeProduto;
    private String codBarrasProduto;
    /**
     * Prices and quantities are Double, so decimal amounts are held as binary approximations: 0.1
     * + 0.2 gives 0.30000000000000004.
     */
    private Double valorProduto;
    private Double quantidadeMininaProduto;
    private Integer tipoProduto;
    private Double valorCompraProduto;
    private Double unidadeEntradaProduto;
    private Double unidadeSaidaProduto;
    private Integer estoque;
    private Integer combo;

    /**
     * Arguments map to fields in declaration order. Five parameters are Double and five are
     * Integer, so swapping two of the same type still compiles and silently stores the values in
     * the wrong fields. Nulls are stored as given.
     */
    public Produto(Integer idProduto, Integer ativoProduto, String nomeProduto, String codBarrasProduto, Double valorProduto, Double quantidadeMininaProduto, Integer tipoProduto, Double valorCompraProduto, Double unidadeEntradaProduto, Double unidadeSaidaProduto, Integer estoque, Integer combo) {
        this.idProduto = idProduto;
        this.ativoProduto = ativoProduto;
        this.nomeProduto = nomeProduto;
        this.codBarrasProduto = codBarrasProduto;
        this.valorProduto = valorProduto;
        this.quantidadeMininaProduto = quantidadeMininaProduto;
        this.tipoProduto = tipoProduto;
        this.valorCompraProduto = valorCompraProduto;
        this.unidadeEntradaProduto = unidadeEntradaProduto;
        this.unidadeSaidaProduto = unidadeSaidaProduto;
        this.estoque = estoque;
        this.combo = combo;
    }

    public Integer getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Integer idProduto) {
        this.idProduto = idProduto;
    }

    public Integer getAtivoProduto() {
        return ativoProduto;
    }

    public void setAtivoProduto(Integer ativoProduto) {
        this.ativoProduto = ativoProduto;
    }

    public Double getQuantidadeMininaProduto() {
        return quantidadeMininaProduto;
    }

    public void setQuantidadeMininaProduto(Double quantidadeMininaProduto) {
        this.quantidadeMininaProduto = quantidadeMininaProduto;
    }

    public Integer getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(Integer tipoProduto) {
        this.tipoProduto = tipoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getCodBarrasProduto() {
        return codBarrasProduto;
    }

    public void setCodBarrasProduto(String codBarrasProduto) {
        this.codBarrasProduto = codBarrasProduto;
    }

    public Double getValorProduto() {
        return valorProduto;
    }

    public void setValorProduto(Double valorProduto) {
        this.valorProduto = valorProduto;
    }

    public Double getValorCompraProduto() {
        return valorCompraProduto;
    }

    public void setValorCompraProduto(Double valorCompraProduto) {
        this.valorCompraProduto = valorCompraProduto;
    }

    public Double getUnidadeEntradaProduto() {
        return unidadeEntradaProduto;
    }

    public void setUnidadeEntradaProduto(Double unidadeEntradaProduto) {
        this.unidadeEntradaProduto = unidadeEntradaProduto;
    }

    public Double getUnidadeSaidaProduto() {
        return unidadeSaidaProduto;
    }

    public void setUnidadeSaidaProduto(Double unidadeSaidaProduto) {
        this.unidadeSaidaProduto = unidadeSaidaProduto;
    }

    public Integer getEstoque() {
        return estoque;
    }

    public void setEstoque(Integer estoque) {
        this.estoque = estoque;
    }

    public Integer getCombo() {
        return combo;
    }

    public void setCombo(Integer combo) {
        this.combo = combo;
    }

    @Override  //EXIBE O NOME DO PRODUTO.
    public String toString() {
        // Returns only the name, which can be null, rather than a summary of all fields.
        return nomeProduto;
    }
}
