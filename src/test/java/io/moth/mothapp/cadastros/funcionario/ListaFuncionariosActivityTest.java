/*
 * Runs the employee screen through a refused add, a full add checked against the login service, an
 * edit that deactivates the employee, and a delete, reading the list row after each step.
 */
package io.moth.mothapp.cadastros.funcionario;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;
import io.moth.mothapp.uteis.Criptografia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaFuncionariosActivityTest extends AppTestBase {

    // An employee without a password is refused; then one is added (he can log in with the password
    // typed), edited and deleted.
    @Test
    public void cadastraAlteraExcluiFuncionario() {
        login("evento");
        ListaFuncionariosActivity tela = start(ListaFuncionariosActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvFuncionarios);
        tela.findViewById(R.id.btnAddFuncionario).performClick();
        digita(R.id.txtNomeFuncionario, "João");
        digita(R.id.txtLoginFuncionario, "joao");
        // Name and login are typed and the password left empty, so the password message is the one
        // reached.
        ok("Informe a senha do funcionário.");

        tela.findViewById(R.id.btnAddFuncionario).performClick();
        digita(R.id.txtCpfFuncionario, "12345678901");
        digita(R.id.txtNomeFuncionario, "João");
        digita(R.id.txtLoginFuncionario, "joao");
        digita(R.id.txtSenhaFuncionario, "9876");
        dialog().findViewById(R.id.chkPermBar).performClick();
        ok("Funcionário Incluído.");
        assertTrue(textos(linha(rv, "João")).contains("|Ativo|"));
        // The login goes as joao@evento with the password passed through
        // Criptografia.criptografar; an answer carrying loginFuncionario joao shows the typed
        // password was stored.
        assertTrue(call("funcionarios/funcionarioLogin?sLogin=joao@evento&sSenha="
                + Criptografia.criptografar("9876")).contains("\"loginFuncionario\":\"joao\""));

        escolhe(rv, "João", 0);
        dialog().findViewById(R.id.chkAtivoFuncionario).performClick();
        // The password is typed again on edit, so the edit passes the same password check that
        // refused the first add.
        digita(R.id.txtSenhaFuncionario, "9876");
        ok("Funcionário Alterado.");
        assertTrue(textos(linha(rv, "João")).contains("|Desativado|"));

        escolhe(rv, "João", 1);
        assertEquals("Funcionário Excluído.", lastToast());
        assertNull(linha(rv, "João"));
    }
}
