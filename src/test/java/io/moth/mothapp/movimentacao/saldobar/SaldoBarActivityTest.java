/*
 * Robolectric tests of the bill screen for a bar comanda. In @Before, QR1 at table 5 orders two
 * beers and a water, 20.00 in all. pagamento opens the bill, presses finish, ticks a payment
 * option in the dialog and, when given one, types the amount the customer hands over. The tests
 * cover deleting a line, cash with change, refused cash, card, and a PagSeguro result. After each
 * settlement they check that the buscarrfid lookup for QR1 returns an empty object.
 */
package io.moth.mothapp.movimentacao.saldobar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.moth.mothapp.R;
import io.moth.mothapp.movimentacao.MovimentacaoTestBase;

public class SaldoBarActivityTest extends MovimentacaoTestBase {

    /** Table 5 of comanda QR1 ordered two beers (16.00) and a water (4.00). */
    @Before
    public void mesa() {
        login("bar");
        produto(2, "Cerveja", 8.0, 0);
        produto(2, "Água", 4.0, 0);
        ws(2, "bar/save", "qrcode", "QR1", "mesa", 5, "saidas", "[" + saida(0, 2, 2, 16.0) + "," + saida(0, 3, 1, 4.0)
                + "]");
    }

    /**
     * forma is the checkbox id to tick; a null valorCliente skips typing, which the card paths
     * use.
     */
    private SaldoBarActivity pagamento(int forma, String valorCliente) {
        SaldoBarActivity tela = start(SaldoBarActivity.class, extras(0, "QR1", "mesa", "5"));
        tela.findViewById(R.id.btnFinalizarSaldoBar).performClick();
        dialog().findViewById(forma).performClick();
        if (valorCliente != null) {
            digita(R.id.txtValorClienteBar, valorCliente);
        }
        return tela;
    }

    // The administrator deletes a line; the bill is paid in cash with change and the QR is free again.
    @Test
    public void settlesBillInCash() {
        SaldoBarActivity tela = start(SaldoBarActivity.class, extras(0, "QR1", "mesa", "5"));
        TextView total = tela.findViewById(R.id.txtTotalConsumo);
        assertEquals("Total: R$ 20.00", total.getText().toString());
        // Deleting the 4.00 water drops the total from 20.00 to 16.00.
        toque(tela.findViewById(R.id.rvSaldoConsumo), "Água");
        ok();
        assertTrue(ShadowToast.showedToast("Consumo Excluído."));
        assertEquals("Total: R$ 16.00", total.getText().toString());

        tela.findViewById(R.id.btnFinalizarSaldoBar).performClick();
        // Ticking cash and then unticking it must leave the card box enabled again; the third
        // click ticks cash for the payment.
        dialog().findViewById(R.id.chkDinheiroBar).performClick();
        dialog().findViewById(R.id.chkDinheiroBar).performClick();
        assertTrue(dialog().findViewById(R.id.chkCartaoBar).isEnabled());
        dialog().findViewById(R.id.chkDinheiroBar).performClick();
        digita(R.id.txtValorClienteBar, "20");
        // 20 handed over − 16.00 due = 4.0 change.
        assertEquals("4.0", texto(R.id.txtValorTrocoBar));
        ok();
        assertTrue(mensagem().endsWith("R$ 16.00 - Dinheiro"));
        ok("Valor Creditado!");
        finalizou(tela);
        assertEquals("{}", call("comandas/buscarrfid?idBd=2&rfid=QR1"));
    }

    // Only the administrator deletes a line; cash below the total or a lone '.' is refused; a card is recorded as card.
    @Test
    public void refusesShortCashAndTakesCard() {
        // Employee 2 is not the administrator, which the refused line deletion below relies on.
        setPerm("idFuncionario", 2);
        // 10 handed over is below the 20.00 due, so finishing is refused and the screen stays
        // open.
        SaldoBarActivity tela = pagamento(R.id.chkDinheiroBar, "10");
        ok();
        ok("Valor Consuma é maior que o Valor Cliente.");
        assertFalse(tela.isFinishing());
        // A lone "." counts as no amount entered.
        tela = pagamento(R.id.chkDinheiroBar, ".");
        ok();
        ok("Informe o Valor.");
        assertFalse(tela.isFinishing());
        toque(tela.findViewById(R.id.rvSaldoConsumo), "Água");
        assertEquals("Apenas o Administrador pode editar/excluir.", lastToast());

        tela = pagamento(R.id.chkCartaoBar, null);
        ok();
        assertTrue(mensagem().endsWith("R$ 20.00 - Cartão"));
        ok();
        finalizou(tela);
        assertEquals("{}", call("comandas/buscarrfid?idBd=2&rfid=QR1"));
    }

    // A paid result from the PagSeguro app settles the bill.
    @Test
    public void pagSeguroPaymentSettlesBill() {
        instalaPagSeguro();
        // The two ok calls pass the payment-choice and confirmation dialogs; only the PagSeguro
        // result then settles the bill.
        SaldoBarActivity tela = pagamento(R.id.chkCartaoBar, null);
        ok();
        ok();
        pagSeguroPagou(tela, "20.0");
        finalizou(tela);
        assertEquals("{}", call("comandas/buscarrfid?idBd=2&rfid=QR1"));
    }
}
