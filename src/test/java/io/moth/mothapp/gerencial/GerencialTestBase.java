package io.moth.mothapp.gerencial;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;

/** What the management and report screens' tests share: the period filter, stand-in data. */
public abstract class GerencialTestBase extends AppTestBase {

    /** The period filter dialog: 0 Hoje, 1 Ontem ... 5 Todos. */
    protected void filtro(int posicao) {
        seleciona(R.id.spPeriodo, posicao);
        ok();
    }

    /** Saves json n times, so that the next record of recurso gets an id of 128 or more when n is 127. */
    protected void salva(String recurso, String param, String json, int n) {
        for (int i = 0; i < n; i++) {
            ws(1, recurso + "/save", param, json);
        }
    }

    /** An active register (tipo 0 caixa) with employee 1 given access, or nobody when acesso is false. */
    protected void caixa(String nome, boolean acesso) {
        ws(1, "caixas/save", "caixa", "{\"idCaixa\":0,\"nomeCaixa\":\"" + nome + "\",\"ativo\":1,\"tipoCaixa\":0}",
                "funcionarios", acesso ? "[{\"idFuncionario\":1}]" : "[]");
    }

    /** A credit on the card rfid (a new card also pays the card, product 1, R$ 5.00), by employee 1. */
    protected void credito(String rfid, double valor, int tipoPagamento) {
        ws(1, "comandas/save", "comanda", "{\"idComanda\":0,\"rfid\":\"" + rfid + "\"}", "entrada",
                "{\"idFuncionario\":1,\"consuma\":0,\"organizacao\":0,\"devolucao\":0,\"tipoPagamento\":"
                        + tipoPagamento + ",\"valorEntrada\":" + valor + "}", "consumacao", "");
    }

    /** A sale of qtde of a product on the open comanda idComanda (its line total valor), by employee 1. */
    protected void venda(int idComanda, int idProduto, int qtde, double valor) {
        ws(1, "barevento/save", "saidas", "[{\"idProduto\":" + idProduto + ",\"idFuncionario\":1,\"idComanda\":"
                + idComanda + ",\"quantidade\":" + qtde + ",\"idCombo\":0,\"valorSaida\":" + valor + "}]", "valortotal",
                "" + valor);
    }
}
