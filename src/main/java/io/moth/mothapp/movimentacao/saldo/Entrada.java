/*
 * Holds one incoming money record as plain fields with getters and setters. Apart from the Integer
 * id, every value is kept as a String. The payment type is a numeric code, and consuma,
 * organizacao and devolucao are flags that AdapterListaEntrada treats as set only when equal to
 * "1".
 */
package io.moth.mothapp.movimentacao.saldo;

public class Entrada {

    private Integer    idEntrada;
    private String     dataEntrada;
    private String     valorEntrada;
    /**
     * Code read by AdapterListaEntrada: "0", "1" and "2" are shown as payment names, and other
     * values show nothing.
     */
    private String     tipoPagamento;
    /**
     * consuma, organizacao and devolucao are each compared with "1"; any other value counts as
     * unset.
     */
    private String     consuma;
    private String     organizacao;
    private String     devolucao;

    /**
     * The argument order differs from the field order: tipoPagamento comes last, after the three
     * flags, so callers must pass it in that position.
     */
    public Entrada(Integer idEntrada, String dataEntrada, String valorEntrada,
                   String consuma, String organizacao, String devolucao, String tipoPagamento) {
        this.idEntrada = idEntrada;
        this.dataEntrada = dataEntrada;
        this.valorEntrada = valorEntrada;
        this.tipoPagamento = tipoPagamento;
        this.consuma = consuma;
        this.organizacao = organizacao;
        this.devolucao = devolucao;
    }

    public Integer getIdEntrada() {
        return idEntrada;
    }

    public void setIdEntrada(Integer idEntrada) {
        this.idEntrada = idEntrada;
    }

    /**
     * Returns dataEntrada; AdapterListaEntrada calls it by this exact name.
     */
    public String getDataentrada() {
        return dataEntrada;
    }

    public void setDataentrada(String dataEntrada) {
        this.dataEntrada = dataEntrada;
    }

    public String getValorEntrada() {
        return valorEntrada;
    }

    public void setValorEntrada(String valorEntrada) {
        this.valorEntrada = valorEntrada;
    }

    public String getTipoPagamento() {
        return tipoPagamento;
    }

    public void setTipoPagamento(String tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }

    public String getConsuma() {
        return consuma;
    }

    public void setConsuma(String consuma) {
        this.consuma = consuma;
    }

    public String getOrganizacao() {
        return organizacao;
    }

    public void setOrganizacao(String organizacao) {
        this.organizacao = organizacao;
    }

    public String getDevolucao() {
        return devolucao;
    }

    public void setDevolucao(String devolucao) {
        this.devolucao = devolucao;
    }
}
