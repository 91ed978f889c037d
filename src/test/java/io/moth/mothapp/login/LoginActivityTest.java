/*
 * Drives the login screen under Robolectric through two flows: the IP dialog that opens with the
 * screen, and the login form. pref reads back what the screen stored. entra starts a fresh
 * LoginActivity, fills login and password, clicks Acessar and settles before returning. The tests
 * then check toasts, the stored preferences and which activity was started. The IP scenarios each
 * restart the screen, so stored preferences carry from one step to the next.
 */
package io.moth.mothapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.funcionario.Funcionario;
import io.moth.mothapp.main.MainActivity;
import io.moth.mothapp.uteis.Criptografia;

public class LoginActivityTest extends AppTestBase {

    /**
     * Each value sits in its own preferences file whose name equals its key. String.valueOf turns
     * a missing entry into the text "null", which is what the refusal test compares against.
     */
    private static String pref(String nome) {
        Context ctx = RuntimeEnvironment.getApplication();
        return String.valueOf(ctx.getSharedPreferences(nome, Context.MODE_PRIVATE).getAll().get(nome));
    }

    private LoginActivity entra(String login, String senha) {
        LoginActivity tela = start(LoginActivity.class, null);
        ((TextView) tela.findViewById(R.id.txtLogin)).setText(login);
        ((TextView) tela.findViewById(R.id.txtSenha)).setText(senha);
        tela.findViewById(R.id.btnAcessar).performClick();
        // settle() runs before the screen is returned, so callers read the toast and preferences
        // only after the click's work has run.
        settle();
        return tela;
    }

    // The IP dialog opens with the login screen; a typed IP or the cloud host ("nuvem") is stored;
    // an address that makes no URL (here empty) is refused and the stored one kept.
    @Test
    public void ipDialogStoresTypedIpOrCloudHost() {
        start(LoginActivity.class, null);
        EditText txtIp = dialog().findViewById(R.id.txtIp);
        // With no address stored yet, the field is prefilled with 127.0.0.1.
        assertEquals("127.0.0.1", txtIp.getText().toString());
        txtIp.setText("localhost");
        ok("IP Configurado!");
        assertEquals("localhost", pref("ipMoth"));

        start(LoginActivity.class, null);
        ((CheckBox) dialog().findViewById(R.id.chkNuvem)).setChecked(true);
        // Ticking the cloud box disables manual entry, and OK then stores the cloud host instead
        // of the field's text.
        assertFalse(dialog().findViewById(R.id.txtIp).isEnabled());
        ok();
        assertEquals("servidor-nuvem.example", pref("ipMoth"));

        start(LoginActivity.class, null);
        ((CheckBox) dialog().findViewById(R.id.chkNuvem)).setChecked(false);
        // The refusal leaves the cloud host from the previous step in place.
        ok("Sem IP Configurado!");
        assertEquals("servidor-nuvem.example", pref("ipMoth"));
    }

    // A good login stores the employee's permissions and database and opens Main.
    @Test
    public void loginStoresEmployeeAndOpensMain() {
        LoginActivity tela = entra("admin@bar", "1234");
        assertEquals("Bem-Vindo!", lastToast());
        // Every stored value comes from the employee and company the test server returns for
        // admin@bar; each is read from its own preferences file.
        assertEquals("1", pref("idFuncionario"));
        assertEquals("2", pref("bdFuncionario"));
        assertEquals("1", pref("tipoBdFuncionario"));
        assertEquals("1", pref("permGerencialFuncionario"));
        assertEquals("Administrador", pref("nomeFuncionario"));
        assertEquals("Moth Bar", pref("nomeEmpresa"));
        aberta(tela, MainActivity.class);
    }

    // Login refusals: no "@", no company after it, wrong company, wrong password, inactive employee; nobody is logged in.
    @Test
    public void loginRefusals() {
        // Without "@" the login is rejected before any company is checked, which is why "admin@"
        // gets a different toast.
        entra("admin", "1234");
        assertEquals("Login Incorreto!", lastToast());
        entra("admin@", "1234");
        assertEquals("Empresa Incorreta!", lastToast());
        entra("admin@outra", "1234");
        assertEquals("Empresa Incorreta!", lastToast());
        entra("admin@evento", "4321");
        assertEquals("Login ou Senha Incorreto!", lastToast());

        // The password is encrypted with the same Criptografia call, so the password matches and
        // only the employee's record can cause the refusal.
        Funcionario inativo = new Funcionario(0, 0, "Inativo", "", "inativo", Criptografia.criptografar("1234"),
                1, 1, 1, 1, 1, 1, 1, 1, 1);
        ws(1, "funcionarios/save", "funcionario", inativo);
        LoginActivity tela = entra("inativo@evento", "1234");
        assertEquals("Usuário Inativo!", lastToast());
        // No employee id was stored after the refusal.
        assertEquals("null", pref("idFuncionario"));
        assertNull(shadowOf(tela).getNextStartedActivity());
    }
}
