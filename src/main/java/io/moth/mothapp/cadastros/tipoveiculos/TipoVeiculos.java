/*
 * Holds one vehicle type as exchanged with the web service and shown in the list: id, active flag,
 * name and value. Gson fills and serializes it through these field names, so renaming a field
 * changes the JSON keys. An id of 0 marks new or placeholder entries. An active value of 0 means
 * disabled and any other value means active.
 */
package io.moth.mothapp.cadastros.tipoveiculos;

public class TipoVeiculos {
    private Integer idTipoVeiculo;
    private Integer ativoTipoVeiculo;
    private String nomeTipoVeiculo;
    private Double valorTipoVeiculo;

    public TipoVeiculos(Integer idTipoVeiculo, Integer ativoTipoVeiculo, String nomeTipoVeiculo, Double valorTipoVeiculo){
        this.idTipoVeiculo = idTipoVeiculo;
        this.ativoTipoVeiculo = ativoTipoVeiculo;
        this.nomeTipoVeiculo = nomeTipoVeiculo;
        this.valorTipoVeiculo = valorTipoVeiculo;
    }

    public Integer getIdTipoVeiculo(){ return idTipoVeiculo; }

    public void setIdTipoVeiculo(Integer idTipoVeiculo){ this.idTipoVeiculo = idTipoVeiculo; }

    public Integer getAtivoTipoVeiculo(){ return ativoTipoVeiculo; }

    public void setAtivoTipoVeiculo(Integer ativoTipoVeiculo){ this.ativoTipoVeiculo = ativoTipoVeiculo; }

    public String getNomeTipoVeiculo(){ return nomeTipoVeiculo; }

    public void setNomeTipoVeiculo(String nomeTipoVeiculo){ this.nomeTipoVeiculo = nomeTipoVeiculo; }

    public Double getValorTipoVeiculo(){ return valorTipoVeiculo; }

    public void setValorTipoVeiculo(Double valorTipoVeiculo){ this.valorTipoVeiculo = valorTipoVeiculo; }

    /**
     * Returns only the name, which may be null.
     */
    @Override
    public String toString(){ return nomeTipoVeiculo; }

}
