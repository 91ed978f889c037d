/*
 * Holds one product's entry in a combo: its ids, description, quantity and a flag for whether it
 * is in the combo, all as boxed values that may be null. The combo-product adapter reads each
 * field it shows and writes back the quantity and the flag as the user edits them.
 */
package io.moth.mothapp.cadastros.combos;

public class CombosProdutos {
    private  Integer idComboProduto;
    private Integer idCombo;
    private Integer idProduto;
    /**
     * This must be non-null when a row is bound, since the adapter calls toString on it; typed
     * text that does not parse stores 0.0.
     */
    private Double unidadeSaida;
    private String descricaoProduto;
    /**
     * The adapter reads this as a primitive, so a null here throws when the row is bound.
     */
    private Boolean bCombo;

    public CombosProdutos(Integer idComboProduto, Integer idCombo, Integer idProduto, Double unidadeSaida, String descricaoProduto, Boolean bCombo) {
        this.idComboProduto = idComboProduto;
        this.idCombo = idCombo;
        this.idProduto = idProduto;
        this.unidadeSaida = unidadeSaida;
        this.descricaoProduto = descricaoProduto;
        this.bCombo = bCombo;
    }

    public Integer getIdComboProduto() {
        return idComboProduto;
    }

    public void setIdComboProduto(Integer idComboProduto) {
        this.idComboProduto = idComboProduto;
    }

    public Integer getIdCombo() {
        return idCombo;
    }

    public void setIdCombo(Integer idCombo) {
        this.idCombo = idCombo;
    }

    public Integer getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Integer idProduto) {
        this.idProduto = idProduto;
    }

    public Double getUnidadeSaida() {
        return unidadeSaida;
    }

    public void setUnidadeSaida(Double unidadeSaida) {
        this.unidadeSaida = unidadeSaida;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public Boolean getbCombo() {
        return bCombo;
    }

    public void setbCombo(Boolean bCombo) {
        this.bCombo = bCombo;
    }

}
