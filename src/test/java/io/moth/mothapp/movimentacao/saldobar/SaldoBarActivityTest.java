package io.moth.mothapp.movimentacao.saldobar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.moth.mothapp.R;
import io.moth.mothapp.movimentacao.MovimentacaoTestBase;

public class SaldoBarActivityTest extends MovimentacaoTestBase {
    private static final int OK = DialogInterface.BUTTON_POSITIVE;

    /** Table 5 of comanda QR1 ordered two beers (16.00) and a water (4.00). */
    @Before
    public void mesa() {
        login("bar");
        produto(2, "Cerveja", 8.0, 0);
        produto(2, "Água", 4.0, 0);
        call("bar/save?idBd=2&qrcode=QR1&mesa=5&saidas=" + enc("[" + saida(2, 2, 16.0) + "," + saida(3, 1, 4.0) + "]"));
    }

    private String saida(int produto, int qtde, double valor) {
        return "{\"idSaida\":0,\"idProduto\":" + produto + ",\"idFuncionario\":1,\"idComanda\":0,\"quantidade\":" + qtde
                + ",\"entregue\":0,\"valorSaida\":" + valor + ",\"nomeProduto\":\"\",\"obs\":\"\",\"dataSaida\":\"\","
                + "\"dataEntrega\":\"\"}";
    }

    private SaldoBarActivity pagamento(int forma, String valorCliente) {
        SaldoBarActivity tela = start(SaldoBarActivity.class, extras(0, "QR1", "mesa", "5"));
        tela.findViewById(R.id.btnFinalizarSaldoBar).performClick();
        dialog().findViewById(forma).performClick();
        if (valorCliente != null) {
            ((TextView) dialog().findViewById(R.id.txtValorClienteBar)).setText(valorCliente);
        }
        return tela;
    }

    // Job 26: the administrator deletes a line; the bill is paid in cash with change and the QR is free again.
    @Test
    public void settlesBillInCash() {
        SaldoBarActivity tela = start(SaldoBarActivity.class, extras(0, "QR1", "mesa", "5"));
        TextView total = tela.findViewById(R.id.txtTotalConsumo);
        assertEquals("Total: R$ 20.0", total.getText().toString());
        toque((RecyclerView) tela.findViewById(R.id.rvSaldoConsumo), "Água", false);
        botao(OK);
        assertTrue(ShadowToast.showedToast("Consumo Excluído."));
        assertEquals("Total: R$ 16.0", total.getText().toString());

        tela.findViewById(R.id.btnFinalizarSaldoBar).performClick();
        dialog().findViewById(R.id.chkDinheiroBar).performClick();
        ((TextView) dialog().findViewById(R.id.txtValorClienteBar)).setText("20");
        assertEquals("4.0", ((TextView) dialog().findViewById(R.id.txtValorTrocoBar)).getText().toString());
        botao(OK);
        assertTrue(mensagem().endsWith("R$ 16.0 - Dinheiro"));
        botao(OK);
        assertEquals("Valor Creditado!", lastToast());
        finalizou(tela);
        assertEquals("{}", call("comandas/buscarrfid?idBd=2&rfid=QR1"));
    }

    // Only the administrator deletes a line; cash below the total is refused; a card is recorded as card.
    @Test
    public void refusesShortCashAndTakesCard() {
        setPerm("idFuncionario", 2);
        SaldoBarActivity tela = pagamento(R.id.chkDinheiroBar, "10");
        botao(OK);
        botao(OK);
        assertEquals("Valor Consuma é maior que o Valor Cliente.", lastToast());
        assertFalse(tela.isFinishing());
        toque((RecyclerView) tela.findViewById(R.id.rvSaldoConsumo), "Água", false);
        assertEquals("Apenas o Administrador pode editar/excluir.", lastToast());

        tela = pagamento(R.id.chkCartaoBar, null);
        botao(OK);
        assertTrue(mensagem().endsWith("R$ 20.0 - Cartão"));
        botao(OK);
        finalizou(tela);
        assertEquals("{}", call("comandas/buscarrfid?idBd=2&rfid=QR1"));
    }

    // A paid result from the PagSeguro app settles the bill.
    @Test
    public void pagSeguroPaymentSettlesBill() {
        instalaPagSeguro();
        SaldoBarActivity tela = pagamento(R.id.chkCartaoBar, null);
        botao(OK);
        botao(OK);
        pagSeguroPagou(tela, "20.0");
        finalizou(tela);
        assertEquals("{}", call("comandas/buscarrfid?idBd=2&rfid=QR1"));
    }
}
