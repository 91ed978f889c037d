/*
 * Robolectric tests of the vehicle screen. In @Before each test gets a logged-in event, one
 * vehicle type "Carro" at 10.1 and the screen open, stored in tela and rv. pesquisa types a
 * plate's letters and digits and presses search. The tests follow one plate from search through
 * inclusion, edit and deletion, and then a PagSeguro card payment plus the permission check for
 * deleting.
 */
package io.moth.mothapp.movimentacao.veiculos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import io.moth.mothapp.R;
import io.moth.mothapp.movimentacao.MovimentacaoTestBase;

public class VeiculosActivityTest extends MovimentacaoTestBase {
    private VeiculosActivity tela;
    private RecyclerView rv;

    @Before
    public void carro() {
        login("evento");
        ws(1, "tipoveiculos/save", "tipoveiculos",
                "{\"idTipoVeiculo\":0,\"ativoTipoVeiculo\":1,\"nomeTipoVeiculo\":\"Carro\",\"valorTipoVeiculo\":10.1}");
        tela = start(VeiculosActivity.class, new Bundle());
        rv = tela.findViewById(R.id.rvVeiculos);
    }

    private void pesquisa(String letras, String numeros) {
        ((TextView) tela.findViewById(R.id.txtLetra)).setText(letras);
        ((TextView) tela.findViewById(R.id.txtNumero)).setText(numeros);
        tela.findViewById(R.id.btnPesquisaPlaca).performClick();
        // settle runs after the click so that list and toast checks see the search result.
        settle();
    }

    // A plate searched and registered with its type and payment, found again, edited and deleted.
    @Test
    public void registersEditsAndDeletesVehicle() {
        // Two letters and two digits are rejected; three letters and four digits pass.
        pesquisa("AB", "12");
        assertEquals("Placa Incorreta.", lastToast());
        pesquisa("ABC", "1234");
        ok();
        item(1);
        assertEquals("Veículo Incluído.", lastToast());
        assertTrue(textos(rv).contains("|ABC-1234|"));
        // Searching a plate that is already listed only reports it.
        pesquisa("ABC", "1234");
        assertEquals("Veículo consta na lista.", lastToast());

        // Option 0 on the row edits it; changing the digits turns ABC-1234 into ABC-4321.
        escolhe(rv, "ABC-1234", 0);
        digita(R.id.txtNumero, "4321");
        ok();
        item(1);
        assertEquals("Veículo Alterado.", lastToast());
        assertTrue(textos(rv).contains("|ABC-4321|"));

        // Option 1 deletes the vehicle; the empty list then shows a placeholder row, and touching
        // it opens no dialog.
        escolhe(rv, "ABC-4321", 1);
        ok("Veículo Excluído.");
        assertTrue(textos(rv).contains("|Nenhum Veículo Cadastrado.|"));
        toque(rv, "Nenhum Veículo Cadastrado.");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // A paid PagSeguro result saves the vehicle as paid by card; deleting needs the management permission.
    @Test
    public void pagSeguroPaymentAndDeletePermission() {
        instalaPagSeguro();
        pesquisa("ABC", "1234");
        ok();
        item(0);
        assertEquals(new BigDecimal("10.10"),
                shadowOf(tela).peekNextStartedActivityForResult().intent.getSerializableExtra("FLAG_APP_PAYMENT_VALUE"));
        pagSeguroPagou(tela, "10.10");
        assertEquals("Veículo Incluído.", lastToast());
        // The saved vehicle records tipoPagamento 1 for the card payment.
        assertTrue(call("veiculos/list?idBd=1").contains("\"tipoPagamento\":1"));

        setPerm("permGerencialFuncionario", 0);
        // Without the management permission, deletion is refused and the row stays.
        escolhe(rv, "ABC-1234", 1);
        ok("Sem permissão para acesso!");
        assertTrue(textos(rv).contains("|ABC-1234|"));
    }
}
