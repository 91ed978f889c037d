/*
 * Holds one cash register session record: ids, opening and closing dates, register name, opening
 * and closing values, withdrawal and entry totals, cash and card totals, and a register type.
 * Every field is set once by the constructor and read through a getter, and nothing here computes
 * or checks the totals.
 */
package io.moth.mothapp.gerencial.caixagestao;

public class CaixaGestao {

    private Integer idCaixaGestao;
    private Integer idCaixa;
    /**
     * Dates are kept as plain Strings, with no parsing or format check here.
     */
    private String dataAbertura;
    private String dataFechamento;
    private String nomeCaixa;
    /**
     * Monetary values are boxed Doubles taken exactly as given, so a null passes straight through
     * to the getter.
     */
    private Double valorAbertura;
    private Double valorFechamento;
    private Double valorSangrias;
    private Double valorEntradas;
    private Double valorDinheiro;
    private Double valorCartao;
    private Integer tipoCaixa;

    /**
     * There are twelve positional arguments, six of them Doubles in a row, so swapping two of them
     * compiles and goes unnoticed.
     */
    public CaixaGestao(Integer idCaixaGestao, Integer idCaixa, String dataAbertura, String dataFechamento, String nomeCaixa, Double valorAbertura, Double valorFechamento, Double valorSangrias, Double valorEntradas, Double valorDinheiro, Double valorCartao, Integer tipoCaixa) {
        this.idCaixaGestao = idCaixaGestao;
        this.idCaixa = idCaixa;
        this.dataAbertura = dataAbertura;
        this.dataFechamento = dataFechamento;
        this.nomeCaixa = nomeCaixa;
        this.valorAbertura = valorAbertura;
        this.valorFechamento = valorFechamento;
        this.valorSangrias = valorSangrias;
        this.valorEntradas = valorEntradas;
        this.valorDinheiro = valorDinheiro;
        this.valorCartao = valorCartao;
        this.tipoCaixa = tipoCaixa;
    }

    public Integer getIdCaixaGestao() {
        return idCaixaGestao;
    }

    public Integer getIdCaixa() {
        return idCaixa;
    }

    public String getDataAbertura() {
        return dataAbertura;
    }

    public String getDataFechamento() {
        return dataFechamento;
    }

    public String getNomeCaixa() {
        return nomeCaixa;
    }

    public Double getValorAbertura() {
        return valorAbertura;
    }

    public Double getValorFechamento() {
        return valorFechamento;
    }

    public Double getValorSangrias() {
        return valorSangrias;
    }

    public Double getValorEntradas() {
        return valorEntradas;
    }

    public Double getValorDinheiro() {
        return valorDinheiro;
    }

    public Double getValorCartao() {
        return valorCartao;
    }

    public Integer getTipoCaixa() {
        return tipoCaixa;
    }
}
