/*
 * Signs an employee in against a web service whose host is kept in the "ipMoth" preferences file
 * and set through a pop-up dialog. Pressing the access button checks that the login has an "@"
 * after its first character. Login then builds the request URL with the login and the result of
 * Criptografia.criptografar on the password, and hands it to OkHttpHandler. On a successful reply
 * the employee id, permission flags, database data and names are each written to their own
 * preferences file, and openMain starts MainActivity with the stored id. A progress dialog is
 * shown for the request and hidden again in each branch of the callback.
 */
package io.moth.mothapp.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.bd.Bd;
import io.moth.mothapp.cadastros.funcionario.Funcionario;
import io.moth.mothapp.main.MainActivity;
import io.moth.mothapp.uteis.Criptografia;
import io.moth.mothapp.ws.OkHttpHandler;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private Button btnAcessar;
    private TextView txtLogin, txtSenha;
    private ProgressDialog mProgressDialog;
    private String ipMoth;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylogin);
        findViews();
        getSupportActionBar().hide();

        // Carregar IP //
        SharedPreferences sharedPreferences = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
        // The default applies on first run, before the dialog has saved anything.
        ipMoth = sharedPreferences.getString("ipMoth", "0.0.0.0");

        btnAcessar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // indexOf must be above 0, so the text needs an "@" that is not its first
                // character: "ana@empresa" gives 3 and proceeds, while "@empresa" gives 0 and
                // "ana" gives -1, and both are rejected. This also guarantees that the split in
                // Login has a second element.
                if (txtLogin.getText().toString().indexOf("@") > 0) {
                    Login();
                } else {
                    Toast.makeText(getBaseContext(), "Login Incorreto!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The IP dialog opens each time the screen is created, prefilled from the stored value.
        infoIp();
        Toast.makeText(getBaseContext(), "Sem IP Configurado!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds and shows the dialog for the server address, with a text field for a host and a
     * checkbox for the fixed cloud host. Choices are saved only when OK is pressed, and Cancel
     * leaves the stored value unchanged.
     */
    private void infoIp() {

        // Pop-up para Cadastro de IP //
        AlertDialog.Builder alertTela = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertTela.setTitle("Informe o IP do Servidor:");
        LayoutInflater factory = LayoutInflater.from(this);
        // Inflating with the decor view as parent but attachToRoot false lets the layout's
        // parameters resolve without adding the view there; the dialog adopts it through setView.
        final View view = factory.inflate(R.layout.inputopcoes, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        final EditText txtIp = (EditText) view.findViewById(R.id.txtIp);
        final CheckBox chkNuvem = (CheckBox) view.findViewById(R.id.chkNuvem);
        alertTela.setView(view);

        // Carregar IP //
        SharedPreferences sharedPreferences = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
        String ip = sharedPreferences.getString("ipMoth", "0.0.0.0");
        // The cloud host is stored as a literal string, so matching it is how the dialog knows to
        // tick the checkbox and leave the field disabled and empty instead of showing that host.
        if (ip.equals("servidor-nuvem.example")) {
            chkNuvem.setChecked(true);
            txtIp.setEnabled(false);
            txtIp.setText("");
        } else {
            txtIp.setText(ip);
            chkNuvem.setChecked(false);
        }

        // Toggling either way clears the field, so switching back from cloud starts with an empty
        // field rather than the earlier address.
        chkNuvem.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    txtIp.setText("");
                    txtIp.setEnabled(false);
                } else {
                    txtIp.setText("");
                    txtIp.setEnabled(true);
                }
            }
        });

        // Salvar IP //
        alertTela.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The cloud choice writes the fixed host and ignores whatever is in the field.
                if (chkNuvem.isChecked()) {
                    SharedPreferences.Editor prefsEditor = getSharedPreferences("ipMoth", Context.MODE_PRIVATE).edit();
                    prefsEditor.putString("ipMoth", "servidor-nuvem.example");
                    prefsEditor.apply();
                } else if (HttpUrl.parse("http://" + txtIp.getText().toString() + ":8080/") == null) {
                    Toast.makeText(getBaseContext(), "Sem IP Configurado!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    SharedPreferences.Editor prefsEditor = getSharedPreferences("ipMoth", Context.MODE_PRIVATE).edit();
                    prefsEditor.putString("ipMoth", txtIp.getText().toString());
                    prefsEditor.apply();
                }
                // Reached only after one of the two saving branches.
                Toast.makeText(getBaseContext(), "IP Configurado!", Toast.LENGTH_SHORT).show();
            }
        });
        // Fechar tela //
        alertTela.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alertTela.show();
    }

    /**
     * The home/up button acts as back; other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads idFuncionario back from preferences rather than from the response; apply updates the
     * in-memory preferences at once, so the value written just before in Login is already visible
     * here.
     */
    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        SharedPreferences sharedPreferences = getSharedPreferences("idFuncionario", Context.MODE_PRIVATE);
        bundle.putInt("idFuncionario", sharedPreferences.getInt("idFuncionario", 0));
        intent.putExtras(bundle);
        startActivity(intent);

        // The progress dialog is dismissed only after MainActivity has been started, so it stays
        // up until the switch.
        hideProgressDialog();
    }

    private void findViews() {
        btnAcessar = (Button) findViewById(R.id.btnAcessar);
        txtLogin = (TextView) findViewById(R.id.txtLogin);
        txtSenha = (TextView) findViewById(R.id.txtSenha);
    }

    /**
     * Creates one indeterminate dialog on first use and reuses it on later logins.
     */
    private void showProgressDialog() {

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The null and isShowing checks let this be called from any branch, even when no dialog
        // was ever shown.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Sends the login request and handles its reply. Callers must have checked the "@" rule first,
     * since the split below reads the part after it.
     */
    private void Login() {
        showProgressDialog();

        // Carregar IP //
        SharedPreferences sharedPreferences = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
        // Read again here because the dialog may have saved a new host after onCreate loaded
        // ipMoth.
        ipMoth = sharedPreferences.getString("ipMoth", "0.0.0.0");

        // The host is spliced into a fixed URL on port 8080; HttpUrl.Builder then encodes each
        // query parameter, so an "@" or spaces in the login are escaped.
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/funcionarios/funcionarioLogin").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("sLogin", txtLogin.getText().toString());
        // The password goes out as the output of Criptografia.criptografar rather than as typed.
        urlBuilder.addQueryParameter("sSenha", Criptografia.criptografar(txtSenha.getText().toString()));
        String url = urlBuilder.build().toString();

        // A limit of -1 keeps trailing empty strings, so "ana@" splits into ["ana", ""] and index
        // 1 still exists; "ana@empresa" gives ["ana", "empresa"]. Text with more than one "@"
        // yields extra parts that are ignored.
        String[] separado = txtLogin.getText().toString().split("@", -1);
        String login = separado[0]; // Login Usuário //
        String dominio = separado[1]; // Domínio Empresa //

        // The callback decides the outcome: onCompletion parses the reply text, and onError only
        // hides the progress dialog and shows a generic message.
        OkHttpHandler okHttpHandler = new OkHttpHandler(url, 0, null, new OkHttpHandler.OnReturnService() {
            public void onCompletion(String data) {
                try {
                    // This reply is matched as a substring of the raw text, before any JSON
                    // parsing is tried.
                    if (data.contains("Empresa Incorreta!")) {
                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), "Empresa Incorreta!", Toast.LENGTH_SHORT).show();
                    } else {
                        Gson gson = new Gson();
                        // The reply must be a JSON object with "bd" and "funcionario" keys; each
                        // value is turned back into a string and mapped to its class by Gson. A
                        // missing key makes get throw JSONException, which is handled below.
                        JSONObject jObject = new JSONObject(data);
                        Bd bd = gson.fromJson(jObject.get("bd").toString(), Bd.class);
                        Funcionario funcionario = gson.fromJson(jObject.get("funcionario").toString(), Funcionario.class);

                        // A reply without an employee id means the login and password did not
                        // match.
                        if (funcionario.getIdFuncionario() == null) {
                            hideProgressDialog();
                            Toast.makeText(getBaseContext(), "Login ou Senha Incorreto!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Validar Usuário Inativo //
                            if (funcionario.getAtivoFuncionario() == 1) {
                                // Only an active flag of exactly 1 lets the login through. Each
                                // value below goes to a separate preferences file named the same
                                // as its key, so readers must use that name for both the file and
                                // the key.
                                SharedPreferences.Editor editIdFuncionario = getSharedPreferences("idFuncionario", Context.MODE_PRIVATE).edit();
                                editIdFuncionario.putInt("idFuncionario", funcionario.getIdFuncionario());
                                editIdFuncionario.apply();

                                // Permission flags are stored as the integers the service returns,
                                // with no conversion.
                                SharedPreferences.Editor editPermBar = getSharedPreferences("permBarFuncionario", Context.MODE_PRIVATE).edit();
                                editPermBar.putInt("permBarFuncionario", funcionario.getPermBar());
                                editPermBar.apply();

                                SharedPreferences.Editor editPermCaixa = getSharedPreferences("permCaixaFuncionario", Context.MODE_PRIVATE).edit();
                                editPermCaixa.putInt("permCaixaFuncionario", funcionario.getPermCaixa());
                                editPermCaixa.apply();

                                SharedPreferences.Editor editPermCadastros = getSharedPreferences("permCadastrosFuncionario", Context.MODE_PRIVATE).edit();
                                editPermCadastros.putInt("permCadastrosFuncionario", funcionario.getPermCadastros());
                                editPermCadastros.apply();

                                SharedPreferences.Editor editPermSaldo = getSharedPreferences("permSaldoFuncionario", Context.MODE_PRIVATE).edit();
                                editPermSaldo.putInt("permSaldoFuncionario", funcionario.getPermSaldo());
                                editPermSaldo.apply();

                                SharedPreferences.Editor editPermInformacoes = getSharedPreferences("permInformacoesFuncionario", Context.MODE_PRIVATE).edit();
                                editPermInformacoes.putInt("permInformacoesFuncionario", funcionario.getPermInformacoes());
                                editPermInformacoes.apply();

                                SharedPreferences.Editor editPermCozinha = getSharedPreferences("permCozinhaFuncionario", Context.MODE_PRIVATE).edit();
                                editPermCozinha.putInt("permCozinhaFuncionario", funcionario.getPermCozinha());
                                editPermCozinha.apply();

                                SharedPreferences.Editor editPermGerencial = getSharedPreferences("permGerencialFuncionario", Context.MODE_PRIVATE).edit();
                                editPermGerencial.putInt("permGerencialFuncionario", funcionario.getPermGerencial());
                                editPermGerencial.apply();

                                SharedPreferences.Editor editPermVeiculos = getSharedPreferences("permVeiculosFuncionario", Context.MODE_PRIVATE).edit();
                                editPermVeiculos.putInt("permVeiculosFuncionario", funcionario.getPermVeiculos());
                                editPermVeiculos.apply();

                                SharedPreferences.Editor editPermPortaria = getSharedPreferences("permPortariaFuncionario", Context.MODE_PRIVATE).edit();
                                editPermPortaria.putInt("permPortariaFuncionario", funcionario.getPermPortaria());
                                editPermPortaria.apply();

                                // The database id, type and trade name come from the bd object
                                // rather than from the employee.
                                SharedPreferences.Editor editBd = getSharedPreferences("bdFuncionario", Context.MODE_PRIVATE).edit();
                                editBd.putInt("bdFuncionario", bd.getIdBD());
                                editBd.apply();

                                SharedPreferences.Editor editTipoBd = getSharedPreferences("tipoBdFuncionario", Context.MODE_PRIVATE).edit();
                                editTipoBd.putInt("tipoBdFuncionario", bd.getTipo());
                                editTipoBd.apply();

                                SharedPreferences.Editor editNomeFuncionario = getSharedPreferences("nomeFuncionario", Context.MODE_PRIVATE).edit();
                                editNomeFuncionario.putString("nomeFuncionario", funcionario.getNomeFuncionario());
                                editNomeFuncionario.apply();

                                SharedPreferences.Editor editNomeEmpresa = getSharedPreferences("nomeEmpresa", Context.MODE_PRIVATE).edit();
                                editNomeEmpresa.putString("nomeEmpresa", bd.getNomeFantasia());
                                editNomeEmpresa.apply();

                                Toast.makeText(getBaseContext(), "Bem-Vindo!", Toast.LENGTH_SHORT).show();

                                // openMain hides the progress dialog after starting MainActivity,
                                // so this branch does not hide it itself.
                                openMain();
                            } else {
                                hideProgressDialog();
                                Toast.makeText(getBaseContext(), "Usuário Inativo!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key shows the exception's own message.
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        // execute is called last, once the callback has been set up.
        okHttpHandler.execute();
    }
}
