/*
 * Tests the cash desk screen, which credits or debits an event card's balance. Each case opens
 * CaixaActivity with extras in the shape the main screen passes: idComanda 0 and a "Novo" balance
 * for an unknown card, or a real id. A case then ticks a payment box, types or is given a value,
 * and presses Creditar. Results are read back from the server with saldo, so the on-screen value
 * and the stored balance are checked separately. The card's own price, 5.00, shows up in several
 * results: as a deduction on purchase, as the negative value of a return, and in the price list.
 */
package io.moth.mothapp.movimentacao.caixa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import io.moth.mothapp.R;
import io.moth.mothapp.movimentacao.MovimentacaoTestBase;

public class CaixaActivityTest extends MovimentacaoTestBase {

    /**
     * Every case runs in the event database (1), where balances belong to cards.
     */
    @Before
    public void evento() {
        login("evento");
    }

    // A new card bought in cash; the card's price (5.00) comes out of the credit.
    @Test
    public void creditsNewCardInCash() {
        // idComanda 0 with "R$ 0,00 - Novo" is the new-card case; in it the client link button is
        // shown.
        CaixaActivity tela = start(CaixaActivity.class, extras(0, RFID, "txtSaldo", "R$ 0,00 - Novo"));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btnListaCliente).getVisibility());
        tela.findViewById(R.id.chkDinheiro).performClick();
        ((TextView) tela.findViewById(R.id.txtValorCaixa)).setText("50");
        tela.findViewById(R.id.btnCreditar).performClick();
        // Cash 50 less the card's 5.00 gives a future balance of 45.0.
        assertTrue(mensagem().endsWith("Saldo Futuro: R$ 45.0"));
        ok("Valor Creditado!");
        finalizou(tela);
        assertEquals(45.0, saldo(RFID), 0.001);
    }

    // Card (PagSeguro not installed: recorded as card), organização, desconto, consumação voucher and
    // devolução each move an existing card's balance.
    @Test
    public void creditsMoveExistingCardBalance() {
        // cartao leaves the card with 45.0.
        int id = cartao(RFID, "50");
        // Card payment adds 10: 45 + 10 = 55.
        credita(extras(id, RFID, "txtSaldo", "R$ 45.0"), R.id.chkCartao, "10");
        assertEquals(55.0, saldo(RFID), 0.001);
        credita(extras(id, RFID, "txtSaldo", "R$ 55.0"), R.id.chkOrganizacao, "5");
        // Organização adds 5 (55 → 60), then desconto takes 20 (60 → 40).
        credita(extras(id, RFID, "txtSaldo", "R$ 60.0"), R.id.chkDesconto, "20");
        assertEquals(40.0, saldo(RFID), 0.001);

        // A voucher worth 30.00 for Ana, to be picked from the consumação list.
        ws(1, "consumacoes/save", "consumacao", "{\"idConsumacao\":0,\"retiradaConsumacao\":0,\"nomeConsumacao\":"
                + "\"Ana\",\"documentoConsumacao\":\"1\",\"dataRetirada\":\"\",\"valorConsumacao\":30.0}");
        CaixaActivity tela = start(CaixaActivity.class, extras(id, RFID, "txtSaldo", "R$ 40.0"));
        tela.findViewById(R.id.btnListaConsumacao).performClick();
        toque(dialog().findViewById(R.id.rvListaConsumacaoCaixa), "Ana");
        ok();
        // Picking a voucher ticks the consumação box on its own, and Creditar uses the voucher's
        // value.
        assertTrue(((CheckBox) tela.findViewById(R.id.chkConsuma)).isChecked());
        tela.findViewById(R.id.btnCreditar).performClick();
        ok();
        finalizou(tela);
        // 40 + 30 = 70; the used voucher no longer appears in the tipo=1 list.
        assertEquals(70.0, saldo(RFID), 0.001);
        assertEquals("[]", call("consumacoes/list?idBd=1&tipo=1"));

        tela = start(CaixaActivity.class, extras(id, RFID, "txtSaldo", "R$ 70.0"));
        tela.findViewById(R.id.chkDevolucao).performClick();
        // Devolução fills the field with the card price negated.
        assertEquals("-5.0", texto(tela, R.id.txtValorCaixa));
        tela.findViewById(R.id.btnCreditar).performClick();
        assertEquals("Deseja devolver o chaveiro?", mensagem());
        ok();
        // Returning the card takes 5 off: 70 − 5 = 65.
        assertEquals(65.0, saldo(RFID), 0.001);
    }

    // The price list sums the chosen products (plus the card for a new one); a new card is linked to a
    // client found by CPF, whose credit moves to it.
    @Test
    public void priceListAndClientLink() {
        produto(1, "Cerveja", 8.0, 0);
        // An older card credited 50 (balance 45), to which the client is then tied.
        int antigo = cartao("04 00 00 01 ", "50");
        ws(1, "clientes/save", "idComanda", antigo, "cliente", "{\"idCliente\":0,\"nome\":\"Ana\",\"email\":\"\","
                + "\"cpf\":\"12345678909\",\"celular\":\"\",\"valor\":0.0}");
        CaixaActivity tela = start(CaixaActivity.class, extras(0, RFID, "txtSaldo", "R$ 0,00 - Novo"));
        tela.findViewById(R.id.btnListaPrecos).performClick();
        clica(dialog().findViewById(R.id.rvProdutosBar), "Cerveja", R.id.btnAddBar, 2);
        ok();
        // Two beers at 8.00 plus the 5.00 card for a new one: 16 + 5 = 21.00.
        assertEquals("21.00", texto(tela, R.id.txtValorCaixa));

        tela.findViewById(R.id.btnListaCliente).performClick();
        AlertDialog busca = dialog();
        ((TextView) busca.findViewById(R.id.txtDocumentoCliente)).setText("12345678909");
        busca.findViewById(R.id.btnLocalizarCliente).performClick();
        escolhe(busca.findViewById(R.id.rvLocalCliente), "Ana", 0);
        assertEquals("Cliente Vinculado.", lastToast());
        finalizou(tela);
        // 40.0 is the old card's 45.0 less the new card's 5.00 price.
        assertEquals(40.0, saldo(RFID), 0.001);
    }

    // Creditar with no value (or a lone '.') is refused; unticking frees the other boxes, and back closes the screen.
    @Test
    public void missingValueRefusedUntickAndBack() {
        CaixaActivity tela = start(CaixaActivity.class, extras(0, RFID, "txtSaldo", "R$ 0,00 - Novo"));
        tela.findViewById(R.id.chkDinheiro).performClick();
        tela.findViewById(R.id.btnCreditar).performClick();
        assertEquals("Informe o Valor.", lastToast());
        ((TextView) tela.findViewById(R.id.txtValorCaixa)).setText(".");
        // Clearing the toasts makes the next assertion see a new toast, not the one left by the
        // earlier refusal.
        ShadowToast.reset();
        tela.findViewById(R.id.btnCreditar).performClick();
        assertEquals("Informe o Valor.", lastToast());
        assertFalse(tela.isFinishing());
        // A second click unticks the box, which re-enables the other boxes and disables the value
        // field.
        tela.findViewById(R.id.chkDinheiro).performClick();
        assertTrue(tela.findViewById(R.id.chkCartao).isEnabled());
        assertFalse(tela.findViewById(R.id.txtValorCaixa).isEnabled());
        tela.onBackPressed();
        assertTrue(tela.isFinishing());
    }

    // Without the card's price (no card product, or its list not loaded yet) a return or a new card is refused.
    @Test
    public void withoutCardPriceRefused() {
        int id = cartao(RFID, "50");
        // Product 1 is the card's product here; deleting it leaves the screen with no card price.
        ws(1, "produtos/del", "idProduto", 1);
        CaixaActivity tela = start(CaixaActivity.class, extras(id, RFID, "txtSaldo", "R$ 45.0"));
        tela.findViewById(R.id.chkDevolucao).performClick();
        assertEquals("Valor do chaveiro não carregado.", lastToast());
        // The return box is unticked again instead of being left checked with no value.
        assertFalse(((CheckBox) tela.findViewById(R.id.chkDevolucao)).isChecked());

        // A different, unknown card, so the new-card path needs the card price too.
        tela = start(CaixaActivity.class, extras(0, "04 00 00 02 ", "txtSaldo", "R$ 0,00 - Novo"));
        tela.findViewById(R.id.chkCartao).performClick();
        ((TextView) tela.findViewById(R.id.txtValorCaixa)).setText("10");
        ShadowToast.reset();
        tela.findViewById(R.id.btnCreditar).performClick();
        assertEquals("Valor do chaveiro não carregado.", lastToast());
        assertFalse(tela.isFinishing());
    }

    // A card payment of 10.10 hands the PagSeguro app exactly 10.10.
    @Test
    public void pagSeguroGetsExactAmount() {
        int id = cartao(RFID, "50");
        instalaPagSeguro();
        CaixaActivity tela = credita(extras(id, RFID, "txtSaldo", "R$ 45.0"), R.id.chkCartao, "10.10");
        // The amount is passed as a BigDecimal equal to 10.10, with no binary rounding from a
        // double.
        assertEquals(new BigDecimal("10.10"), shadowOf(tela).peekNextStartedActivityForResult().intent
                .getSerializableExtra("FLAG_APP_PAYMENT_VALUE"));
        pagSeguroPagou(tela, "10.10");
        finalizou(tela);
        // 45 + 10.10 = 55.1 once the PagSeguro result reports the payment.
        assertEquals(55.1, saldo(RFID), 0.001);
    }
}
