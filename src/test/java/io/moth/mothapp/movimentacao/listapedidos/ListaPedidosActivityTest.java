/*
 * Robolectric tests of the pending-orders list, fed by bar orders that pedido posts through ws for
 * database 2. The @Before seeds three products. lista starts the screen with an iTipoFuncionario
 * extra; the assertions show that 0 lists bar items and 1 lists kitchen items. The tests check
 * grouping by table, finishing one item or a whole table, and the reload on a 40-second timer,
 * which is driven by idling the main looper.
 */
package io.moth.mothapp.movimentacao.listapedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.moth.mothapp.R;
import io.moth.mothapp.movimentacao.MovimentacaoTestBase;

public class ListaPedidosActivityTest extends MovimentacaoTestBase {

    @Before
    public void produtos() {
        login("bar");
        // The assertions below show these products taking ids 2, 3 and 4 in this order; only
        // Lanche has 1 as its last argument, and only the kitchen list shows it.
        produto(2, "Cerveja", 8.0, 0);
        produto(2, "Água", 4.0, 0);
        produto(2, "Lanche", 20.0, 1);
    }

    private void pedido(String qr, int mesa, int produto, int qtde) {
        // The order is a JSON array with a single saida line, so each call adds one product line
        // to the table.
        ws(2, "bar/save", "qrcode", qr, "mesa", mesa, "saidas", "[" + saida(0, produto, qtde, 1.0) + "]");
    }

    private ListaPedidosActivity lista(int tipo) {
        Bundle b = new Bundle();
        b.putInt("iTipoFuncionario", tipo);
        return start(ListaPedidosActivity.class, b);
    }

    // Pending bar and kitchen items by table; one item, then a whole table, finished.
    @Test
    public void finishesItemAndTable() {
        // Table 5 gets two beers, a water and a snack; table 7 gets three beers.
        pedido("QR1", 5, 2, 2);
        pedido("QR1", 5, 3, 1);
        pedido("QR1", 5, 4, 1);
        pedido("QR2", 7, 2, 3);
        RecyclerView rv = lista(0).findViewById(R.id.rvProdutosCozinha);
        String texto = textos(rv);
        assertTrue(texto, texto.contains("|Mesa 5 - ") && texto.contains("|Água|Qtde: 1|")
                && texto.contains("|Cerveja|Qtde: 3|") && !texto.contains("Lanche"));
        // Option 0 on a row finishes just that item.
        escolhe(rv, "Água", 0);
        assertTrue(ShadowToast.showedToast("Finalizado."));
        assertFalse(textos(rv).contains("Água"));
        // Option 1 on table 7's "Qtde: 3" row finishes the whole table, so table 5's two beers
        // stay and table 7 disappears.
        escolhe(rv, "Qtde: 3", 1);
        assertTrue(ShadowToast.showedToast("Mesa Finalizada."));
        texto = textos(rv);
        assertTrue(texto, texto.contains("|Cerveja|Qtde: 2|") && !texto.contains("Mesa 7"));

        // Type 1 opens the kitchen view, which holds only the snack.
        ListaPedidosActivity cozinha = lista(1);
        assertEquals("Cozinha - Lista de Pedidos", cozinha.getSupportActionBar().getTitle().toString());
        assertTrue(textos(cozinha.findViewById(R.id.rvProdutosCozinha)).contains("|Lanche|Qtde: 1|"));
    }

    // The list reloads by itself every 40 s, also after an empty load.
    @Test
    public void refreshesAfterEmptyLoads() {
        ListaPedidosActivity tela = lista(0);
        assertEquals("Não possui produtos em espera.", lastToast());
        // The first tick comes after a load that found nothing, so the timer must keep running
        // after an empty result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        settle();
        // The order arrives only after the first tick, so it is the second tick that must show it.
        pedido("QR1", 3, 2, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        settle();
        assertTrue(textos(tela.findViewById(R.id.rvProdutosCozinha)).contains("|Mesa 3 - "));
    }
}
