package io.moth.mothapp.movimentacao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;
import io.moth.mothapp.movimentacao.caixa.CaixaActivity;

/** What the operation screens' tests share: extras as MainActivity passes them, dialogs, rows, stand-in data. */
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

    /** The latest AlertDialog still showing (a ProgressDialog may have been shown after it). */
    protected AlertDialog dialog() {
        List<Dialog> d = ShadowDialog.getShownDialogs();
        for (int i = d.size() - 1; i >= 0; i--) {
            if (d.get(i) instanceof AlertDialog && d.get(i).isShowing()) {
                return (AlertDialog) d.get(i);
            }
        }
        throw new AssertionError("nenhum diálogo aberto");
    }

    protected String mensagem() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the latest dialog's button (BUTTON_POSITIVE "Sim"/OK, BUTTON_NEGATIVE). */
    protected void botao(int qual) {
        dialog().getButton(qual).performClick();
        settle();
    }

    /** Picks an item of the latest setItems dialog ("Editar", "Finalizar Mesa", "Dinheiro"...). */
    protected void item(int posicao) {
        dialog().getListView().performItemClick(null, posicao, posicao);
        settle();
    }

    /** Lays the list out and returns its row that shows texto. */
    protected View linha(RecyclerView rv, String texto) {
        textos(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (textos(rv.getChildAt(i)).contains("|" + texto + "|")) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("sem a linha " + texto + " em " + textos(rv));
    }

    /** Every text shown under v, each closed by bars: "|Cerveja|R$ 8.0|0|". A list is laid out first. */
    protected String textos(View v) {
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 480, 20000);
        }
        StringBuilder sb = new StringBuilder("|");
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textos(((ViewGroup) v).getChildAt(i)).substring(1));
            }
        }
        return sb.toString();
    }

    /** A tap (longo false) or a long press on a row, through the list's touch listeners. */
    protected void toque(RecyclerView rv, String texto, boolean longo) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View v = linha(rv, texto);
        float x = v.getLeft() + 10, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longo) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Presses a button of the row that shows texto (the + or - of a product) a number of times. */
    protected void clica(RecyclerView rv, String texto, int botao, int vezes) {
        for (int i = 0; i < vezes; i++) {
            linha(rv, texto).findViewById(botao).performClick();
        }
    }

    protected String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores a record through the stand-in's save endpoint (data the screen under test does not make). */
    protected String salva(int idBd, String recurso, String parametro, String json) {
        return call(recurso + "/save?idBd=" + idBd + "&" + parametro + "=" + enc(json));
    }

    /** A product of tipoProduto 0 bar, 1 kitchen, 2 both, in database idBd. */
    protected void produto(int idBd, String nome, double valor, int tipo) {
        salva(idBd, "produtos", "produto", "{\"idProduto\":0,\"ativoProduto\":1,\"nomeProduto\":\"" + nome
                + "\",\"codBarrasProduto\":\"\",\"valorProduto\":" + valor + ",\"quantidadeMininaProduto\":0.0,"
                + "\"tipoProduto\":" + tipo + ",\"valorCompraProduto\":0.0,\"unidadeEntradaProduto\":1.0,"
                + "\"unidadeSaidaProduto\":1.0,\"estoque\":0,\"combo\":0}");
    }

    /** The open comanda of an event card, as comandas/buscasaldo gives it. */
    protected JsonObject comanda(String rfid) {
        return JsonParser.parseString(call("comandas/buscasaldo?idBd=1&rfid=" + enc(rfid)))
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
        botao(AlertDialog.BUTTON_POSITIVE);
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
