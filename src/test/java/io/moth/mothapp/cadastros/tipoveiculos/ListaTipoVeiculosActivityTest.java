/*
 * Walks the vehicle type screen through two refused adds, one add, an edit that deactivates the
 * type and a delete, reading the list row after each save.
 */
package io.moth.mothapp.cadastros.tipoveiculos;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaTipoVeiculosActivityTest extends AppTestBase {

    // A vehicle type without a value, or with a lone '.', is refused; then one is added, edited
    // (deactivated) and deleted.
    @Test
    public void cadastraAlteraExcluiTipoVeiculo() {
        login("evento");
        ListaTipoVeiculosActivity tela = start(ListaTipoVeiculosActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvTipoVeiculo);
        tela.findViewById(R.id.btnAddTipoVeiculo).performClick();
        // The name is typed and the value left empty; the next attempt gets the same message from
        // '.'.
        digita(R.id.txtNomeTipoVeiculo, "Caminhão");
        ok("Informe o valor do tipo do veículo.");

        tela.findViewById(R.id.btnAddTipoVeiculo).performClick();
        digita(R.id.txtNomeTipoVeiculo, "Caminhão");
        digita(R.id.txtValorTipoVeiculo, ".");
        ok("Informe o valor do tipo do veículo.");
        assertNull(linha(rv, "Caminhão"));

        tela.findViewById(R.id.btnAddTipoVeiculo).performClick();
        digita(R.id.txtNomeTipoVeiculo, "Caminhão");
        digita(R.id.txtValorTipoVeiculo, "40");
        ok("Tipo Veículo Incluído.");
        // 40 typed shows as 40.0 in the row.
        assertTrue(textos(linha(rv, "Caminhão")).contains("|40.0|"));

        escolhe(rv, "Caminhão", 0);
        // Clicking the active box unticks it, so the row shows Desativado.
        dialog().findViewById(R.id.chkAtivoTipoVeiculo).performClick();
        ok("Tipo Veículo Alterado.");
        assertTrue(textos(linha(rv, "Caminhão")).contains("|Desativado|"));

        escolhe(rv, "Caminhão", 1);
        ok("Tipo Veículo Excluído.");
        assertNull(linha(rv, "Caminhão"));
    }
}
