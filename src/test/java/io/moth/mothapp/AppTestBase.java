package io.moth.mothapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import io.moth.stub.MothWebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens under Robolectric against the web-service stand-in on 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static MothWebService ws;

    @Before
    public void startWebService() {
        if (ws != null) {
            ws.reset();
        }
        long end = System.currentTimeMillis() + 600000;
        while (ws == null) {
            try {
                ws = MothWebService.start(8080);
            } catch (IllegalStateException e) { // the port is held by another test run on this machine: wait for it
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                sleep();
            }
        }
        prefs("ipMoth").edit().putString("ipMoth", "127.0.0.1").commit();
    }

    /** Writes the preferences LoginActivity writes for employee 1 of the database "evento" or "bar". */
    protected void login(String empresa) {
        boolean evento = empresa.equals("evento");
        for (String perm : new String[]{"permBarFuncionario", "permCaixaFuncionario", "permCadastrosFuncionario",
                "permSaldoFuncionario", "permInformacoesFuncionario", "permCozinhaFuncionario",
                "permGerencialFuncionario", "permVeiculosFuncionario", "permPortariaFuncionario", "idFuncionario"}) {
            setPerm(perm, 1);
        }
        setPerm("bdFuncionario", evento ? 1 : 2);
        setPerm("tipoBdFuncionario", evento ? 0 : 1);
        prefs("nomeFuncionario").edit().putString("nomeFuncionario", "Administrador").commit();
        prefs("nomeEmpresa").edit().putString("nomeEmpresa", evento ? "Moth Evento" : "Moth Bar").commit();
    }

    protected void setPerm(String prefName, int value) {
        prefs(prefName).edit().putInt(prefName, value).commit();
    }

    private android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            sleep();
        }
    }

    /** Runs the main looper until no AsyncTask (so no web-service call) is queued or running. */
    protected void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected <T extends Activity> T start(Class<T> c, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        if (extras != null) {
            intent.putExtras(extras);
        }
        T activity = Robolectric.buildActivity(c, intent).setup().get();
        settle();
        return activity;
    }

    /** GET on the stand-in, for data the screen under test does not make or show. */
    protected String call(String path) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(
                    "http://127.0.0.1:8080/MothAppWebService/webresources/moth/" + path).openConnection();
            try (InputStream in = con.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return s.hasNext() ? s.next() : "";
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Checks that the screen a started tela next, and returns the intent. */
    protected Intent aberta(Activity a, Class<?> tela) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** GET on the stand-in for database idBd: recurso/acao?idBd=..&k=v.., values url-encoded (an object as its JSON). */
    protected String ws(int idBd, String recursoAcao, Object... kv) {
        StringBuilder sb = new StringBuilder(recursoAcao).append("?idBd=").append(idBd);
        try {
            for (int i = 0; i < kv.length; i += 2) {
                Object v = kv[i + 1];
                sb.append('&').append(kv[i]).append('=')
                        .append(URLEncoder.encode(v instanceof String ? (String) v : new Gson().toJson(v), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return call(sb.toString());
    }

    /** The dialog on top: the latest AlertDialog still showing (a ProgressDialog may have been shown after it). */
    protected AlertDialog dialog() {
        settle();
        List<Dialog> d = ShadowDialog.getShownDialogs();
        for (int i = d.size() - 1; i >= 0; i--) {
            if (d.get(i) instanceof AlertDialog && d.get(i).isShowing()) {
                return (AlertDialog) d.get(i);
            }
        }
        throw new AssertionError("nenhum diálogo aberto");
    }

    /** Picks an item of the dialog on top, a setItems list ("Editar", "Excluir", "Dinheiro"...). */
    protected void item(int posicao) {
        dialog().getListView().performItemClick(null, posicao, posicao);
        settle();
    }

    /** Presses OK (or Sim) on the dialog on top and waits for the calls it starts. */
    protected void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Presses OK and checks the toast it gave. */
    protected void ok(String toast) {
        ok();
        assertEquals(toast, lastToast());
    }

    /** Types texto in a field of the dialog on top. */
    protected void digita(int id, String texto) {
        ((TextView) dialog().findViewById(id)).setText(texto);
    }

    /** Picks an entry of a spinner of the dialog on top. */
    protected void seleciona(int spinner, int posicao) {
        ((Spinner) dialog().findViewById(spinner)).setSelection(posicao);
    }

    /** The text of a view of the dialog on top. */
    protected String texto(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    protected String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** Every text shown under v, each closed by a bar: "|Cerveja|R$ 8.0|". Lists are laid out first. */
    protected String textos(View v) {
        if (v instanceof RecyclerView || v instanceof ListView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 480, 20000);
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

    /** The row of the list that shows texto, or null. */
    protected View linha(RecyclerView rv, String texto) {
        settle();
        textos(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (textos(rv.getChildAt(i)).contains("|" + texto + "|")) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    protected void toque(RecyclerView rv, String texto) {
        toque(rv, texto, false);
    }

    /** Taps (longo: presses long), as a finger does, the row that shows texto; time passes first: no double tap. */
    protected void toque(RecyclerView rv, String texto, boolean longo) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View v = linha(rv, texto);
        if (v == null) {
            throw new AssertionError("sem a linha " + texto + " em " + textos(rv));
        }
        float x = v.getLeft() + 10, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longo) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Taps the row that shows texto and picks an item of the chooser it opens (0 Editar, 1 Excluir...). */
    protected void escolhe(RecyclerView rv, String texto, int item) {
        toque(rv, texto);
        item(item);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
