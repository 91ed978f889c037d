/*
 * Lists ticket types loaded from a web service and lets the user add, edit or delete them through
 * dialogs. onCreate binds the views, then events reads the server address and database id from
 * SharedPreferences, sets up the RecyclerView and starts the first load. A successful save or
 * delete reloads the whole list from the server, so tipoingressoList is rebuilt each time and
 * click handlers index into it by adapter position. Each request shows the shared progress dialog
 * before it starts and hides it in both the success and the error callbacks.
 */
package io.moth.mothapp.cadastros.tipoingresso;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.ws.OkHttpHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class ListaTipoIngressoActivity extends AppCompatActivity{

    private RecyclerView rvTipoIngresso;
    private ImageButton btnAddTipoIngresso;
    private ProgressDialog mProgressDialog;
    /**
     * The single list that carregaTipoIngresso clears and refills; the adapter and every click
     * handler read this same instance.
     */
    private List<TipoIngresso> tipoingressoList = new ArrayList<>();
    private AdapterListaTipoIngresso mAdapter;
    /**
     * ipMoth and iBD are set in events and go into every request URL, so they must be read before
     * the first call to carregaTipoIngresso.
     */
    private String ipMoth;
    private Integer iBD;
    private SwipeRefreshLayout swipeTipoIngresso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistatipoingresso);
        // findViews must run first, because events dereferences the three views it assigns.
        findViews();
        events();
    }

    private void events() {

        SharedPreferences getIpMoth = getSharedPreferences("ipMoth", MODE_PRIVATE);
        ipMoth = getIpMoth.getString("ipMoth", "0.0.0.0");

        SharedPreferences getIdBd = getSharedPreferences("bdFuncionario", MODE_PRIVATE);
        // Defaults to -2 when no id is stored; the value is sent as idBd without any check.
        iBD = getIdBd.getInt("bdFuncionario", -2);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Tipo Ingresso");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Gives the RecyclerView an adapter before the data arrives. carregaTipoIngresso later
        // installs a fresh adapter, so mAdapter is not the one displayed after the first load.
        mAdapter = new AdapterListaTipoIngresso(tipoingressoList);
        rvTipoIngresso.setHasFixedSize(true); //DEIXA O RECYCLERLIST FIXO.

        /*ADAPTER DO TIPO DE INGRESSO.*/
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvTipoIngresso.setLayoutManager(mLayoutManager);
        rvTipoIngresso.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rvTipoIngresso.setItemAnimator(new DefaultItemAnimator());
        rvTipoIngresso.setAdapter(mAdapter);
        // The load is asynchronous, so the list stays empty until onCompletion runs.
        carregaTipoIngresso();

        /*ADICIONA UM NOVO TIPO DE INGRESSO*/
        btnAddTipoIngresso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 tells infoTipoIngresso to open an empty form; with id 0 it never reads the
                // position, so the 0 passed here is unused.
                infoTipoIngresso(0,0);
            }
        });

        /*CHAMA AÇÃO DE EDITAR E EXCLUIR QUANTO CLICA NO TIPO INGRESSO*/

        rvTipoIngresso.addOnItemTouchListener(new ClickRecycler(this,
                rvTipoIngresso, new ClickRecycler.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // Index 0 is edit and index 1 is delete, matching the checks in the handler below.
                final CharSequence[] items = {"Editar", "Excluir"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ListaTipoIngressoActivity.this,
                        R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Selecione uma ação");

                builder.setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            // Editing the placeholder row passes its id 0, so the form opens empty
                            // and saving it creates a new record.
                            infoTipoIngresso(tipoingressoList.get(position).getIdTipoIngresso(), position);
                        } else if (item == 1 && tipoingressoList.get(position).getIdTipoIngresso() > 0) {
                            // Delete is offered only for ids above zero; choosing "Excluir" on the
                            // placeholder row does nothing.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // The id is read from the list when "Sim" is pressed,
                                            // not when the row was tapped, using the position
                                            // captured at the tap.
                                            excluirTipoIngresso(tipoingressoList.get(position).getIdTipoIngresso());
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // "Não" needs no action because the AlertDialog closes
                                            // itself after any button press.
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(ListaTipoIngressoActivity.this,
                                    R.style.AppCompatAlertDialogStyle);
                            builder.setMessage("Deseja excluir o tipo de ingresso?")
                                    .setPositiveButton("Sim", dialogClickListener)
                                    .setNegativeButton("Não", dialogClickListener).show();
                        }
                    }
                });
                builder.show();
            }

            @Override
            public void onItemLongClick(View view, int position) {


            }
        }));

        swipeTipoIngresso.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregaTipoIngresso();
                // This runs right after the request starts, so the swipe spinner stops at once and
                // the progress dialog shows the load instead.
                swipeTipoIngresso.setRefreshing(false);
            }
        });
    }

    /**
     * Sends a request to the list endpoint in mode 0 with no body, parses the JSON array it
     * returns, and rebuilds tipoingressoList from it.
     */
    private void carregaTipoIngresso () {
        showProgressDialog();
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth +
                ":8080/MothAppWebService/webresources/moth/tipoingresso/list").newBuilder();
        // sWs and idBd are sent with every call in this class: on list as query parameters only,
        // on the others both in the URL and in the form body.
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        new OkHttpHandler(urlBuilder.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                //Converte o JSON para um Objeto, no caso, para lista de tipos de ingresso.
                Gson gson = new Gson();
                // The TypeToken carries the generic element type, so Gson builds TipoIngresso
                // objects instead of untyped maps.
                List<TipoIngresso> myList = gson.fromJson(result, new TypeToken<List<TipoIngresso>>() {}.getType());
                //Limpa a lista para evitar duplicar.
                tipoingressoList.clear();
                //Inseri os itens na lista de tipos de ingresso.
                if (myList.size() > 0) {
                    for (int i = 0; i < myList.size(); i++) {
                        // Each parsed item is copied into a new object through the four-argument
                        // constructor, so only id, ativo, descricao and valor survive.
                        TipoIngresso tipoingresso = new TipoIngresso(myList.get(i).getIdTipoIngresso(),
                                myList.get(i).getAtivo(), myList.get(i).getDescricao(), myList.get(i).getValor());
                        tipoingressoList.add(tipoingresso);
                    }

                }else {
                    // An empty result becomes a single row with id 0. The adapter then shows only
                    // this message, and id 0 keeps the row from being deleted.
                    TipoIngresso tipoingresso = new TipoIngresso(0,0,
                            "Não possui tipo de ingressos cadastrados.", 0.00);
                    tipoingressoList.add(tipoingresso);
                }
                //Envia a lista que foi montada para o adaptador.
                AdapterListaTipoIngresso adapter = new AdapterListaTipoIngresso(tipoingressoList);
                // A new adapter is set on each load instead of notifying mAdapter, which makes the
                // RecyclerView rebind every row.
                rvTipoIngresso.setAdapter(adapter);
                //Esconde o progress dialog.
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
     * Chooses the endpoint by id: id 5 builds .../tipoingresso/upd and uses handler mode 1, while
     * id 0 builds .../tipoingresso/save and uses mode 2. The same JSON object is sent both as a
     * query parameter and in the form body.
     */
    private void salvaTipoIngresso(Integer idTipoIngresso, String descricao, Integer ativo, Double valor){
        showProgressDialog();
        Gson gson = new Gson();
        //ENVIA AS INFORMAÇÕES PARA O WEBSERVICE
        TipoIngresso tipoingresso = new TipoIngresso(idTipoIngresso, ativo, descricao, valor);
        String acao;
        if (idTipoIngresso > 0) {
            acao = "upd";
        } else {
            acao = "save";
        }

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth +
                ":8080/MothAppWebService/webresources/moth/tipoingresso/"+ acao ).newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        // The object is serialized into the URL here and again into the form body below, so both
        // carry identical data.
        urlBuilder.addQueryParameter("tipoingresso", gson.toJson(tipoingresso));

        FormBody body = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("tipoingresso", gson.toJson(tipoingresso))
                .build();
        //Verifica se o id do tipo de ingresso é maior que zero para dizer se é um UPDATE ou um INSERT
        if (idTipoIngresso > 0) {
            new OkHttpHandler(urlBuilder.build().toString(), 1, body, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String result) {
                    hideProgressDialog();
                    // The dialog is hidden and then shown again by the reload, so the list
                    // reflects what the server stored rather than a local edit.
                    carregaTipoIngresso();
                    Toast.makeText(getBaseContext(), "Tipo Ingresso Alterado.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        }else {
            new OkHttpHandler(urlBuilder.build().toString(), 2, body, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String result) {
                    hideProgressDialog();
                    carregaTipoIngresso();
                    Toast.makeText(getBaseContext(), "Tipo Ingresso Incluído.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        }
    }
    //QUADRO QUE COLETA AS INFORMAÇÕES DO TIPO DE INGRESSO
    private void infoTipoIngresso(final Integer idTipoIngresso, final Integer position) {

        // Builds the input form. An id of 0 means a new record; otherwise the fields are prefilled
        // from tipoingressoList at position, which must then be a valid index.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Informe os dados do tipo do ingresso:");

        // The root view is passed only to resolve layout parameters; attachToRoot is false because
        // setView attaches the form to the dialog.
        View layoutInput = LayoutInflater.from(this).inflate(R.layout.inputtipoingresso,
                (ViewGroup) getWindow().getDecorView().getRootView(), false);

        final CheckBox chkAtivo = (CheckBox) layoutInput.findViewById(R.id.chkAtivoTipoIngresso);
        final EditText txtValor = (EditText) layoutInput.findViewById(R.id.txtValorTipoIngresso);
        final EditText txtNome = (EditText) layoutInput.findViewById(R.id.txtDescricaoTipoIngresso);

        builder.setView(layoutInput);

        if (idTipoIngresso == 0) {
            // For a new entry the checkbox is forced on and disabled, so every new ticket type is
            // saved as active.
            chkAtivo.setChecked(true);
            chkAtivo.setEnabled(false);
        }else {
            chkAtivo.setEnabled(true);
            if (tipoingressoList.get(position).getAtivo() == 0) {
                chkAtivo.setChecked(false);
            } else {
                chkAtivo.setChecked(true);
            }
            // The value is shown through String.valueOf, so 15.0 appears as "15.0".
            txtValor.setText(String.valueOf(tipoingressoList.get(position).getValor()));
            txtNome.setText(tipoingressoList.get(position).getDescricao());
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Se o nome do ingresso não estiver vazio
                if (!txtNome.getText().toString().equals("")) {
                    //Se o valor do ingresso não estiver vazio
                    if (!txtValor.getText().toString().equals("")) {
                        Integer ativo;
                        if (chkAtivo.isChecked()) {
                            ativo = 1;
                        }else {
                            ativo = 0;
                        }
                        try {
                            // Double.valueOf accepts "15" or "15.5", but "15,5" throws
                            // NumberFormatException, which is caught below and reported as a
                            // missing value.
                            Double valor = Double.valueOf(txtValor.getText().toString());

                            salvaTipoIngresso(idTipoIngresso, txtNome.getText().toString(), ativo, valor);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getBaseContext(), "Informe o valor do ingresso.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "Informe o valor do ingresso.", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getBaseContext(), "Informe o nome do ingresso.", Toast.LENGTH_SHORT).show();
                }
                // The form is dismissed even when validation fails, so the user must reopen it and
                // what they typed is lost.
                dialog.dismiss();

            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Sends the id to the del endpoint in handler mode 3, then reloads the list after a successful
     * response.
     */
    private void excluirTipoIngresso(Integer idTipoIngresso) {
        showProgressDialog();
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth +
                ":8080/MothAppWebService/webresources/moth/tipoingresso/del").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("idTipoIngresso", idTipoIngresso.toString());

        FormBody body = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("idTipoIngresso", idTipoIngresso.toString())
                .build();

        new OkHttpHandler(urlBuilder.build().toString(), 3, body, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                hideProgressDialog();
                carregaTipoIngresso();
                Toast.makeText(getBaseContext(), "Tipo Ingresso Excluído.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    private void findViews() {
        rvTipoIngresso = findViewById(R.id.rvTipoIngresso);
        btnAddTipoIngresso = findViewById(R.id.btnAddTipoIngresso);
        swipeTipoIngresso = findViewById(R.id.swipeTipoIngresso);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles the up arrow enabled in events by acting like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the dialog once and reuses it; each request calls show on the same instance.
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
        // Does nothing when the dialog was never created or is already hidden, so every callback
        // can call this without checking first.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
