/*
 * Shows the employee list of one database, fetched from a web service whose host is kept in shared
 * preferences, and lets the user add, edit or delete employees through dialogs. onCreate binds the
 * views, then reads the host, database id and type into fields, then loads the list; that order
 * matters because loading needs both the RecyclerView and the idBd value. A tap opens an
 * Editar/Excluir chooser: editing and the add button open the form dialog, whose OK button
 * validates and posts a save or update, while Excluir posts a delete. Each successful write
 * reloads the whole list, and every request shows the shared progress dialog until its callback
 * hides it.
 */
package io.moth.mothapp.cadastros.funcionario;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.uteis.Criptografia;
import io.moth.mothapp.uteis.DividerItemDecoration;
import io.moth.mothapp.ws.OkHttpHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class ListaFuncionariosActivity extends AppCompatActivity {

    private ImageButton btnAddFuncionario;
    private RecyclerView rvFuncionarios;
    private SwipeRefreshLayout swipeFuncionarios;

    /**
     * Backing list shared by the adapters and both dialogs; row positions index straight into it,
     * and each load clears and refills it, so a position is only valid against the latest load.
     */
    private List<Funcionario> funcionarioList = new ArrayList<>();
    private AdapterListaFuncionario mAdapter;

    String ipMoth;
    /**
     * Database id sent as idBd with every request, read with a default of -2 when absent.
     */
    Integer iBD;
    /**
     * Database type; the value 1 hides the saldo permission checkbox in the form.
     */
    Integer iTipo;

    /**
     * Created on first use by showProgressDialog and reused by every later request.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before events, which wires the views it finds, and events before
        // carregaFuncionarios, which reads ipMoth and iBD set there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistafuncionarios);
        findViews();
        events();
        carregaFuncionarios();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow, enabled in events, behaves like the back button and consumes the event.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**Associa os objetos da interface gráfica com os atributos da classe*/
    private void findViews(){
        rvFuncionarios = findViewById(R.id.rvFuncionarios);
        btnAddFuncionario = findViewById(R.id.btnAddFuncionario);
        swipeFuncionarios = findViewById(R.id.swipeFuncionarios);
    }

    /**Configura os componentes e os eventos da tela*/
    private void events(){

        // Each value lives in its own preferences file named after its key.
        SharedPreferences sharedPreferences = getSharedPreferences("ipMoth", MODE_PRIVATE);
        ipMoth = sharedPreferences.getString("ipMoth", "0.0.0.0");

        SharedPreferences sharedPreferencesID = getSharedPreferences("bdFuncionario", MODE_PRIVATE);
        iBD = sharedPreferencesID.getInt("bdFuncionario", -2);

        SharedPreferences sharedPreferencesTipoBD = getSharedPreferences("tipoBdFuncionario", MODE_PRIVATE);
        iTipo = sharedPreferencesTipoBD.getInt("tipoBdFuncionario", -2);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Funcionários");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter wraps the same list instance that carregaFuncionarios refills.
        mAdapter = new AdapterListaFuncionario(funcionarioList);
        rvFuncionarios.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvFuncionarios.setLayoutManager(linearLayoutManager);
        rvFuncionarios.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvFuncionarios.setItemAnimator(new DefaultItemAnimator());
        rvFuncionarios.setAdapter(mAdapter);

        btnAddFuncionario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 marks a new employee, and infoFuncionario only reads the list when the id
                // is not 0, so position 0 is never used here.
                infoFuncionario(0, 0);
            }
        });
        // A tap on any row asks which action to run on that row.
        rvFuncionarios.addOnItemTouchListener(new ClickRecycler(this, rvFuncionarios, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                CharSequence[] options = new CharSequence[2];
                options[0] = "Editar";
                options[1] = "Excluir";

                AlertDialog.Builder builder = new AlertDialog.Builder(ListaFuncionariosActivity.this,
                        R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Selecione uma ação");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int option) {
                        // Editar on the placeholder row, whose id is 0, opens the empty add form;
                        // Excluir is ignored unless the id is positive, so the placeholder can
                        // never be deleted.
                        if(option==0){
                            infoFuncionario(funcionarioList.get(position).getIdFuncionario(), position);
                        } else if(option == 1 && funcionarioList.get(position).getIdFuncionario() > 0){
                            excluirFuncionario(funcionarioList.get(position).getIdFuncionario());
                        }
                    }
                });
                builder.show();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        // A pull-to-refresh gesture reloads the list from the server.
        swipeFuncionarios.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregaFuncionarios();
                swipeFuncionarios.setRefreshing(false);
            }
        });
    }

    /**Carrega a lista de funcionário*/
    private void carregaFuncionarios() {
        showProgressDialog();
        // The URL joins the stored host, port 8080 and the list endpoint; sWs and idBd go in the
        // query string for this request, while the write requests send them in a form body.
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth +
                ":8080/MothAppWebService/webresources/moth/funcionarios/list").newBuilder();
        urlBuilder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        String url = urlBuilder.build().toString();

        new OkHttpHandler(url, 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String serviceOutput) {
                Gson gson = new Gson();
                // A TypeToken is needed because generic erasure leaves List without its element
                // type at runtime, and Gson needs Funcionario to build each item.
                Type listType = new TypeToken<List<Funcionario>>(){}.getType();
                List<Funcionario> funcionarios = gson.fromJson(serviceOutput, listType);
                // Clearing first keeps a reload from appending duplicates after rows from an
                // earlier load.
                funcionarioList.clear();
                if(funcionarios.size() > 0) {
                    for (int i = 0; i < funcionarios.size(); i++) {
                        try {
                            // Each entry is copied with an empty password, so the list never holds
                            // the password from the server and the edit form later shows that
                            // field blank.
                            Funcionario funcionario = new Funcionario(funcionarios.get(i).getIdFuncionario(),
                                    funcionarios.get(i).getAtivoFuncionario(), funcionarios.get(i).getNomeFuncionario(),
                                    funcionarios.get(i).getCpfFuncionario(), funcionarios.get(i).getLoginFuncionario(),
                                    "", funcionarios.get(i).getPermBar(), funcionarios.get(i).getPermCaixa(),
                                    funcionarios.get(i).getPermSaldo(), funcionarios.get(i).getPermCadastros(),
                                    funcionarios.get(i).getPermInformacoes(), funcionarios.get(i).getPermCozinha(),
                                    funcionarios.get(i).getPermGerencial(), funcionarios.get(i).getPermVeiculos(),
                                    funcionarios.get(i).getPermPortaria());
                            funcionarioList.add(funcionario);
                        } catch (Exception e) {
                            hideProgressDialog();
                            Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // With no employees, one placeholder row with id 0 carries the message as its
                    // name and zero for every flag, so the list is never empty on screen.
                    Funcionario funcionario = new Funcionario(0, 0, "Não possui funcionários cadastrados.",
                            "", "", "", 0, 0,
                            0, 0, 0, 0,
                            0, 0, 0);
                    funcionarioList.add(funcionario);
                }
                // A fresh adapter over the refilled list makes the RecyclerView rebind every row.
                AdapterListaFuncionario adapterListaFuncionario = new AdapterListaFuncionario(funcionarioList);
                rvFuncionarios.setAdapter(adapterListaFuncionario);
                // Hidden only after the rows are set, so the spinner covers the whole load.
                hideProgressDialog();
            }
            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**Salva o funcionário no banco de dados*/
    private void salvaFuncionario(final Integer ativo, final Integer id, String nome, String cpf,
                                  String login, String senha, Integer permBar, Integer permCaixa,
                                  Integer permSaldo, Integer permCadastro, Integer permInformacoes,
                                  Integer permCozinha, Integer permGerencial, Integer permVeiculos,
                                  Integer permPortaria) {

        showProgressDialog();

        // The typed password is passed through Criptografia before it is put into the JSON, so the
        // plain text never goes into the request.
        final String senhaCrypto = Criptografia.criptografar(senha);
        Gson gson = new Gson();
        Funcionario funcionario = new Funcionario(id, ativo, nome, cpf,login,
                senhaCrypto, permBar, permCaixa,
                permSaldo, permCadastro, permInformacoes,
                permCozinha, permGerencial, permVeiculos,
                permPortaria);
        String acao = "";
        // A positive id picks the upd endpoint, anything else picks save: id 7 posts to
        // .../funcionarios/upd, id 0 posts to .../funcionarios/save.
        if(id > 0){
            acao = "upd";
        } else {
            acao = "save";
        }
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth +
                ":8080/MothAppWebService/webresources/moth/funcionarios/"+acao).newBuilder();
        String url = urlBuilder.build().toString();
        // The whole employee, permissions and encrypted password included, travels as one JSON
        // string in the funcionario field next to sWs and idBd.
        FormBody formBody = new FormBody.Builder()
                .add("sWs", "YOUR_WS_SECRET")
                .add("idBd", iBD.toString())
                .add("funcionario", gson.toJson(funcionario))
                .build();

        // Both branches send the same form body to the URL chosen above and differ only in the
        // handler's second argument and the success message.
        if(id > 0){
            new OkHttpHandler(url, 1, formBody, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String serviceOutput) {
                    hideProgressDialog();
                    // Reloading after the write makes the list show the data as the server now
                    // stores it.
                    carregaFuncionarios();
                    Toast.makeText(getBaseContext(), "Funcionário Alterado.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } else {
            new OkHttpHandler(url, 2, formBody, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String serviceOutput) {
                    hideProgressDialog();
                    carregaFuncionarios();
                    Toast.makeText(getBaseContext(), "Funcionário Incluído.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        }
    }

    /**Carrega os campos na caixa de dialogo para inclusão/edicao do funcionário*/
    private void infoFuncionario(final Integer id, final Integer position) {
        // The same form serves add (id 0) and edit (positive id, position of the row in
        // funcionarioList).
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle("Informe os dados do funcionário:");
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflating against the window root gives the layout its parameters, while false leaves it
        // unattached so setView can place it inside the dialog.
        final View view = layoutInflater.inflate(R.layout.inputfuncionario, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        final CheckBox chkAtivo = view.findViewById(R.id.chkAtivoFuncionario);
        final EditText txtId = view.findViewById(R.id.txtIdFuncionario);
        final EditText txtCpf = view.findViewById(R.id.txtCpfFuncionario);
        final EditText txtNome = view.findViewById(R.id.txtNomeFuncionario);
        final EditText txtLogin = view.findViewById(R.id.txtLoginFuncionario);
        final EditText txtSenha = view.findViewById(R.id.txtSenhaFuncionario);
        final CheckBox chkPermBar = view.findViewById(R.id.chkPermBar);
        final CheckBox chkPermCaixa = view.findViewById(R.id.chkPermCaixa);
        final CheckBox chkPermSaldo = view.findViewById(R.id.chkPermSaldo);
        final CheckBox chkPermCadastros = view.findViewById(R.id.chkPermCadastros);
        final CheckBox chkPermInformacoes = view.findViewById(R.id.chkPermInformacoes);
        final CheckBox chkPermCozinha = view.findViewById(R.id.chkPermCozinha);
        final CheckBox chkPermGerencial = view.findViewById(R.id.chkPermGerencial);
        final CheckBox chkPermVeiculos = view.findViewById(R.id.chkPermVeiculo);
        final CheckBox chkPermPortaria = view.findViewById(R.id.chkPermPortaria);

            alertDialog.setView(view);
            // The id is shown read-only and parsed back by the OK button, which is how the id
            // reaches salvaFuncionario.
            txtId.setText(String.valueOf(id));
            txtId.setEnabled(false);
            // A new employee is always saved as active, since the checkbox is forced on and
            // locked.
            if(id == 0){
                chkAtivo.setChecked(true);
                chkAtivo.setEnabled(false);
            } else {
                chkAtivo.setEnabled(true);
                // Ativo 0 unchecks the box and any other value checks it, while each permission
                // box below is checked only for the exact value 1.
                if(funcionarioList.get(position).getAtivoFuncionario() == 0){
                    chkAtivo.setChecked(false);
                } else {
                    chkAtivo.setChecked(true);
                }
                txtCpf.setText(funcionarioList.get(position).getCpfFuncionario());
                txtNome.setText(funcionarioList.get(position).getNomeFuncionario());
                txtLogin.setText(funcionarioList.get(position).getLoginFuncionario());
                // This is the empty string stored by carregaFuncionarios, so on every edit the
                // user must type a password again before OK accepts the form.
                txtSenha.setText(funcionarioList.get(position).getSenhaFuncionario());
                if(funcionarioList.get(position).getPermBar() == 1){
                    chkPermBar.setChecked(true);
                } else {
                    chkPermBar.setChecked(false);
                }
                if(funcionarioList.get(position).getPermCaixa() == 1){
                    chkPermCaixa.setChecked(true);
                } else {
                    chkPermCaixa.setChecked(false);
                }
                if(funcionarioList.get(position).getPermSaldo() == 1){
                    chkPermSaldo.setChecked(true);
                } else {
                    chkPermSaldo.setChecked(false);
                }
                if(funcionarioList.get(position).getPermCadastros() == 1){
                    chkPermCadastros.setChecked(true);
                } else {
                    chkPermCadastros.setChecked(false);
                }
                if(funcionarioList.get(position).getPermInformacoes() == 1){
                    chkPermInformacoes.setChecked(true);
                } else {
                    chkPermInformacoes.setChecked(false);
                }
                if(funcionarioList.get(position).getPermCozinha() == 1){
                    chkPermCozinha.setChecked(true);
                } else {
                    chkPermCozinha.setChecked(false);
                }
                if(funcionarioList.get(position).getPermGerencial() == 1){
                    chkPermGerencial.setChecked(true);
                } else {
                    chkPermGerencial.setChecked(false);
                }
                if(funcionarioList.get(position).getPermVeiculos() == 1){
                    chkPermVeiculos.setChecked(true);
                } else {
                    chkPermVeiculos.setChecked(false);
                }
                if(funcionarioList.get(position).getPermPortaria() == 1){
                    chkPermPortaria.setChecked(true);
                } else {
                    chkPermPortaria.setChecked(false);
                }
            }
            // INVISIBLE keeps the row's space in the layout; the hidden box is still read on OK,
            // so it saves 0 for a new employee and the loaded value on edit.
            if(iTipo == 1){
                chkPermSaldo.setVisibility(View.INVISIBLE);
            }
            alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Checks run in order name, login, password, and only the first empty one is
                    // reported; the CPF may be empty.
                    if(!txtNome.getText().toString().equals("")) {
                        if(!txtLogin.getText().toString().equals("")) {
                            if(!txtSenha.getText().toString().equals("")) {
                                Integer ativo;
                                Integer permBar;
                                Integer permCaixa;
                                Integer permSaldo;
                                Integer permCadastros;
                                Integer permInformacoes;
                                Integer permCozinha;
                                Integer permGerencial;
                                Integer permVeiculos;
                                Integer permPortaria;

                                // Each checkbox maps to 1 when checked and 0 otherwise, the same
                                // encoding the loader compares against.
                                if(chkAtivo.isChecked()){
                                    ativo = 1;
                                } else {
                                    ativo = 0;
                                }

                                if(chkPermBar.isChecked()){
                                    permBar = 1;
                                } else {
                                    permBar = 0;
                                }
                                if(chkPermCaixa.isChecked()){
                                    permCaixa = 1;
                                } else {
                                    permCaixa = 0;
                                }
                                if(chkPermSaldo.isChecked()){
                                    permSaldo = 1;
                                } else {
                                    permSaldo = 0;
                                }
                                if(chkPermCadastros.isChecked()){
                                    permCadastros = 1;
                                } else {
                                    permCadastros = 0;
                                }
                                if(chkPermInformacoes.isChecked()){
                                    permInformacoes = 1;
                                } else {
                                    permInformacoes = 0;
                                }
                                if(chkPermCozinha.isChecked()){
                                    permCozinha = 1;
                                } else {
                                    permCozinha = 0;
                                }
                                if(chkPermGerencial.isChecked()){
                                    permGerencial = 1;
                                } else {
                                    permGerencial = 0;
                                }
                                if(chkPermVeiculos.isChecked()){
                                    permVeiculos = 1;
                                } else {
                                    permVeiculos = 0;
                                }
                                if(chkPermPortaria.isChecked()){
                                    permPortaria = 1;
                                } else {
                                    permPortaria = 0;
                                }

                                // The id text always holds String.valueOf(id) and is disabled, so
                                // parsing it gives back the original id: 0 saves a new employee
                                // and a positive id updates it.
                                salvaFuncionario(ativo,Integer.parseInt(txtId.getText().toString()),
                                        txtNome.getText().toString(), txtCpf.getText().toString(),txtLogin.getText().toString(),
                                        txtSenha.getText().toString(), permBar, permCaixa,
                                        permSaldo, permCadastros, permInformacoes, permCozinha,
                                        permGerencial,permVeiculos, permPortaria);
                            } else {
                                Toast.makeText(getBaseContext(), "Informe a senha do funcionário.", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getBaseContext(), "Informe o login do funcionário.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "Informe o nome do funcionário.", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog closes on every OK, so when validation fails the entered data is
                    // lost and the form must be opened again.
                    dialog.dismiss();
                }
            });
            alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the form without any request.
                    dialog.cancel();
                }
            });
            alertDialog.show();
    }

    /**
     * Reached only for rows with a positive id, as the chooser filters the placeholder out.
     */
    private void excluirFuncionario(Integer id) {
        showProgressDialog();

        // The id travels in the form body as idFuncionario, next to sWs and idBd.
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth +
                ":8080/MothAppWebService/webresources/moth/funcionarios/del").newBuilder();
        String url = urlBuilder.build().toString();
        FormBody formBody = new FormBody.Builder()
                .add("sWs", "YOUR_WS_SECRET")
                .add("idBd", iBD.toString())
                .add("idFuncionario", id.toString())
                .build();
        new OkHttpHandler(url, 3, formBody, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String serviceOutput) {
                hideProgressDialog();
                // Reloading drops the deleted row, or shows the placeholder row when none is left.
                carregaFuncionarios();
                Toast.makeText(getBaseContext(), "Funcionário Excluído.", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    private void showProgressDialog() {
        // Built once with an indeterminate spinner and the same dialog style, then reused by every
        // request.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The null check covers a hide that comes before any show, and isShowing skips a dialog
        // that is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
