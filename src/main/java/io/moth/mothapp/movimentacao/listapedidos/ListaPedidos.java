/*
 * Read-only view of one pending order: table, date, saida id, product name, quantity and note.
 * With no constructor or setters, only reflective filling sets its fields. A key missing from the
 * JSON leaves that Integer field null, not 0.
 */
package io.moth.mothapp.movimentacao.listapedidos;

/**
 * Um pedido em espera, lido do servico pelo Gson.
 */
public class ListaPedidos {

    private Integer mesa;
    private String data;
    private Integer idSaida;
    private String nomeProduto;
    private Integer qtde;
    private String observacao;

    public Integer getMesa() {
        return mesa;
    }

    public String getData() {
        return data;
    }

    public Integer getIdSaida() {
        return idSaida;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public Integer getQtde() {
        return qtde;
    }

    public String getObservacao() {
        return observacao;
    }
}
