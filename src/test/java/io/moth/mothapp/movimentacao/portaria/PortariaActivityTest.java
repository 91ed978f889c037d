/*
 * Robolectric tests of the gate ticket screen: a sale filled in from a guest list, and a card sale
 * handed to PagSeguro. Ticket types, lists and guests are created through ws for database 1. The
 * screen is then driven by clicks and dialog choices. Results are checked in toasts, in the
 * confirmation message, in a totals report call, and in the amount placed in the payment intent.
 */
package io.moth.mothapp.movimentacao.portaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.stream.IntStream;

import io.moth.mothapp.R;
import io.moth.mothapp.movimentacao.MovimentacaoTestBase;

public class PortariaActivityTest extends MovimentacaoTestBase {

    // Tickets for a guest-list person (ids of 128 and more), paid by card (PagSeguro not installed).
    @Test
    public void sellsTicketsForGuestListPerson() {
        login("evento");
        // 127 iterations each save a filler ticket type and an inactive list, so the records saved
        // next get id 128 and up. Running them in parallel does not matter because no filler is
        // checked.
        IntStream.range(1, 128).parallel().forEach(i -> {
            ws(1, "tipoingresso/save", "tipoingresso", "{\"idTipoIngresso\":0,\"ativo\":1,\"descricao\":\"x\",\"valor\":1.0}");
            ws(1, "listasportaria/save", "listasportaria", "{\"idListaPortaria\":0,\"idTipoIngresso\":0,\"ativo\":0,"
                    + "\"descricao\":\"x\"}");
        });
        ws(1, "tipoingresso/save", "tipoingresso", "{\"idTipoIngresso\":0,\"ativo\":1,\"descricao\":\"Inteira\",\"valor\":30.0}");
        ws(1, "tipoingresso/save", "tipoingresso", "{\"idTipoIngresso\":0,\"ativo\":1,\"descricao\":\"Meia\",\"valor\":15.0}");
        // The VIP list points at ticket type 128, which is Inteira, the first type saved after the
        // fillers.
        ws(1, "listasportaria/save", "listasportaria", "{\"idListaPortaria\":0,\"idTipoIngresso\":128,\"ativo\":1,"
                + "\"descricao\":\"VIP\"}");
        // Ana is on list 128 with quantity 2, so choosing her fills in two Inteira tickets.
        ws(1, "pessoaslistas/save", "pessoaslistas", "{\"idPessoaLista\":0,\"idListaPortaria\":128,\"quantidade\":2,"
                + "\"nome\":\"Ana\",\"CPF\":\"\"}");

        PortariaActivity tela = start(PortariaActivity.class, new Bundle());
        // Finishing before any quantity is set is refused.
        tela.findViewById(R.id.btnFinalizarPortaria).performClick();
        assertEquals("Informe a quantidade dos Ingressos.", lastToast());
        tela.findViewById(R.id.btnListasPortaria).performClick();
        toque(dialog().findViewById(R.id.rvListaPortariaPessoas), "Ana");
        ok();
        assertTrue(textos(tela.findViewById(R.id.rvPortaria)).contains("|Inteira|30.0|2|"));

        tela.findViewById(R.id.btnFinalizarPortaria).performClick();
        // 2 × 30.0 gives the 60.0 line and the 60.00 total.
        assertTrue(mensagem(), mensagem().endsWith("Inteira - Qtde: 2 - R$ 60.0\nAna - VIP\n\nTotal: R$ 60.00"));
        ok();
        item(0);
        assertEquals("Finalizado.", lastToast());
        finalizou(tela);
        // PagSeguro is not installed, so the whole 60.00 is recorded as a card payment and lands
        // in the second slot of the totals pair.
        assertEquals("[\"0.00\",\"60.00\"]", call("relatorios/totais?idBd=1&tipo=5&filtro=5"));
    }

    // A card payment of a total with cents hands PagSeguro that amount, to the cent.
    @Test
    public void cardPaymentOfCents() {
        login("evento");
        instalaPagSeguro();
        ws(1, "tipoingresso/save", "tipoingresso", "{\"idTipoIngresso\":0,\"ativo\":1,\"descricao\":\"Meia\",\"valor\":10.1}");
        PortariaActivity tela = start(PortariaActivity.class, new Bundle());
        // Three Meia tickets at 10.1 make 30.30.
        clica(tela.findViewById(R.id.rvPortaria), "Meia", R.id.btnAddBar, 3);
        tela.findViewById(R.id.btnFinalizarPortaria).performClick();
        ok();
        item(0);
        // BigDecimal.equals also compares scale, so the value must arrive as exactly 30.30 with
        // two decimals, not 30.3 or a long binary fraction.
        assertEquals(new BigDecimal("30.30"),
                shadowOf(tela).peekNextStartedActivityForResult().intent.getSerializableExtra("FLAG_APP_PAYMENT_VALUE"));
        pagSeguroPagou(tela, "30.30");
        finalizou(tela);
    }
}
