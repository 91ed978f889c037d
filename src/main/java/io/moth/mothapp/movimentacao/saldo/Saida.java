/*
 * Holds one history outflow: its id and date, plus value, quantity and product name. The
 * constructor sets all five and getters read them back. Value and quantity stay strings, so
 * callers must parse them before doing any arithmetic.
 */
package io.moth.mothapp.movimentacao.saldo;

/**
 * Uma saida do historico, com os valores como texto exibido.
 */
public class Saida {

    private Integer idSaida;
    private String dataSaida;
    private String valorSaida;
    private String quantidade;
    private String nomeProduto;

    public Saida(Integer idSaida, String dataSaida, String valorSaida, String quantidade, String nomeProduto) {
        this.idSaida = idSaida;
        this.dataSaida = dataSaida;
        this.valorSaida = valorSaida;
        this.quantidade = quantidade;
        this.nomeProduto = nomeProduto;
    }

    public Integer getIdSaida() {
        return idSaida;
    }

    public String getDataSaida() {
        return dataSaida;
    }

    public String getValorSaida() {
        return valorSaida;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }
}
