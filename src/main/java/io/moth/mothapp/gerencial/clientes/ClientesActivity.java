/*
 * Shows the client list for a database id read from shared preferences, loads it from a web
 * service at a stored host, and lets the user edit a client through a form dialog. onCreate binds
 * the views, then events configures the RecyclerView and its listeners and starts the first load.
 * carregaClientes refills the shared clientesList and rebinds the RecyclerView. A tap opens an
 * action menu that leads to infoCliente, whose OK button sends the edited client through
 * salvaCliente, which reloads the list on completion. Both requests show one lazily created
 * progress dialog that their callbacks dismiss.
 */
package io.moth.mothapp.gerencial.clientes;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.uteis.MaskEditUtil;
import io.moth.mothapp.ws.OkHttpHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class ClientesActivity extends AppCompatActivity{
    //VIEWS
    RecyclerView rvClientes;
    SwipeRefreshLayout swipeClientes;
    ProgressDialog mProgressDialog;

    //VARIÁVEIS
    List<Clientes> clientesList = new ArrayList<>();
    AdapterListaClientes mAdapter;
    String ipMoth;
    String rfid;
    /**
     * Database id sent as idBd with each request; it is -2 when the bdFuncionario preference is
     * absent.
     */
    Integer iBD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistaclientes);
        // findViews must run first because events uses rvClientes and swipeClientes right away.
        findViews();
        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar home (up) button is handled here, acting like the back key; other
        // items go to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void events() {
        SharedPreferences sipMoth;
        sipMoth = getSharedPreferences("ipMoth", MODE_PRIVATE);
        // Host used to build both service URLs; with no stored value, requests go to 0.0.0.0.
        ipMoth = sipMoth.getString("ipMoth", "0.0.0.0");

        SharedPreferences bdFuncionario;
        bdFuncionario = getSharedPreferences("bdFuncionario", MODE_PRIVATE);
        iBD = bdFuncionario.getInt("bdFuncionario", -2);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Clientes");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter starts over the still empty list; carregaClientes later installs a new
        // adapter over the same list.
        mAdapter = new AdapterListaClientes(clientesList);
        rvClientes.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvClientes.setLayoutManager(mLayoutManager);
        rvClientes.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rvClientes.setItemAnimator(new DefaultItemAnimator());
        rvClientes.setAdapter(mAdapter);

        rvClientes.addOnItemTouchListener(new ClickRecycler(this, rvClientes, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The menu has a single option, so index 0 is the only choice, and it leads to the
                // edit form.
                final CharSequence[] items = {"Editar"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ClientesActivity.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Selecione uma ação");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            // Passes the tapped row's id and position; for the placeholder row the
                            // id is 0, so the form opens empty.
                            infoCliente(clientesList.get(position).getIdCliente(), position);
                        }
                    }
                });
                builder.show();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        swipeClientes.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                carregaClientes();
                // The swipe spinner is stopped as soon as the request is started, not when it
                // finishes; the progress dialog covers the wait instead.
                swipeClientes.setRefreshing(false);
            }
        });

        carregaClientes();
    }
    private void carregaClientes() {
        showProgressDialog();
        // The service is reached over http on port 8080 of the stored host, with sWs and idBd sent
        // as query parameters.
        HttpUrl.Builder builder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/clientes/list").newBuilder();
        builder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        builder.addQueryParameter("idBd", iBD.toString());

        // Mode 0 with no form body here, versus mode 1 with a body in salvaCliente; OkHttpHandler
        // reports back through onCompletion or onError.
        OkHttpHandler okHttpHandler = new OkHttpHandler(builder.build().toString(), 0, null,
                new OkHttpHandler.OnReturnService() {

                    @Override
                    public void onCompletion(String result) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Clientes>>() {}.getType();
                        // The response body is parsed as a JSON array of Clientes.
                        List<Clientes> list = gson.fromJson(result, type);

                        clientesList.clear();

                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Each copy keeps id, name, e-mail, CPF and phone but sets the
                                // value to 0.00, so the adapter shows no balance for rows loaded
                                // here.
                                Clientes clienteshttp = new Clientes(
                                        list.get(i).getIdCliente(),
                                        list.get(i).getNome(),
                                        list.get(i).getEmail(),
                                        list.get(i).getCpf(),
                                        list.get(i).getCelular(),
                                        0.00
                                );
                                clientesList.add(clienteshttp);
                            }
                        }else{
                            // With an empty result, a single placeholder row with id 0 and a
                            // message as its name is shown; infoCliente treats id 0 as a blank
                            // form.
                            Clientes clienteshttp = new Clientes(
                                    0,
                                    "Não possui clientes cadastrados., ",
                                    "",
                                    "",
                                    "",
                                    0.00
                            );
                            clientesList.add(clienteshttp);
                        }

                        // A fresh adapter over the same list replaces the old one, which redraws
                        // every row instead of notifying the existing adapter.
                        AdapterListaClientes mAdapterHttp = new AdapterListaClientes(clientesList);
                        rvClientes.setAdapter(mAdapterHttp);

                        hideProgressDialog();
                    }

                    @Override
                    public void onError() {
                        // On failure the list keeps its previous contents and only a toast is
                        // shown.
                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                    }

                });
        okHttpHandler.execute();
    }
    private void infoCliente(final Integer idCliente, final Integer positionCliente) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Informe os dados do cliente:");

        // The window root is passed only so the layout parameters resolve; attachToRoot is false,
        // so the dialog alone holds the view.
        final View viewInputCliente = LayoutInflater.from(this).inflate(R.layout.inputcliente, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        final EditText txtNome = (EditText) viewInputCliente.findViewById(R.id.txtNomeCliente);
        final EditText txtCelular = (EditText) viewInputCliente.findViewById(R.id.txtCelularCliente);
        final EditText txtEmail = (EditText) viewInputCliente.findViewById(R.id.txtEmailCliente);
        final EditText txtCpf = (EditText) viewInputCliente.findViewById(R.id.txtCpfCliente);

        // The masks insert punctuation as the user types; the same punctuation is stripped again
        // before saving.
        txtCelular.addTextChangedListener(MaskEditUtil.mask(txtCelular, "(##)#####-####"));
        txtCpf.addTextChangedListener(MaskEditUtil.mask(txtCpf, "###.###.###-##"));

        builder.setView(viewInputCliente);

        // Fields are filled from the tapped row only for a positive id; an id of 0 or below leaves
        // the form blank.
        if(idCliente > 0){
            txtNome.setText(clientesList.get(positionCliente).getNome());
            txtCelular.setText(clientesList.get(positionCliente).getCelular());
            txtEmail.setText(clientesList.get(positionCliente).getEmail());
            txtCpf.setText(clientesList.get(positionCliente).getCpf());
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the progress dialog only if one happens to be showing; no request is
                // running while this form is open.
                hideProgressDialog();
                // Name and CPF are required; phone and e-mail may be empty. For example, CPF
                // "123.456.789-01" becomes "12345678901" and phone "(11)98765-4321" becomes
                // "11987654321".
                if(!txtNome.getText().toString().equals("") && !txtCpf.getText().toString().equals("")){
                    String cpf = txtCpf.getText().toString();
                    String celular = txtCelular.getText().toString();
                    cpf = cpf.replace(".", "");
                    cpf = cpf.replace("-", "");
                    celular = celular.replace("(", "");
                    celular = celular.replace(")", "");
                    celular = celular.replace("-", "");

                    // The received idCliente is kept so the service can tell which client the data
                    // belongs to; the value field is sent as 0.00.
                    Clientes cliente = new Clientes(
                            idCliente,
                            txtNome.getText().toString(),
                            txtEmail.getText().toString(),
                            cpf,
                            celular,
                            0.00
                    );
                    salvaCliente(cliente);
                }else{
                    Toast.makeText(getBaseContext(), "Informe o nome e o documento do cliente.", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes after OK even when validation fails, so the user must reopen
                // it to try again.
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                hideProgressDialog();
            }
        });

        builder.show();
    }
    private void salvaCliente(Clientes cliente) {
        showProgressDialog();
        Gson g = new Gson();
        // Uses the same host and port as the list call, but all parameters go in a form body, with
        // the client serialized to JSON by Gson.
        HttpUrl.Builder builder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/clientes/upd").newBuilder();

        FormBody formBody = new FormBody.Builder()
                .add("sWs", "YOUR_WS_SECRET")
                .add("idBd", iBD.toString())
                .add("cliente", g.toJson(cliente))
                .build();

        OkHttpHandler okHttpHandler = new OkHttpHandler(builder.build().toString(), 1, formBody,
                new OkHttpHandler.OnReturnService() {

                    @Override
                    public void onCompletion(String result) {
                        // The response text is not read; any completion hides the dialog and
                        // reloads the list, which shows the dialog again while loading.
                        hideProgressDialog();
                        carregaClientes();
                        Toast.makeText(getBaseContext(), "Cliente Alterado(a).", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError() {
                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                    }

                });
        okHttpHandler.execute();
    }
    private void findViews() {
        rvClientes = (RecyclerView) findViewById(R.id.rvClientes);
        swipeClientes = (SwipeRefreshLayout) findViewById(R.id.swipeClientes);
    }

    private void showProgressDialog() {
        // One dialog is created on first use and reused by every later load or save.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }
    private void hideProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so callbacks and
        // the OK button can call this without checking first.
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
