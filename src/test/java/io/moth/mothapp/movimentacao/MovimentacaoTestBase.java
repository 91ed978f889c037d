package io.moth.mothapp.movimentacao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;
import io.moth.mothapp.movimentacao.caixa.CaixaActivity;

/** What the operation screens' tests share: extras as MainActivity passes them, cards, payments, stand-in data. */
public abstract class MovimentacaoTestBase extends AppTestBase {
    protected static final String RFID = "04 a1 b2 c3 ";

    /** idComanda, rfidComanda and txtSaldo ("R$ 45.0") or mesa, as MainActivity's circle menu passes them. */
    protected Bundle extras(int idComanda, String rfid, String chave, String valor) {
        Bundle b = new Bundle();
        b.putInt("idComanda", idComanda);
        b.putString("rfidComanda", rfid);
        b.putString(chave, valor);
        return b;
    }

    protected String mensagem() {
        return texto(android.R.id.message);
    }

    /** Presses a button of the row that shows texto (the + or - of a product) a number of times. */
    protected void clica(RecyclerView rv, String texto, int botao, int vezes) {
        for (int i = 0; i < vezes; i++) {
            linha(rv, texto).findViewById(botao).performClick();
        }
    }

    /** A product of tipoProduto 0 bar, 1 kitchen, 2 both, in database idBd. */
    protected void produto(int idBd, String nome, double valor, int tipo) {
        ws(idBd, "produtos/save", "produto", "{\"idProduto\":0,\"ativoProduto\":1,\"nomeProduto\":\"" + nome
                + "\",\"codBarrasProduto\":\"\",\"valorProduto\":" + valor + ",\"quantidadeMininaProduto\":0.0,"
                + "\"tipoProduto\":" + tipo + ",\"valorCompraProduto\":0.0,\"unidadeEntradaProduto\":1.0,"
                + "\"unidadeSaidaProduto\":1.0,\"estoque\":0,\"combo\":0}");
    }

    /** An order line (saidas of bar/save, barevento/save): qtde of a product, its line total valor, by employee 1. */
    protected String saida(int idComanda, int produto, int qtde, double valor) {
        return "{\"idSaida\":0,\"idProduto\":" + produto + ",\"idFuncionario\":1,\"idComanda\":" + idComanda
                + ",\"quantidade\":" + qtde + ",\"entregue\":0,\"valorSaida\":" + valor + ",\"nomeProduto\":\"\","
                + "\"obs\":\"\",\"dataSaida\":\"\",\"dataEntrega\":\"\"}";
    }

    /** The open comanda of an event card, as comandas/buscasaldo gives it. */
    protected JsonObject comanda(String rfid) {
        return JsonParser.parseString(ws(1, "comandas/buscasaldo", "rfid", rfid))
                .getAsJsonObject().getAsJsonObject("comanda");
    }

    protected double saldo(String rfid) {
        return comanda(rfid).get("valorComanda").getAsDouble();
    }

    /** Checks one box of the Caixa screen, types the value, presses Creditar and confirms. */
    protected CaixaActivity credita(Bundle extras, int caixa, String valor) {
        CaixaActivity tela = start(CaixaActivity.class, extras);
        tela.findViewById(caixa).performClick();
        if (valor != null) {
            ((TextView) tela.findViewById(R.id.txtValorCaixa)).setText(valor);
        }
        tela.findViewById(R.id.btnCreditar).performClick();
        ok();
        return tela;
    }

    /** A new event card bought in cash through the Caixa screen; returns its idComanda. */
    protected int cartao(String rfid, String valor) {
        finalizou(credita(extras(0, rfid, "txtSaldo", "R$ 0,00 - Novo"), R.id.chkDinheiro, valor));
        return comanda(rfid).get("idComanda").getAsInt();
    }

    /** Makes the PagSeguro app count as installed, so card payments go through it. */
    protected void instalaPagSeguro() {
        PackageInfo app = new PackageInfo();
        app.packageName = "br.com.uol.ps";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** Hands the screen the paid result of the PagSeguro app it started. */
    protected void pagSeguroPagou(Activity tela, String valor) {
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertTrue(pedido.getComponent().getPackageName().equals("br.com.uol.ps"));
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK,
                new Intent().putExtra("FLAG_PAYMENT_AMOUNT", new BigDecimal(valor)));
        settle();
    }

    protected void finalizou(Activity tela) {
        assertTrue(tela.isFinishing());
        assertTrue(shadowOf(tela).getResultCode() == Activity.RESULT_OK);
    }
}
