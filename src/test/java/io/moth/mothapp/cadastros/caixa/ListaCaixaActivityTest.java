/*
 * Takes one cash register through add, edit and delete on the list screen against the web service.
 * Each step is checked by the toast it shows and by what the list displays afterwards.
 */
package io.moth.mothapp.cadastros.caixa;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import org.junit.Test;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaCaixaActivityTest extends AppTestBase {

    // A register without a name is refused; then one is added with an employee allowed on it,
    // edited (the employee shows ticked) and deleted.
    @Test
    public void cadastraAlteraExcluiCaixa() {
        login("evento");
        ListaCaixaActivity tela = start(ListaCaixaActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvCaixas);
        tela.findViewById(R.id.btnAddCaixa).performClick();
        // The name was left empty, so pressing OK must give the validation toast instead of
        // saving.
        ok("Informe o nome do caixa.");

        tela.findViewById(R.id.btnAddCaixa).performClick();
        digita(R.id.txtNomeCaixa, "Caixa Pista");
        // acesso finds the Administrador row, the employee that login wrote, in the dialog's
        // employee list, and returns its check box.
        CheckBox acesso = acesso();
        assertFalse(acesso.isChecked());
        acesso.performClick();
        ok("Caixa Incluído.");
        assertTrue(textos(linha(rv, "Caixa Pista")).contains("|Ativo|"));

        // Item 0 of the chooser is Editar. The dialog must reopen with the saved access, so the
        // box ticked earlier has to come back ticked.
        escolhe(rv, "Caixa Pista", 0);
        assertTrue(acesso().isChecked());
        digita(R.id.txtNomeCaixa, "Caixa Palco");
        ok("Caixa Alterado.");
        // The old name must be gone, which shows the row was renamed and not added a second time.
        assertNull(linha(rv, "Caixa Pista"));

        // Item 1 is Excluir. No confirmation is pressed, so the deletion is expected from picking
        // the item alone.
        escolhe(rv, "Caixa Palco", 1);
        assertEquals("Caixa Excluído.", lastToast());
        assertNull(linha(rv, "Caixa Palco"));
    }

    private CheckBox acesso() {
        RecyclerView funcionarios = dialog().findViewById(R.id.rvFuncionariosCaixas);
        // linha returns null when no row shows the name, so a missing employee fails here with a
        // NullPointerException.
        return linha(funcionarios, "Administrador").findViewById(R.id.chkListaFuncionarioCaixa);
    }
}
