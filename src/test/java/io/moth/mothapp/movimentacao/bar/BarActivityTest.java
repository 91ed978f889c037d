/*
 * Exercises the bar sale screen in two modes. In the event database, a sale is charged to a card's
 * balance and refused when it is too large. In the bar database, an order needs a table and ends
 * up in the order list. venda prepares the event case: it logs in, creates a bar product, buys a
 * card in cash through Caixa and opens BarActivity with that card's extras.
 */
package io.moth.mothapp.movimentacao.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.movimentacao.MovimentacaoTestBase;

public class BarActivityTest extends MovimentacaoTestBase {

    /**
     * The card is bought with 50 and the 5.00 card price is taken out, so it holds 45. This
     * matches the "R$ 45.0" passed as txtSaldo.
     */
    private BarActivity venda(int cervejas) {
        login("evento");
        produto(1, "Cerveja", 8.0, 0);
        int id = cartao(RFID, "50");
        BarActivity tela = start(BarActivity.class, extras(id, RFID, "txtSaldo", "R$ 45.0"));
        // Each press of + adds one Cerveja at 8.00.
        clica(tela.findViewById(R.id.rvProdutosBar), "Cerveja", R.id.btnAddBar, cervejas);
        return tela;
    }

    // A bar sale with a note, within the card's balance.
    @Test
    public void sellsWithinBalance() {
        BarActivity tela = venda(2);
        toque(tela.findViewById(R.id.rvProdutosBar), "Cerveja", true);
        digita(R.id.txtBarObs, "sem gelo");
        ok("Cadastrada a observação do Produto Cerveja");
        tela.findViewById(R.id.btnFinalizar).performClick();
        // Two beers make 2 × 8.00 = 16.00, leaving 45.00 − 16.00 = 29.00.
        assertTrue(mensagem().contains("Total: R$ 16.00\n\nSaldo: R$ 29.00"));
        ok("Finalizado.");
        finalizou(tela);
        assertEquals(29.0, saldo(RFID), 0.001);
    }

    // A sale over the balance is refused and leaves the balance as it was.
    @Test
    public void saleOverBalanceRefused() {
        // Six beers cost 48.00, which is more than the 45.00 balance.
        BarActivity tela = venda(6);
        tela.findViewById(R.id.btnFinalizar).performClick();
        ok("Não possui saldo suficiente.");
        assertFalse(tela.isFinishing());
        assertEquals(45.0, saldo(RFID), 0.001);
    }

    // A table's order needs its table (number or delivery); it reaches the order list.
    @Test
    public void takesTableOrder() {
        // Database 2 is the bar; a table order carries a table (mesa) extra instead of a balance.
        login("bar");
        produto(2, "Cerveja", 8.0, 0);
        BarActivity tela = start(BarActivity.class, extras(0, "QR1", "mesa", "Novo Cliente"));
        RecyclerView rv = tela.findViewById(R.id.rvProdutosBar);
        clica(rv, "Cerveja", R.id.btnAddBar, 1);
        tela.findViewById(R.id.btnFinalizar).performClick();
        // A "Novo Cliente" QR carries no table, so Finalizar is refused until one is picked.
        assertEquals("Informe a mesa do pedido.", lastToast());
        tela.findViewById(R.id.btnMesa).performClick();
        ((NumberPicker) dialog().findViewById(R.id.npMesa)).setValue(7);
        ok();
        tela.findViewById(R.id.btnFinalizar).performClick();
        ok();
        finalizou(tela);

        tela = start(BarActivity.class, extras(0, "QR2", "mesa", "Novo Cliente"));
        clica(tela.findViewById(R.id.rvProdutosBar), "Cerveja", R.id.btnAddBar, 1);
        tela.findViewById(R.id.btnMesa).performClick();
        dialog().findViewById(R.id.chkEntrega).performClick();
        ok();
        // Ticking delivery shows "Entrega"; the order is stored with mesa -1, which the check
        // below relies on.
        assertEquals("Entrega", texto(tela, R.id.infoMesaBar));
        tela.findViewById(R.id.btnFinalizar).performClick();
        ok();
        finalizou(tela);
        // The list is filtered with tipo=0, the same tipo the Cerveja was saved with, so both
        // orders should appear.
        String pedidos = call("saidas/listapedidos?idBd=2&tipo=0");
        assertTrue(pedidos, pedidos.contains("\"mesa\":7") && pedidos.contains("\"mesa\":-1"));
    }

    // A QR that came without a table: the table button still opens the picker.
    @Test
    public void picksTableWhenNoneGiven() {
        login("bar");
        // An empty mesa extra must still let the picker set a table.
        BarActivity tela = start(BarActivity.class, extras(0, "QR1", "mesa", ""));
        tela.findViewById(R.id.btnMesa).performClick();
        ((NumberPicker) dialog().findViewById(R.id.npMesa)).setValue(4);
        ok();
        assertEquals("4", texto(tela, R.id.infoMesaBar));
    }
}
