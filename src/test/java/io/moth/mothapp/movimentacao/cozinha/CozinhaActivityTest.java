/*
 * Robolectric tests of the kitchen sale screen, using the shared movimentacao test base to log in,
 * save a product and seed a card. One test checks the balance rule when a kitchen sale is
 * finished. The other points the app at a local HTTP server that answers every path with an empty
 * 200 reply, to see how the screen handles a product list with no body.
 */
package io.moth.mothapp.movimentacao.cozinha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

import io.moth.mothapp.R;
import io.moth.mothapp.movimentacao.MovimentacaoTestBase;

public class CozinhaActivityTest extends MovimentacaoTestBase {

    // A kitchen sale over the balance is refused; within it, it is made and charged.
    @Test
    public void sellsKitchenProducts() {
        login("evento");
        produto(1, "Lanche", 20.0, 1);
        int id = cartao(RFID, "50");
        CozinhaActivity tela = start(CozinhaActivity.class, extras(id, RFID, "txtSaldo", "R$ 45.0"));
        RecyclerView rv = tela.findViewById(R.id.rvProdutosCozinha);
        // Three snacks at 20.0 make 60.0, which is over the 45.0 balance passed in the extras, so
        // finishing must be refused and the screen must stay open.
        clica(rv, "Lanche", R.id.btnAddCozinha, 3);
        tela.findViewById(R.id.btnFinalizarCozinha).performClick();
        ok("Não possui saldo suficiente.");
        assertFalse(tela.isFinishing());

        // Removing one snack leaves 40.0, which fits the balance; 45.0 − 40.0 leaves the 5.0
        // asserted below.
        clica(rv, "Lanche", R.id.btnDellCozinha, 1);
        tela.findViewById(R.id.btnFinalizarCozinha).performClick();
        ok();
        finalizou(tela);
        assertEquals(5.0, saldo(RFID), 0.001);
    }

    // A product list answered with an empty body leaves the screen open, with no products.
    @Test
    public void emptyProductAnswer() throws Exception {
        login("evento");
        HttpServer vazio = HttpServer.create(new InetSocketAddress("127.0.0.2", 8080), 0);
        vazio.createContext("/", t -> {
            // A length of -1 tells HttpExchange to send no response body, so the app receives
            // status 200 with nothing to parse.
            t.sendResponseHeaders(200, -1);
            t.close();
        });
        vazio.start();
        try {
            // commit writes the preference synchronously, so the address is in place before the
            // activity starts loading.
            RuntimeEnvironment.getApplication().getSharedPreferences("ipMoth", 0).edit()
                    .putString("ipMoth", "127.0.0.2").commit();
            CozinhaActivity tela = start(CozinhaActivity.class, extras(1, RFID, "txtSaldo", "R$ 45.0"));
            assertEquals("Não possui produtos cadastrados.", lastToast());
            assertFalse(tela.isFinishing());
        } finally {
            // Stopping in finally frees port 8080 even when an assertion fails.
            vazio.stop(0);
        }
    }
}
