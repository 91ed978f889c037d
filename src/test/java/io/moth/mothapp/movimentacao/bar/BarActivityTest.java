package io.moth.mothapp.movimentacao.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.movimentacao.MovimentacaoTestBase;

public class BarActivityTest extends MovimentacaoTestBase {
    private static final int SIM = DialogInterface.BUTTON_POSITIVE;

    private BarActivity venda(int cervejas) {
        login("evento");
        produto(1, "Cerveja", 8.0, 0);
        int id = cartao(RFID, "50");
        BarActivity tela = start(BarActivity.class, extras(id, RFID, "txtSaldo", "R$ 45.0"));
        clica((RecyclerView) tela.findViewById(R.id.rvProdutosBar), "Cerveja", R.id.btnAddBar, cervejas);
        return tela;
    }

    // Job 23: a bar sale with a note, within the card's balance.
    @Test
    public void sellsWithinBalance() {
        BarActivity tela = venda(2);
        toque((RecyclerView) tela.findViewById(R.id.rvProdutosBar), "Cerveja", true);
        ((TextView) dialog().findViewById(R.id.txtBarObs)).setText("sem gelo");
        botao(SIM);
        assertEquals("Cadastrada a observação do Produto Cerveja", lastToast());
        tela.findViewById(R.id.btnFinalizar).performClick();
        assertTrue(mensagem().contains("Total: R$ 16.0\n\nSaldo: R$ 29.0"));
        botao(SIM);
        assertEquals("Finalizado.", lastToast());
        finalizou(tela);
        assertEquals(29.0, saldo(RFID), 0.001);
    }

    // A sale over the balance is refused and leaves the balance as it was.
    @Test
    public void saleOverBalanceRefused() {
        BarActivity tela = venda(6);
        tela.findViewById(R.id.btnFinalizar).performClick();
        botao(SIM);
        assertEquals("Não possui saldo suficiente.", lastToast());
        assertFalse(tela.isFinishing());
        assertEquals(45.0, saldo(RFID), 0.001);
    }

    // Job 25: a table's order needs its table (number or delivery); it reaches the order list.
    @Test
    public void takesTableOrder() {
        login("bar");
        produto(2, "Cerveja", 8.0, 0);
        BarActivity tela = start(BarActivity.class, extras(0, "QR1", "mesa", "Novo Cliente"));
        RecyclerView rv = tela.findViewById(R.id.rvProdutosBar);
        clica(rv, "Cerveja", R.id.btnAddBar, 1);
        tela.findViewById(R.id.btnFinalizar).performClick();
        assertEquals("Informe a mesa do pedido.", lastToast());
        tela.findViewById(R.id.btnMesa).performClick();
        ((NumberPicker) dialog().findViewById(R.id.npMesa)).setValue(7);
        botao(SIM);
        tela.findViewById(R.id.btnFinalizar).performClick();
        botao(SIM);
        finalizou(tela);

        tela = start(BarActivity.class, extras(0, "QR2", "mesa", "Novo Cliente"));
        clica((RecyclerView) tela.findViewById(R.id.rvProdutosBar), "Cerveja", R.id.btnAddBar, 1);
        tela.findViewById(R.id.btnMesa).performClick();
        dialog().findViewById(R.id.chkEntrega).performClick();
        botao(SIM);
        assertEquals("Entrega", ((TextView) tela.findViewById(R.id.infoMesaBar)).getText().toString());
        tela.findViewById(R.id.btnFinalizar).performClick();
        botao(SIM);
        finalizou(tela);
        String pedidos = call("saidas/listapedidos?idBd=2&tipo=0");
        assertTrue(pedidos, pedidos.contains("\"mesa\":7") && pedidos.contains("\"mesa\":-1"));
    }
}
