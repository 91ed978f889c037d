/*
 * Drives the combo screen through three adds from its add button and then its row menu. It checks
 * the refusal messages, the list row after each save, and that the edit dialog reloads the ticked
 * product and its quantity. A product is saved through the service first, so the combo dialog has
 * a Cerveja row to tick.
 */
package io.moth.mothapp.cadastros.combos;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaCombosActivityTest extends AppTestBase {

    // A combo without a name, or with a lone '.' as value, is refused; then one is added with a
    // product and the quantity typed last (its field still focused), edited (product and quantity show
    // again) and deleted.
    @Test
    public void cadastraAlteraExcluiCombo() {
        // Seeds the product Cerveja, which the combo dialog must list for the product row lookup
        // and checkbox click below.
        ws(1, "produtos/save", "produto",
                "{ativoProduto:1,nomeProduto:'Cerveja',valorProduto:8,tipoProduto:0,unidadeSaidaProduto:1}");
        login("evento");
        ListaCombosActivity tela = start(ListaCombosActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvCombos);
        tela.findViewById(R.id.btnAddCombo).performClick();
        digita(R.id.txtValorCombo, "20");
        ok("Informe o nome do combo.");

        tela.findViewById(R.id.btnAddCombo).performClick();
        digita(R.id.txtDescricaoCombo, "Combo Festa");
        // A name is typed this time, so the refusal can only come from the lone '.' as value; the
        // null row check shows nothing was saved.
        digita(R.id.txtValorCombo, ".");
        ok("Informe o valor do combo.");
        assertNull(linha(rv, "Combo Festa"));

        tela.findViewById(R.id.btnAddCombo).performClick();
        digita(R.id.txtDescricaoCombo, "Combo Festa");
        digita(R.id.txtValorCombo, "20");
        View produto = linha(dialog().findViewById(R.id.rvProdutoCombo), "Cerveja");
        produto.findViewById(R.id.chkListaProdutoCombo).performClick();
        EditText quantidade = produto.findViewById(R.id.txtListaProdutoComboUnidadeSaida);
        // Focus is requested before setText, so OK is pressed with the field still being edited;
        // the 3.0 read back in the edit dialog proves the save picked up the text anyway.
        quantidade.requestFocus();
        quantidade.setText("3");
        ok("Combo Incluído.");
        // 20 typed shows as 20.0; the pipes around it keep a value such as 120.0 from matching.
        assertTrue(textos(linha(rv, "Combo Festa")).contains("|20.0|"));

        // Menu item 0 opens the edit dialog for the row; item 1, used at the end, deletes it.
        escolhe(rv, "Combo Festa", 0);
        produto = linha(dialog().findViewById(R.id.rvProdutoCombo), "Cerveja");
        assertTrue(((CheckBox) produto.findViewById(R.id.chkListaProdutoCombo)).isChecked());
        // The saved quantity comes back as a double text, so 3 typed reads 3.0.
        assertEquals("3.0", ((EditText) produto.findViewById(R.id.txtListaProdutoComboUnidadeSaida)).getText().toString());
        digita(R.id.txtValorCombo, "25");
        ok("Combo Alterado.");
        assertTrue(textos(linha(rv, "Combo Festa")).contains("|25.0|"));

        escolhe(rv, "Combo Festa", 1);
        ok("Combo Excluído.");
        assertNull(linha(rv, "Combo Festa"));
    }
}
