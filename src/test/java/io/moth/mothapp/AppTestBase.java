package io.moth.mothapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import io.moth.stub.MothWebService;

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

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
