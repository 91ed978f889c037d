package io.moth.mothapp.cadastros.tipoveiculos;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.CadastroTestBase;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaTipoVeiculosActivityTest extends CadastroTestBase {

    // Job 20: a vehicle type without a value is refused; then one is added, edited (deactivated) and deleted.
    @Test
    public void cadastraAlteraExcluiTipoVeiculo() {
        login("evento");
        ListaTipoVeiculosActivity tela = start(ListaTipoVeiculosActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvTipoVeiculo);
        tela.findViewById(R.id.btnAddTipoVeiculo).performClick();
        type(dialog(), R.id.txtNomeTipoVeiculo, "Caminhão");
        okToast("Informe o valor do tipo do veículo.");

        tela.findViewById(R.id.btnAddTipoVeiculo).performClick();
        AlertDialog d = dialog();
        type(d, R.id.txtNomeTipoVeiculo, "Caminhão");
        type(d, R.id.txtValorTipoVeiculo, "40");
        okToast("Tipo Veículo Incluído.");
        assertTrue(shows(row(rv, "Caminhão"), "40.0"));

        escolhe(rv, "Caminhão", 0);
        dialog().findViewById(R.id.chkAtivoTipoVeiculo).performClick();
        okToast("Tipo Veículo Alterado.");
        assertTrue(shows(row(rv, "Caminhão"), "Desativado"));

        escolhe(rv, "Caminhão", 1);
        okToast("Tipo Veículo Excluído.");
        assertNull(row(rv, "Caminhão"));
    }
}
