/*
 * Holds one vehicle entry: its id, vehicle type, quantity, payment type, employee, plate, entry
 * date and responsible customer. The constructor sets all eight fields. Only the payment type can
 * change afterwards, through setTipoPagamento. idCliente has no getter, so it is reachable only
 * through the field itself.
 */
package io.moth.mothapp.movimentacao.veiculos;

public class Veiculos {

    private Integer idVeiculo;
    private Integer idTipoVeiculo;
    private Integer quantidade;
    private Integer tipoPagamento;
    private Integer idFuncionario;
    private String placa;
    private String dataEntrada;
    /*O APP ENVIA SEMPRE 0: SEM CLIENTE RESPONSAVEL*/
    private Integer idCliente;

    public Veiculos(Integer idVeiculo, Integer idTipoVeiculo, Integer quantidade, Integer tipoPagamento, Integer idFuncionario, String placa, String dataEntrada, Integer idCliente) {
        this.idVeiculo = idVeiculo;
        this.idTipoVeiculo = idTipoVeiculo;
        this.quantidade = quantidade;
        this.tipoPagamento = tipoPagamento;
        this.idFuncionario = idFuncionario;
        this.placa = placa;
        this.dataEntrada = dataEntrada;
        this.idCliente = idCliente;
    }

    public Integer getIdVeiculo() {
        return idVeiculo;
    }

    public Integer getIdTipoVeiculo() {
        return idTipoVeiculo;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public Integer getTipoPagamento() {
        return tipoPagamento;
    }

    /**
     * The only setter, so the payment type is the one value that can differ from what the
     * constructor received.
     */
    public void setTipoPagamento(Integer tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }

    public Integer getIdFuncionario() {
        return idFuncionario;
    }

    public String getPlaca() {
        return placa;
    }

    public String getDataEntrada() {
        return dataEntrada;
    }
}
