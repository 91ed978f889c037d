/*
 * Carries one cash-register entry: ids for the entry, register, employee and comanda, three
 * integer flags, the payment type, the amount and the date. It has a constructor and no getters,
 * so its values are reachable only through the fields themselves.
 */
package io.moth.mothapp.movimentacao.caixa;

/**
 * Entrada enviada ao servico (campos com os nomes de saldo/Entrada). tipoPagamento: 0 dinheiro, 1 cartao.
 */
public class Entradas {

    private Integer idEntrada;
    /*O APP ENVIA SEMPRE 0*/
    private Integer idCaixa;
    private Integer idFuncionario;
    private Integer idComanda;
    private Integer consuma;
    private Integer organizacao;
    private Integer devolucao;
    private Integer tipoPagamento;
    private Double valorEntrada;
    private String dataEntrada;

    /**
     * Arguments follow the field order. Most of them are Integer, so passing two in the wrong
     * order still compiles.
     */
    public Entradas(Integer idEntrada, Integer idCaixa, Integer idFuncionario, Integer idComanda, Integer consuma, Integer organizacao, Integer devolucao, Integer tipoPagamento, Double valorEntrada, String dataEntrada) {
        this.idEntrada = idEntrada;
        this.idCaixa = idCaixa;
        this.idFuncionario = idFuncionario;
        this.idComanda = idComanda;
        this.consuma = consuma;
        this.organizacao = organizacao;
        this.devolucao = devolucao;
        this.tipoPagamento = tipoPagamento;
        this.valorEntrada = valorEntrada;
        this.dataEntrada = dataEntrada;
    }
}
