package io.moth.mothapp.cadastros.combos;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.CadastroTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaCombosActivityTest extends CadastroTestBase {

    // Job 13: a combo without a name is refused; then one is added with a product and the quantity typed
    // last (its field still focused), edited (product and quantity show again) and deleted.
    @Test
    public void cadastraAlteraExcluiCombo() throws Exception {
        salva("produtos", "{ativoProduto:1,nomeProduto:'Cerveja',valorProduto:8,tipoProduto:0,unidadeSaidaProduto:1}");
        login("evento");
        ListaCombosActivity tela = start(ListaCombosActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvCombos);
        tela.findViewById(R.id.btnAddCombo).performClick();
        type(dialog(), R.id.txtValorCombo, "20");
        okToast("Informe o nome do combo.");

        tela.findViewById(R.id.btnAddCombo).performClick();
        AlertDialog d = dialog();
        type(d, R.id.txtDescricaoCombo, "Combo Festa");
        type(d, R.id.txtValorCombo, "20");
        View produto = row((RecyclerView) d.findViewById(R.id.rvProdutoCombo), "Cerveja");
        produto.findViewById(R.id.chkListaProdutoCombo).performClick();
        EditText quantidade = produto.findViewById(R.id.txtListaProdutoComboUnidadeSaida);
        quantidade.requestFocus();
        quantidade.setText("3");
        okToast("Combo Incluído.");
        assertTrue(shows(row(rv, "Combo Festa"), "20.0"));

        escolhe(rv, "Combo Festa", 0);
        d = dialog();
        produto = row((RecyclerView) d.findViewById(R.id.rvProdutoCombo), "Cerveja");
        assertTrue(((CheckBox) produto.findViewById(R.id.chkListaProdutoCombo)).isChecked());
        assertEquals("3.0", ((EditText) produto.findViewById(R.id.txtListaProdutoComboUnidadeSaida)).getText().toString());
        type(d, R.id.txtValorCombo, "25");
        okToast("Combo Alterado.");
        assertTrue(shows(row(rv, "Combo Festa"), "25.0"));

        escolhe(rv, "Combo Festa", 1);
        okToast("Combo Excluído.");
        assertNull(row(rv, "Combo Festa"));
    }
}
