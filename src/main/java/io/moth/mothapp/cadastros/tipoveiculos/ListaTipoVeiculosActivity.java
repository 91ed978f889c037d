/*
 * Screen that lists vehicle types from a web service and lets the user add, edit or delete them.
 * onCreate binds the views first; events() then reads the server host and database id from shared
 * preferences, wires up the RecyclerView and its listeners, and starts the first load, so those
 * two fields are set before any request builds its URL. Each request shows the shared progress
 * dialog and runs through OkHttpHandler. A successful write hides the dialog, reloads through
 * carregaTipoVeiculos and shows a toast, while any failure hides the dialog and shows an error
 * toast. tipoVeiculosList is the one list that the adapters, the click handlers and the edit form
 * all index by position.
 */
package io.moth.mothapp.cadastros.tipoveiculos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import io.moth.mothapp.uteis.DividerItemDecoration;
import io.moth.mothapp.ws.OkHttpHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class ListaTipoVeiculosActivity extends AppCompatActivity {
    /**
     * Host part of every request URL, read once in events().
     */
    private String ipMoth;
    /**
     * Sent as the idBd parameter on every request.
     */
    private Integer iBD;

    private ImageButton btnAddTipoVeiculo;

    private RecyclerView rvTipoVeiculo;
    private AdapterListaTipoVeiculos mAdapter;
    private SwipeRefreshLayout swipeTipoVeiculo;
    private ProgressDialog mProgressDialog;

    /**
     * Shared with every adapter created here and emptied and refilled on each load, so a clicked
     * position always indexes the rows currently shown.
     */
    private List<TipoVeiculos> tipoVeiculosList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistatipoveiculos);
        // Must run before events(), which dereferences the views found here.
        findViews();
        events();
    }

    private void events(){
        ipMoth = getSharedPreferences("ipMoth",Context.MODE_PRIVATE).getString("ipMoth","0.0.0.0");
        // Falls back to -2 when no value has been stored.
        iBD = getSharedPreferences("bdFuncionario",Context.MODE_PRIVATE).getInt("bdFuncionario", -2);

        //Cabeçalho
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Tipo Veículos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Lista de tipo de veículos
        mAdapter = new AdapterListaTipoVeiculos(tipoVeiculosList);
        rvTipoVeiculo.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        rvTipoVeiculo.setLayoutManager(manager);
        //divisão
        rvTipoVeiculo.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvTipoVeiculo.setItemAnimator(new DefaultItemAnimator());
        rvTipoVeiculo.setAdapter(mAdapter);
        // The first load starts only after the adapter is attached, so the refilled list has a
        // view to bind into.
        carregaTipoVeiculos();

        //Add tipo de veículo
        btnAddTipoVeiculo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //id = 0 para insert
                infoTipoVeiculo(0, 0);
            }
        });

        //Deslizar para atualizar
        swipeTipoVeiculo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregaTipoVeiculos();
                // The swipe indicator is cleared as soon as the request starts; the progress
                // dialog shows the wait until the list arrives.
                swipeTipoVeiculo.setRefreshing(false);
            }
        });

        //evento de click
        rvTipoVeiculo.addOnItemTouchListener(new ClickRecycler(ListaTipoVeiculosActivity.this, rvTipoVeiculo,
                new ClickRecycler.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        final CharSequence[] items = {"Editar", "Excluir"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(ListaTipoVeiculosActivity.this, R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Selecione uma ação");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                //Edita o tipo de veículo
                                if (item == 0) {
                                    // For the placeholder row the id is 0, so "Editar" opens the
                                    // insert form instead of an edit form.
                                    infoTipoVeiculo(tipoVeiculosList.get(position).getIdTipoVeiculo(), position);
                                    //dialog ou excluir a tipo de veículo
                                } else if (item == 1 && tipoVeiculosList.get(position).getIdTipoVeiculo() > 0) {
                                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which==DialogInterface.BUTTON_POSITIVE) {
                                                // The id is read from the list when "Sim" is
                                                // pressed, at the position that was tapped.
                                                excluirTipoVeiculo(tipoVeiculosList.get(position).getIdTipoVeiculo());
                                            }
                                        }
                                    };
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ListaTipoVeiculosActivity.this, R.style.AppCompatAlertDialogStyle);
                                    builder.setMessage("Deseja excluir o tipo de veículo?").setPositiveButton("Sim", dialogClickListener)
                                            .setNegativeButton("Não", dialogClickListener).show();
                                }
                            }
                        });
                        builder.show();
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        //Nada
                    }
                }
        ));
    }

    private void carregaTipoVeiculos(){
        showProgressDialog();

        HttpUrl.Builder ub = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/tipoveiculos/list").newBuilder();
        ub.addQueryParameter("sWs","SWS_SECRET_PLACEHOLDER");
        ub.addQueryParameter("idBd", iBD.toString());
        // The list call sends no form body; the response string goes to onCompletion.
        new OkHttpHandler(ub.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String string) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<TipoVeiculos>>() {}.getType();
                // Gson maps the JSON array onto TipoVeiculos through its field names.
                List<TipoVeiculos> veiculos = gson.fromJson(string, listType);
                // The list is cleared before refilling so that repeated loads do not stack
                // duplicate rows.
                tipoVeiculosList.clear();
                //verifica se tem veículo cadastrado
                if (veiculos.size() > 0) {
                    //Adiciona os tipos de veículos na lista
                    for (int i = 0; i < veiculos.size(); i++) {
                        TipoVeiculos tipoVeiculos = new TipoVeiculos(veiculos.get(i).getIdTipoVeiculo(), veiculos.get(i).getAtivoTipoVeiculo(),
                                veiculos.get(i).getNomeTipoVeiculo(), veiculos.get(i).getValorTipoVeiculo());
                        tipoVeiculosList.add(tipoVeiculos);
                    }
                } else {
                    // An empty result becomes one placeholder with id 0 and value 0.0, which the
                    // adapter shows as a message and the click handlers treat as not stored.
                    TipoVeiculos tipoVeiculos = new TipoVeiculos(0, 0, "Nenhum Tipo de Veículo Cadastrado.", 0.0);
                    tipoVeiculosList.add(tipoVeiculos);
                }
                // A fresh adapter over the same refilled list is attached so that every row is
                // bound again from the new data.
                AdapterListaTipoVeiculos adapter = new AdapterListaTipoVeiculos(tipoVeiculosList);
                rvTipoVeiculo.setAdapter(adapter);
                hideProgressDialog();
            }
            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * Builds one TipoVeiculos and serializes it to JSON, then sends it both as a query parameter
     * and as a form field. An id above 0 selects the upd endpoint, so id 5 goes to
     * .../tipoveiculos/upd and id 0 goes to .../tipoveiculos/save.
     */
    private void salvarTipoVeiculo(final Integer status, final Integer id, final Double valor, final String nome){
        showProgressDialog();
        Gson gson = new Gson();
        TipoVeiculos tipoVeiculos = new TipoVeiculos(id, status, nome, valor);
        String acao = id > 0 ? "upd" : "save";

        HttpUrl.Builder ub = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/tipoveiculos/" + acao).newBuilder();
        ub.addQueryParameter("sWs","SWS_SECRET_PLACEHOLDER");
        ub.addQueryParameter("idBd", iBD.toString());
        ub.addQueryParameter("tipoveiculos",gson.toJson(tipoVeiculos));

        FormBody formBody = new FormBody.Builder().add("sWs","SWS_SECRET_PLACEHOLDER").add("idBd",iBD.toString())
                .add("tipoveiculos", gson.toJson(tipoVeiculos)).build();

        // The two branches differ only in the handler code passed and the toast text shown.
        if(id > 0) {
            new OkHttpHandler(ub.build().toString(), 1, formBody, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String string) {
                    hideProgressDialog();
                    // The list is reloaded so that the change appears; carregaTipoVeiculos shows
                    // the progress dialog again until the list arrives.
                    carregaTipoVeiculos();

                    Toast.makeText(getBaseContext(), "Tipo Veículo Alterado.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } else {
            new OkHttpHandler(ub.build().toString(), 2, formBody, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String string) {
                    hideProgressDialog();
                    carregaTipoVeiculos();
                    Toast.makeText(getBaseContext(), "Tipo Veículo Incluído.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        }
    }

    /**
     * Sends the id as a query parameter and as a form field to the del endpoint, then reloads the
     * list on success.
     */
    private void excluirTipoVeiculo(final Integer id){
        showProgressDialog();

        HttpUrl.Builder ub = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/tipoveiculos/del").newBuilder();
        ub.addQueryParameter("sWs","SWS_SECRET_PLACEHOLDER");
        ub.addQueryParameter("idBd", iBD.toString());
        ub.addQueryParameter("idTipoVeiculo", id.toString());

        FormBody formBody = new FormBody.Builder().add("sWs","SWS_SECRET_PLACEHOLDER").add("idBd",iBD.toString())
                .add("idTipoVeiculo", id.toString()).build();

        new OkHttpHandler(ub.build().toString(), 3, formBody, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String string) {
                hideProgressDialog();
                carregaTipoVeiculos();
                Toast.makeText(getBaseContext(), "Tipo Veículo Excluído.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * Opens the add/edit form. An id of 0 means a new type, so the active box is checked and
     * locked and new types always start active. Any other id fills the fields from the row at
     * position, which is read only on this path.
     */
    private void infoTipoVeiculo(final Integer idTipoVeiculo, final Integer position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Informe os dados do tipo de veículo:");
        // Inflating against the decor root with attachToRoot false resolves layout params without
        // adding the view to the window; the dialog adds it instead.
        final View view = LayoutInflater.from(this).inflate(R.layout.inputtipoveiculo, (ViewGroup)this.getWindow().getDecorView().getRootView(), false);
        final CheckBox chkAtivo = (CheckBox) view.findViewById(R.id.chkAtivoTipoVeiculo);
        final EditText txtNome = (EditText) view.findViewById(R.id.txtNomeTipoVeiculo);
        final EditText txtValor = (EditText) view.findViewById(R.id.txtValorTipoVeiculo);
        builder.setView(view);
        //Tipo veículo ativo?
        if(idTipoVeiculo == 0) {
            chkAtivo.setChecked(true);
            chkAtivo.setEnabled(false);
        } else {
            chkAtivo.setEnabled(true);
            if (tipoVeiculosList.get(position).getAtivoTipoVeiculo() == 0) {
                chkAtivo.setChecked(false);
            }else {
                chkAtivo.setChecked(true);
            }
            txtNome.setText(String.valueOf(tipoVeiculosList.get(position).getNomeTipoVeiculo()));
            // The Double is shown as text, for example 12.5 becomes "12.5", which Double.valueOf
            // parses back when OK is pressed.
            txtValor.setText(String.valueOf(tipoVeiculosList.get(position).getValorTipoVeiculo()));
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //verifica campo de nome
                if(!txtNome.getText().toString().equals("")) {
                    if(!txtValor.getText().toString().equals("")) {
                        // The checkbox maps to 1 or 0, matching the adapter, which shows 0 as
                        // "Desativado".
                        Integer ativo = 0;
                        if (chkAtivo.isChecked()) {
                            ativo = 1;
                        }
                        try {
                            Double valor = Double.valueOf(txtValor.getText().toString());
                            salvarTipoVeiculo(ativo, idTipoVeiculo, valor, txtNome.getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(getBaseContext(),"Informe o valor do tipo do veículo.", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getBaseContext(),"Informe o valor do tipo do veículo.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(),"Informe o nome do tipo do veículo.", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes on OK whether or not the input passed, so rejected text must
                // be typed again.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { dialog.cancel();}
        });
        builder.show();
    }

    private void findViews(){
        rvTipoVeiculo = (RecyclerView) findViewById(R.id.rvTipoVeiculo);
        btnAddTipoVeiculo = (ImageButton) findViewById(R.id.btnAddTipoVeiculo);
        swipeTipoVeiculo = (SwipeRefreshLayout) findViewById(R.id.swipeTipoVeiculo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The action-bar home button behaves like the back button.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        } else { return super.onOptionsItemSelected(item);}
    }

    /**
     * The dialog is created once, on first use, and reused by every request.
     */
    private void showProgressDialog(){
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // If no dialog was ever created or it is already closed, this does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
