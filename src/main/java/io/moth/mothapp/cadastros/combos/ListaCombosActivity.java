/*
 * Shows the combos stored on a remote web service in a pull-to-refresh list and lets the user add,
 * edit or delete them through dialogs. The server host and database id are read from shared
 * preferences once in events() and then put into every request URL. Each request goes through an
 * OkHttpHandler with a callback, and every successful write ends by calling carregaCombos(), which
 * rebuilds combosList and attaches a new adapter. The edit dialog built by infoCombo() shares
 * combosProdutosList with carregaProdutos(), which fills it for the selected type. The dialog's OK
 * handler then reads the checked entries back from that list and passes them to salvaCombo().
 */
package io.moth.mothapp.cadastros.combos;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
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
import okhttp3.RequestBody;

/**
 * Activity whose fields hold the list state shared between the list screen and the edit dialog;
 * one progress dialog is created lazily and reused by every request.
 */
@SuppressWarnings("deprecation")
public class ListaCombosActivity extends AppCompatActivity {

    private SwipeRefreshLayout swipeCombos;

    private RecyclerView rvCombos;
    /**
     * Adapter attached in events(); carregaCombos() later replaces it on the RecyclerView with a
     * fresh AdapterListaCombos over the same list.
     */
    private AdapterListaCombos mAdapter;
    /**
     * Adapter for the product list inside the edit dialog, recreated each time infoCombo() opens
     * the dialog.
     */
    private AdapterListaComboProduto mAdapterProduto;

    /**
     * Backing list of the combo rows; positions delivered by item clicks index into it, so it must
     * stay in step with what the RecyclerView shows.
     */
    private List<Combos> combosList = new ArrayList<>();
    /**
     * Products offered for the combo being edited, refilled by carregaProdutos(); each entry's
     * getbCombo() flag decides whether it is sent on save.
     */
    private List<CombosProdutos> combosProdutosList = new ArrayList<>();

    private String ipMoth;
    /**
     * Database id sent as idBd on every request, defaulting to -2 when absent; requests call
     * toString() on it, so events() must assign it before any request method runs.
     */
    private Integer iBD;
    private ProgressDialog mProgressDialog;
    private ImageButton btnAddCombo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistacombos);

        // Views are looked up before events() wires adapters and listeners to them, otherwise
        // those fields would still be null.
        findViews();
        events();
    }

    /**
     * Handles the action-bar up arrow enabled in events() by behaving like the back button; any
     * other item falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Reads the connection settings, configures the action bar and the list, attaches the click
     * and refresh listeners, and finally starts the first load.
     */
    private void events(){
        SharedPreferences ipMothPref = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
        ipMoth = ipMothPref.getString("ipMoth","0.0.0.0");

        SharedPreferences iBDPref = getSharedPreferences("bdFuncionario", Context.MODE_PRIVATE);
        iBD = iBDPref.getInt("bdFuncionario",-2);

        // Turns on the up arrow that onOptionsItemSelected() answers.
        getSupportActionBar().setHomeButtonEnabled (true);
        getSupportActionBar().setDisplayShowHomeEnabled (true);
        getSupportActionBar().setTitle("Combos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter = new AdapterListaCombos(combosList);
        rvCombos.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvCombos.setLayoutManager(mLayoutManager);
        rvCombos.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvCombos.setItemAnimator(new DefaultItemAnimator());
        rvCombos.setAdapter(mAdapter);

        // The add button opens the dialog with id 0, which infoCombo() treats as a new combo; the
        // position argument is not read on that path.
        btnAddCombo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoCombo(0,0);
            }
        });

        // A tap on a row offers Edit or Delete; position is final so the nested dialog callbacks
        // act on the row that was tapped.
        rvCombos.addOnItemTouchListener(new ClickRecycler(this, rvCombos, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                CharSequence items[] = new CharSequence[] {"Editar", "Excluir"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ListaCombosActivity.this,R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Selecione uma ação");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Edit passes the row's id and position so infoCombo() can prefill from
                        // combosList. Delete is offered only for ids above zero, which excludes
                        // the id-0 placeholder row that carregaCombos() adds when the server
                        // returns no combos.
                        if (which == 0){
                            infoCombo(combosList.get(position).getIdCombo(),position);
                        }else if(which == 1 && combosList.get(position).getIdCombo() > 0){
                            // Both confirmation buttons share this listener; only BUTTON_POSITIVE
                            // deletes, and the negative button just closes the dialog.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            excluirCombo(combosList.get(position).getIdCombo());
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(ListaCombosActivity.this,R.style.AppCompatAlertDialogStyle);
                            builder.setMessage("Deseja excluir o combo?").setPositiveButton("Sim", dialogClickListener)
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

        // Pull-to-refresh reloads the list; the swipe indicator is cleared as soon as
        // carregaCombos() returns, and that method opens the progress dialog itself.
        swipeCombos.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregaCombos();
                swipeCombos.setRefreshing(false);
            }
        });

        // First load, run only after the adapter and listeners exist.
        carregaCombos();
    }

    /**
     * Fetches every combo for the current database and replaces the contents of combosList with
     * them. The URL is assembled with HttpUrl so that query values are percent-encoded; reads use
     * mode 0 with a null body.
     */
    private void carregaCombos(){

        showProgressDialog();

        HttpUrl.Builder httpBuider = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/combos/list").newBuilder();
        httpBuider.addQueryParameter("sWs","YOUR_WS_SECRET");
        httpBuider.addQueryParameter("idBd",iBD.toString());
        String jsonUrl = httpBuider.build().toString();

        OkHttpHandler okHttpHandler = new OkHttpHandler(jsonUrl,0,null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String retorno) {
                Gson gson = new Gson();
                // Gson needs the TypeToken to keep the List<Combos> element type, which erasure
                // would otherwise lose.
                List<Combos> itemsSearchList = gson.fromJson(retorno, new TypeToken<List<Combos>>(){}.getType());

                // Cleared before refilling so a reload does not append duplicates of rows already
                // shown.
                combosList.clear();

                if(itemsSearchList.size() > 0) {
                    // Each parsed item is copied into a new Combos built from its five getters:
                    // id, ativo, descricao, valor and tipo.
                    for (int i = 0; i < itemsSearchList.size(); i++) {
                        Combos itemsAdd = new Combos(
                                itemsSearchList.get(i).getIdCombo(),
                                itemsSearchList.get(i).getAtivo(),
                                itemsSearchList.get(i).getDescricao(),
                                itemsSearchList.get(i).getValor(),
                                itemsSearchList.get(i).getTipo());
                        combosList.add(itemsAdd);

                    }
                }else{
                    // An empty result becomes one placeholder row with id 0 and the message as its
                    // description; choosing Edit on it opens the dialog as a new combo, since its
                    // id is 0.
                    Combos itemsAdd = new Combos(0,0,"Não possui combos cadastrados.",0.00,0);
                    combosList.add(itemsAdd);
                }

                // A new adapter is attached over the same list rather than notifying the existing
                // one.
                AdapterListaCombos adapterItems = new AdapterListaCombos(combosList);
                rvCombos.setAdapter(adapterItems);
                hideProgressDialog();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(ListaCombosActivity.this.getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandler.execute();

    }

    /**
     * Loads the products for combo idCombo and type index tipo into combosProdutosList and shows
     * them in rvProdutos, the RecyclerView of the open dialog.
     */
    private void carregaProdutos(final Integer idCombo, final Integer position, final Integer tipo,final RecyclerView rvProdutos){

        showProgressDialog();

        HttpUrl.Builder httpBuider = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/combos/produtosCombo").newBuilder();
        httpBuider.addQueryParameter("sWs","YOUR_WS_SECRET");
        httpBuider.addQueryParameter("idBd",iBD.toString());
        httpBuider.addQueryParameter("idCombo",idCombo.toString());
        httpBuider.addQueryParameter("tipo",tipo.toString());
        String jsonUrl = httpBuider.build().toString();

        OkHttpHandler okHttpHandler = new OkHttpHandler(jsonUrl,0,null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String retorno) {
                Gson gson = new Gson();
                List<CombosProdutos> itemsSearchList = gson.fromJson(retorno, new TypeToken<List<CombosProdutos>>(){}.getType());

                // Cleared first so products loaded for a previously selected type do not remain.
                combosProdutosList.clear();

                if(itemsSearchList.size() > 0) {
                    for (int i = 0; i < itemsSearchList.size(); i++) {
                        CombosProdutos itemsAdd = new CombosProdutos(
                                itemsSearchList.get(i).getIdComboProduto(),
                                itemsSearchList.get(i).getIdCombo(),
                                itemsSearchList.get(i).getIdProduto(),
                                itemsSearchList.get(i).getUnidadeSaida(),
                                itemsSearchList.get(i).getDescricaoProduto(),
                                itemsSearchList.get(i).getbCombo());
                        combosProdutosList.add(itemsAdd);

                    }
                }else{
                    // With no products the toast is shown and the list stays empty; the adapter
                    // below is still replaced, so the dialog shows an empty list.
                    Toast.makeText(ListaCombosActivity.this.getBaseContext(), "Não possui produtos disponíveis.", Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                }

                AdapterListaComboProduto adapterItems = new AdapterListaComboProduto(combosProdutosList);
                rvProdutos.setAdapter(adapterItems);
                hideProgressDialog();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(ListaCombosActivity.this.getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandler.execute();

    }

    /**
     * Builds and shows the create/edit dialog. An idCombo of 0 means a new combo; otherwise
     * position must index the matching row in combosList, which supplies the prefilled values.
     */
    private void infoCombo(final Integer idCombo, final Integer position){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Informe os dados do produto:");

        // The window root is passed only so the layout gets its params; attachToRoot is false
        // because the dialog holds the view.
        View mView = LayoutInflater.from(this).inflate(R.layout.inputcombo, (ViewGroup) getWindow().getDecorView().getRootView(), false);

        final CheckBox chkAtivo = (CheckBox) mView.findViewById(R.id.chkAtivoCombo);
        final EditText txtId = (EditText) mView.findViewById(R.id.txtIdCombo);
        final EditText txtValor = (EditText) mView.findViewById(R.id.txtValorCombo);
        final EditText txtDescricao = (EditText) mView.findViewById(R.id.txtDescricaoCombo);
        final RecyclerView rvProdutoCombo = (RecyclerView) mView.findViewById(R.id.rvProdutoCombo);
        final Spinner spTipoCombo = (Spinner) mView.findViewById(R.id.spTipoCombo);

        // Spinner entries come from the tipoproduto array, and the combo's tipo is stored as the
        // selected index into it.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.tipoproduto,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTipoCombo.setAdapter(adapter);

        // The dialog list uses combosProdutosList, the same list that carregaProdutos() fills and
        // the OK handler reads.
        mAdapterProduto = new AdapterListaComboProduto(combosProdutosList);
        rvProdutoCombo.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvProdutoCombo.setLayoutManager(mLayoutManager);
        rvProdutoCombo.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvProdutoCombo.setItemAnimator(new DefaultItemAnimator());
        rvProdutoCombo.setAdapter(mAdapterProduto);

        builder.setView(mView);

        // The id is shown read-only and later parsed back as the id to save; a value of 0 makes
        // salvaCombo() use the save endpoint.
        txtId.setText(String.valueOf(idCombo));
        txtId.setEnabled(false);

        // New combos start checked as active with the box locked; existing ones copy ativo, valor,
        // descricao and tipo from their row, and any ativo other than 0 checks the box.
        if(idCombo == 0) {
            chkAtivo.setChecked(true);
            chkAtivo.setEnabled(false);
        }else{
            chkAtivo.setEnabled(true);
            if(combosList.get(position).getAtivo() == 0) {
                chkAtivo.setChecked(false);
            }else{
                chkAtivo.setChecked(true);
            }
            txtValor.setText(String.valueOf(combosList.get(position).getValor()));
            txtDescricao.setText(combosList.get(position).getDescricao());
            spTipoCombo.setSelection(combosList.get(position).getTipo());

        }

        // OK checks the description first, then the value; each failure shows a toast, and the
        // dialog is dismissed in every case, so invalid input discards what was typed.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (!txtDescricao.getText().toString().equals("")){

                    if (!txtValor.getText().toString().equals("")) {

                        List<CombosProdutos> productsCombos = new ArrayList<>();

                        // Only products whose getbCombo() flag is true are copied into the list
                        // sent on save; for example, four loaded products with two checked send
                        // two entries.
                        for (int i = 0; i < combosProdutosList.size(); i++) {
                            if (combosProdutosList.get(i).getbCombo()) {
                                CombosProdutos adicionaMarcados = new CombosProdutos(
                                        combosProdutosList.get(i).getIdComboProduto(),
                                        combosProdutosList.get(i).getIdCombo(),
                                        combosProdutosList.get(i).getIdProduto(),
                                        combosProdutosList.get(i).getUnidadeSaida(),
                                        combosProdutosList.get(i).getDescricaoProduto(),
                                        combosProdutosList.get(i).getbCombo());
                                productsCombos.add(adicionaMarcados);
                            }
                        }

                        // The checkbox maps to 1 for checked and 0 for unchecked in the ativo
                        // field.
                        Integer ativo;
                        if (chkAtivo.isChecked()) {
                            ativo = 1;
                        }else{
                            ativo = 0;
                        }

                        // Double.valueOf rejects text such as "12,50" with a
                        // NumberFormatException, which is reported as a missing value.
                        try {
                            Integer idComboEditado = Integer.valueOf(txtId.getText().toString());
                            Double valor = Double.valueOf(txtValor.getText().toString());
                            Combos combos = new Combos(idComboEditado,ativo,txtDescricao.getText().toString(),valor, spTipoCombo.getSelectedItemPosition());
                            salvaCombo(combos,productsCombos);
                        } catch (NumberFormatException e) {
                            Toast.makeText(ListaCombosActivity.this.getBaseContext(),"Informe o valor do combo.",Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(ListaCombosActivity.this.getBaseContext(),"Informe o valor do combo.",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ListaCombosActivity.this.getBaseContext(),"Informe o nome do combo.",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Reloads the product list whenever the combo type changes
        spTipoCombo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The product list is only filled from here, so it always reflects the selected
                // type; checks made before changing the type are lost because the list is refilled
                // from the server.
                carregaProdutos(idCombo,i,spTipoCombo.getSelectedItemPosition(),rvProdutoCombo);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        builder.show();
    }

    /**
     * Sends a combo and its selected products: an id above 0 goes to the upd endpoint and any
     * other id goes to save. The same data is sent both as query parameters and as a form body,
     * and the list is reloaded on success.
     */
    private void salvaCombo(Combos combos, List<CombosProdutos> comboProdutos){
        showProgressDialog();
        Gson gson = new Gson();

        String acao;
        if (combos.getIdCombo() > 0){
            acao = "upd";
        }else{
            acao = "save";
        }

        HttpUrl.Builder httpBuider = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/combos/"+acao).newBuilder();
        httpBuider.addQueryParameter("sWs","YOUR_WS_SECRET");
        httpBuider.addQueryParameter("idBd",iBD.toString());
        // Both values are serialized to JSON by Gson; the product list becomes a JSON array, which
        // is empty when no product is checked.
        httpBuider.addQueryParameter("combo",gson.toJson(combos));
        httpBuider.addQueryParameter("comboprodutos",gson.toJson(comboProdutos));
        String jsonUrl = httpBuider.build().toString();

        RequestBody requestBody = new FormBody.Builder()
                .add("sWs","YOUR_WS_SECRET")
                .add("idBd",iBD.toString())
                .add("combo", gson.toJson(combos))
                .add("comboprodutos",gson.toJson(comboProdutos))
                .build();


        // The two branches differ only in the endpoint already chosen, the OkHttpHandler mode (1
        // or 2) and the success message.
        if (combos.getIdCombo() > 0){
            OkHttpHandler okHttpHandler = new OkHttpHandler(jsonUrl,1,requestBody, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String retorno) {
                    hideProgressDialog();
                    // Reloading after the write makes the list show the server's state;
                    // carregaCombos() opens the progress dialog again right after it was hidden.
                    carregaCombos();
                    Toast.makeText(ListaCombosActivity.this.getBaseContext(), "Combo Alterado.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(ListaCombosActivity.this.getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            });
            okHttpHandler.execute();
        }else{
            OkHttpHandler okHttpHandler = new OkHttpHandler(jsonUrl,2,requestBody, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String retorno) {
                    hideProgressDialog();
                    carregaCombos();
                    Toast.makeText(ListaCombosActivity.this.getBaseContext(), "Combo Incluído.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(ListaCombosActivity.this.getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            });
            okHttpHandler.execute();
        }

    }

    /**
     * Deletes the combo with the given id, sending it in the URL and in the form body with mode 3,
     * and reloads the list on success. It is reached only from the confirmation dialog, after the
     * id above 0 check.
     */
    private void excluirCombo(Integer idCombo){

        showProgressDialog();

        HttpUrl.Builder httpBuider = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/combos/del").newBuilder();
        httpBuider.addQueryParameter("sWs","YOUR_WS_SECRET");
        httpBuider.addQueryParameter("idBd",iBD.toString());
        httpBuider.addQueryParameter("idCombo",idCombo.toString());
        String jsonUrl = httpBuider.build().toString();

        RequestBody requestBody = new FormBody.Builder()
                .add("sWs","YOUR_WS_SECRET")
                .add("idBd",iBD.toString())
                .add("idCombo",idCombo.toString())
                .build();


        OkHttpHandler okHttpHandler = new OkHttpHandler(jsonUrl,3,requestBody, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String retorno) {
                hideProgressDialog();
                carregaCombos();
                Toast.makeText(ListaCombosActivity.this.getBaseContext(), "Combo Excluído.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(ListaCombosActivity.this.getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandler.execute();

    }

    /**
     * Must run after setContentView, since the ids are looked up in the inflated layout.
     */
    private void findViews(){
        rvCombos = (RecyclerView) findViewById(R.id.rvCombos);
        btnAddCombo = (ImageButton) findViewById(R.id.btnAddCombo);
        swipeCombos = (SwipeRefreshLayout) findViewById(R.id.swipeCombos);
    }

    /**
     * Creates the dialog on first use and reuses the same instance afterwards, so overlapping
     * requests share one progress dialog.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(ListaCombosActivity.this,R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }
    /**
     * Does nothing if the dialog was never created or is already hidden, so callbacks may call it
     * more than once.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
