package io.moth.mothapp.cadastros.caixa;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.CadastroTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaCaixaActivityTest extends CadastroTestBase {

    // Job 12: a register without a name is refused; then one is added with an employee allowed on it,
    // edited (the employee shows ticked) and deleted.
    @Test
    public void cadastraAlteraExcluiCaixa() {
        login("evento");
        ListaCaixaActivity tela = start(ListaCaixaActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvCaixas);
        tela.findViewById(R.id.btnAddCaixa).performClick();
        okToast("Informe o nome do caixa.");

        tela.findViewById(R.id.btnAddCaixa).performClick();
        AlertDialog d = dialog();
        type(d, R.id.txtNomeCaixa, "Caixa Pista");
        CheckBox acesso = acesso(d);
        assertFalse(acesso.isChecked());
        acesso.performClick();
        okToast("Caixa Incluído.");
        assertTrue(shows(row(rv, "Caixa Pista"), "Ativo"));

        escolhe(rv, "Caixa Pista", 0);
        d = dialog();
        assertTrue(acesso(d).isChecked());
        type(d, R.id.txtNomeCaixa, "Caixa Palco");
        okToast("Caixa Alterado.");
        assertNull(row(rv, "Caixa Pista"));

        escolhe(rv, "Caixa Palco", 1);
        assertEquals("Caixa Excluído.", lastToast());
        assertNull(row(rv, "Caixa Palco"));
    }

    private CheckBox acesso(AlertDialog d) {
        RecyclerView funcionarios = d.findViewById(R.id.rvFuncionariosCaixas);
        return row(funcionarios, "Administrador").findViewById(R.id.chkListaFuncionarioCaixa);
    }
}
