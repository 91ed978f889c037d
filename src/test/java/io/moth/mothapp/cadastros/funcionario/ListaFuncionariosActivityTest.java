package io.moth.mothapp.cadastros.funcionario;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.CadastroTestBase;
import io.moth.mothapp.uteis.Criptografia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaFuncionariosActivityTest extends CadastroTestBase {

    // Job 15: an employee without a password is refused; then one is added (he can log in with the password
    // typed), edited and deleted.
    @Test
    public void cadastraAlteraExcluiFuncionario() {
        login("evento");
        ListaFuncionariosActivity tela = start(ListaFuncionariosActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvFuncionarios);
        tela.findViewById(R.id.btnAddFuncionario).performClick();
        AlertDialog d = dialog();
        type(d, R.id.txtNomeFuncionario, "João");
        type(d, R.id.txtLoginFuncionario, "joao");
        okToast("Informe a senha do funcionário.");

        tela.findViewById(R.id.btnAddFuncionario).performClick();
        d = dialog();
        type(d, R.id.txtCpfFuncionario, "12345678901");
        type(d, R.id.txtNomeFuncionario, "João");
        type(d, R.id.txtLoginFuncionario, "joao");
        type(d, R.id.txtSenhaFuncionario, "9876");
        d.findViewById(R.id.chkPermBar).performClick();
        okToast("Funcionário Incluído.");
        assertTrue(shows(row(rv, "João"), "Ativo"));
        assertTrue(call("funcionarios/funcionarioLogin?sLogin=joao@evento&sSenha="
                + Criptografia.criptografar("9876")).contains("\"loginFuncionario\":\"joao\""));

        escolhe(rv, "João", 0);
        d = dialog();
        d.findViewById(R.id.chkAtivoFuncionario).performClick();
        type(d, R.id.txtSenhaFuncionario, "9876");
        okToast("Funcionário Alterado.");
        assertTrue(shows(row(rv, "João"), "Desativado"));

        escolhe(rv, "João", 1);
        assertEquals("Funcionário Excluído.", lastToast());
        assertNull(row(rv, "João"));
    }
}
