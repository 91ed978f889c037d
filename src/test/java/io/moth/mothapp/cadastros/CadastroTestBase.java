package io.moth.mothapp.cadastros;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

import io.moth.mothapp.AppTestBase;

import static org.junit.Assert.assertEquals;

/** A user's steps on the registration screens: dialogs, fields, list rows. */
public abstract class CadastroTestBase extends AppTestBase {

    /** Stores a record in the stand-in (database evento), for data the screen under test does not make. */
    protected void salva(String recurso, String json) throws Exception {
        String param = recurso.equals("produtos") ? "produto" : recurso;
        call(recurso + "/save?idBd=1&" + param + "=" + URLEncoder.encode(json, "UTF-8"));
    }

    /** The dialog on top: the last AlertDialog shown that is still showing. */
    protected AlertDialog dialog() {
        settle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no dialog shown");
    }

    protected void type(AlertDialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** Presses OK (or Sim) on the dialog on top, waits for the calls it starts and checks the toast it gave. */
    protected void okToast(String toast) {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(toast, lastToast());
    }

    /** Taps the row showing text, then picks "Editar" (0) or "Excluir" (1) in the chooser. */
    protected void escolhe(RecyclerView rv, String text, int item) {
        View row = row(rv, text);
        if (row == null) {
            throw new AssertionError("no row " + text);
        }
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        dialog().getListView().performItemClick(null, item, item);
        settle();
    }

    /** The list row with a TextView showing text, or null. */
    protected View row(RecyclerView rv, String text) {
        settle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (shows(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether v or a view inside it is a TextView showing text. */
    protected boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
