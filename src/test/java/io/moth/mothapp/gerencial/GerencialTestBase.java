package io.moth.mothapp.gerencial;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;

import static org.robolectric.Shadows.shadowOf;

/** What the management and report screens' tests share: dialogs, rows, the period filter, stand-in data. */
public abstract class GerencialTestBase extends AppTestBase {

    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the latest setItems dialog ("Editar", "Excluir", "Fechamento"...). */
    protected void item(int posicao) {
        dialog().getListView().performItemClick(null, posicao, posicao);
        settle();
    }

    protected void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    protected void digita(int id, String texto) {
        ((TextView) dialog().findViewById(id)).setText(texto);
    }

    protected void escolhe(int spinner, int posicao) {
        ((Spinner) dialog().findViewById(spinner)).setSelection(posicao);
    }

    /** The period filter dialog: 0 Hoje, 1 Ontem ... 5 Todos. */
    protected void filtro(int posicao) {
        escolhe(R.id.spPeriodo, posicao);
        ok();
    }

    /** Every text shown under v, each closed by a bar: "|Caixa|R$ 100.0|". Lists are laid out first. */
    protected String textos(View v) {
        if (v instanceof RecyclerView || v instanceof ListView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 480, 5000);
        }
        StringBuilder sb = new StringBuilder("|");
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textos(((ViewGroup) v).getChildAt(i)).substring(1));
            }
        }
        return sb.toString();
    }

    /** Taps, as a finger does, the row of the list that shows texto (time passes first: no double tap). */
    protected void toque(RecyclerView rv, String texto) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        textos(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (textos(v).contains("|" + texto + "|")) {
                float x = v.getLeft() + 10, y = v.getTop() + v.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                settle();
                return;
            }
        }
        throw new AssertionError("sem a linha " + texto + " em " + textos(rv));
    }

    /** GET on the stand-in for database 1 ("evento"): recurso/acao?idBd=1&k=v..., values url-encoded. */
    protected String ws(String recursoAcao, String... kv) {
        StringBuilder sb = new StringBuilder(recursoAcao).append("?idBd=1");
        try {
            for (int i = 0; i < kv.length; i += 2) {
                sb.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return call(sb.toString());
    }

    /** Saves json n times, so that the next record of recurso gets an id of 128 or more when n is 127. */
    protected void salva(String recurso, String param, String json, int n) {
        for (int i = 0; i < n; i++) {
            ws(recurso + "/save", param, json);
        }
    }

    /** An active register (tipo 0 caixa) with employee 1 given access, or nobody when acesso is false. */
    protected void caixa(String nome, boolean acesso) {
        ws("caixas/save", "caixa", "{\"idCaixa\":0,\"nomeCaixa\":\"" + nome + "\",\"ativo\":1,\"tipoCaixa\":0}",
                "funcionarios", acesso ? "[{\"idFuncionario\":1}]" : "[]");
    }

    /** A credit on the card rfid (a new card also pays the card, product 1, R$ 5.00), by employee 1. */
    protected void credito(String rfid, double valor, int tipoPagamento) {
        ws("comandas/save", "comanda", "{\"idComanda\":0,\"rfid\":\"" + rfid + "\"}", "entrada",
                "{\"idFuncionario\":1,\"consuma\":0,\"organizacao\":0,\"devolucao\":0,\"tipoPagamento\":"
                        + tipoPagamento + ",\"valorEntrada\":" + valor + "}", "consumacao", "");
    }

    /** A sale of qtde of a product on the open comanda idComanda (its line total valor), by employee 1. */
    protected void venda(int idComanda, int idProduto, int qtde, double valor) {
        ws("barevento/save", "saidas", "[{\"idProduto\":" + idProduto + ",\"idFuncionario\":1,\"idComanda\":" + idComanda
                + ",\"quantidade\":" + qtde + ",\"idCombo\":0,\"valorSaida\":" + valor + "}]", "valortotal", "" + valor);
    }
}
