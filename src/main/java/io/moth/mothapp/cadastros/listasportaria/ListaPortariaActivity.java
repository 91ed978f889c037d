/*
 * Shows the door lists fetched from the web service and lets the user add, edit and delete them
 * through dialogs. onCreate binds the views, then events reads the server host and database id
 * from SharedPreferences, sets up the RecyclerView and starts two loads: one for ticket types and
 * one for lists. Each loader clears and refills its own list field, and both the row adapter and
 * the edit dialog read those fields by position. Every request shows the shared progress dialog
 * and hides it in its callbacks, and a successful save or delete reloads the lists from the
 * server.
 */
package io.moth.mothapp.cadastros.listasportaria;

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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.tipoingresso.TipoIngresso;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.ws.OkHttpHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class ListaPortariaActivity extends AppCompatActivity{

    private RecyclerView rvListaPortaria;
    private ImageButton btnAddListaPortaria;
    /**
     * Created on first use by showProgressDialog and reused by every request after that.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Filled by carregaListasPortaria. Its order matches the rows on screen, so the click handlers
     * index it with the row position.
     */
    private List<ListasPortaria> listasportariaList = new ArrayList<>();
    /**
     * Filled by carregaTipoIngresso. The row adapter looks up type descriptions here, and the edit
     * dialog builds its spinner in this order, so spinner positions are indices into this list.
     */
    private List<TipoIngresso> tipoingressoList = new ArrayList<>();
    private AdapterListaPortaria mAdapter;
    private String ipMoth;
    /**
     * Sent as idBd on every request. It is -2 when nothing is stored under bdFuncionario.
     */
    private Integer iBD;
    private SwipeRefreshLayout swipeListaPortaria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistaportaria);
        // findViews must run first, because events uses the RecyclerView, button and swipe layout
        // that it assigns.
        findViews();
        events();
    }

    private void events() {

        // Both preferences are read before any loader runs, because the loaders build their URLs
        // from ipMoth and iBD.
        SharedPreferences getIpMoth = getSharedPreferences("ipMoth", MODE_PRIVATE);
        ipMoth = getIpMoth.getString("ipMoth", "0.0.0.0");

        SharedPreferences getIdBd = getSharedPreferences("bdFuncionario", MODE_PRIVATE);
        iBD = getIdBd.getInt("bdFuncionario", -2);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Listas Portaria");
        // The up arrow enabled here becomes a back press in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter receives the two list fields themselves, so it sees whatever the loaders
        // later put into them.
        mAdapter = new AdapterListaPortaria(listasportariaList, tipoingressoList);
        rvListaPortaria.setHasFixedSize(true); //DEIXA O RECYCLERLIST FIXO.

        /*ADAPTER DAS LISTAS DE PORTARIA.*/
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvListaPortaria.setLayoutManager(mLayoutManager);
        rvListaPortaria.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rvListaPortaria.setItemAnimator(new DefaultItemAnimator());
        rvListaPortaria.setAdapter(mAdapter);
        //Os tipos de ingresso são carregados antes, a lista mostra o tipo de cada uma.
        carregaTipoIngresso();
        carregaListasPortaria();

        /*ADICIONA UMA NOVA LISTA*/
        btnAddListaPortaria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 opens the dialog for a new list. The position is then never read, because
                // the dialog only reads listasportariaList for a nonzero id.
                infoListaPortaria(0,0);
            }
        });

        /*CHAMA AÇÃO DE EDITAR E EXCLUIR QUANTO CLICA NA LISTA*/

        rvListaPortaria.addOnItemTouchListener(new ClickRecycler(this,
                rvListaPortaria, new ClickRecycler.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {

                // Index 0 is Editar and index 1 is Excluir, matching the item checks below.
                final CharSequence[] items = {"Editar", "Excluir"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ListaPortariaActivity.this,
                        R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Selecione uma ação");

                builder.setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            // The captured position indexes the list as it stands when the action
                            // is chosen. The placeholder row has id 0, so editing it opens the
                            // dialog as a new list.
                            infoListaPortaria(listasportariaList.get(position).getIdListaPortaria(), position);
                        } else if (item == 1) {
                            // Deleting needs a second confirmation. Only the positive button sends
                            // the request, and the negative one does nothing.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            excluirListaPortaria(listasportariaList.get(position).getIdListaPortaria());
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(ListaPortariaActivity.this,
                                    R.style.AppCompatAlertDialogStyle);
                            builder.setMessage("Deseja excluir a lista?")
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

        swipeListaPortaria.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregaTipoIngresso();
                carregaListasPortaria();
                // The refresh spinner stops as soon as both requests have been started, not when
                // their callbacks run.
                swipeListaPortaria.setRefreshing(false);
            }
        });
    }

    /**
     * Loads the ticket types used by the spinner and by the type column of the rows. It does not
     * touch the adapter, so rows show new descriptions only when they are bound again, for example
     * after carregaListasPortaria sets a fresh adapter.
     */
    private void carregaTipoIngresso () {
        showProgressDialog();
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth +
                ":8080/MothAppWebService/webresources/moth/tipoingresso/list").newBuilder();
        // Every request carries the same fixed sWs value and the stored database id as query
        // parameters.
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        // The int argument differs by call site: 0 for the two loads, which have no body, 1 for
        // updates, 2 for inserts and 3 for deletes. How it is handled is up to OkHttpHandler.
        new OkHttpHandler(urlBuilder.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                //Converte o JSON para um Objeto, no caso, para lista de tipos de ingresso.
                Gson gson = new Gson();
                List<TipoIngresso> myList = gson.fromJson(result, new TypeToken<List<TipoIngresso>>() {}.getType());
                //Limpa a lista para evitar duplicar.
                tipoingressoList.clear();
                //Inseri os itens na lista de tipos de ingresso.
                if (myList.size() > 0) {
                    // Each parsed item is copied through the four-argument constructor, so any
                    // quantidade value in the JSON is dropped.
                    for (int i = 0; i < myList.size(); i++) {
                        TipoIngresso tipoingresso = new TipoIngresso(myList.get(i).getIdTipoIngresso(),
                                myList.get(i).getAtivo(), myList.get(i).getDescricao(), myList.get(i).getValor());
                        tipoingressoList.add(tipoingresso);
                    }

                }else {
                    // When the result is empty, a single placeholder with id 0 is added. The
                    // spinner then shows its text, and the OK check rejects it because its id is
                    // not greater than 0.
                    TipoIngresso tipoingresso = new TipoIngresso(0,0,
                            "Não possui tipo de ingressos cadastrados.", 0.00);
                    tipoingressoList.add(tipoingresso);
                }
                //Esconde o progress dialog.
                hideProgressDialog();
            }

            @Override
            public void onError() {
                // On failure the list keeps its previous contents, because clear only runs on
                // completion.
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * Loads the door lists, passing tipo=1 as an extra query parameter, and rebuilds the adapter
     * once they arrive.
     */
    private void carregaListasPortaria () {
        showProgressDialog();
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth +
                ":8080/MothAppWebService/webresources/moth/listasportaria/list").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("tipo", "1");
        new OkHttpHandler(urlBuilder.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                //Converte o JSON para um Objeto, no caso, para lista das listas de portaria.
                Gson gson = new Gson();
                List<ListasPortaria> myList = gson.fromJson(result, new TypeToken<List<ListasPortaria>>() {}.getType());
                //Limpa a lista para evitar duplicar.
                listasportariaList.clear();
                //Inseri os itens na lista.
                if (myList.size() > 0) {
                    for (int i = 0; i < myList.size(); i++) {
                        ListasPortaria listasportaria = new ListasPortaria(myList.get(i).getIdListaPortaria(),
                                myList.get(i).getIdTipoIngresso(), myList.get(i).getAtivo(), myList.get(i).getDescricao());
                        listasportariaList.add(listasportaria);
                    }

                }else {
                    // This placeholder with id 0 is added when the server returns no lists. The
                    // row adapter shows only its description and leaves the type and status blank.
                    ListasPortaria listasportaria = new ListasPortaria(0,0,0,
                            "Não possui listas cadastradas.");
                    listasportariaList.add(listasportaria);
                }
                //Envia a lista que foi montada para o adaptador.
                AdapterListaPortaria adapter = new AdapterListaPortaria(listasportariaList, tipoingressoList);
                // Setting a new adapter over the same two lists makes the RecyclerView rebind
                // every row. This also refreshes any type descriptions loaded since the last bind.
                rvListaPortaria.setAdapter(adapter);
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
     * Sends one list to the service as JSON: a positive id updates it and any other id inserts it.
     * For example, id 7 goes to listasportaria/upd with kind 1, and id 0 goes to
     * listasportaria/save with kind 2. The same values travel both in the query string and in the
     * form body.
     */
    private void salvaListaPortaria(Integer idListaPortaria, Integer idTipoIngresso, Integer ativo, String descricao){
        showProgressDialog();
        Gson gson = new Gson();
        //ENVIA AS INFORMAÇÕES PARA O WEBSERVICE
        ListasPortaria listasportaria = new ListasPortaria(idListaPortaria, idTipoIngresso, ativo, descricao);
        String acao;
        if (idListaPortaria > 0) {
            acao = "upd";
        } else {
            acao = "save";
        }

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth +
                ":8080/MothAppWebService/webresources/moth/listasportaria/"+ acao ).newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        // Gson serializes all four fields, including the public id, so the server receives the id
        // that decided between upd and save.
        urlBuilder.addQueryParameter("listasportaria", gson.toJson(listasportaria));

        FormBody body = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("listasportaria", gson.toJson(listasportaria))
                .build();
        //Verifica se o id da lista é maior que zero para dizer se é um UPDATE ou um INSERT
        if (idListaPortaria > 0) {
            new OkHttpHandler(urlBuilder.build().toString(), 1, body, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String result) {
                    // A successful change reloads the lists so the screen shows what the server
                    // now holds.
                    carregaListasPortaria();
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Lista Alterada.", Toast.LENGTH_SHORT).show();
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
                    carregaListasPortaria();
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Lista Incluída.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        }
    }
    //QUADRO QUE COLETA AS INFORMAÇÕES DA LISTA
    private void infoListaPortaria(final Integer idListaPortaria, final Integer position) {

        // One dialog serves both new and existing lists. An idListaPortaria of 0 means a new list;
        // otherwise position must index that list in listasportariaList.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Informe os dados da lista:");

        // The decor view is passed only so the inflated layout gets layout params. attachToRoot is
        // false because the dialog takes the view through setView.
        View layoutInput = LayoutInflater.from(this).inflate(R.layout.inputcadastrolistaportaria,
                (ViewGroup) getWindow().getDecorView().getRootView(), false);

        final CheckBox chkAtivo = (CheckBox) layoutInput.findViewById(R.id.chkAtivoListaPortaria);
        final EditText txtNome = (EditText) layoutInput.findViewById(R.id.txtDescricaoListaPortaria);
        final Spinner spTipoIngresso = (Spinner) layoutInput.findViewById(R.id.spTipoIngressoListaPortaria);

        //O spinner mostra a descrição de cada tipo de ingresso, na ordem da lista de tipos.
        List<String> tipos = new ArrayList<>();
        // Spinner entries follow the order of tipoingressoList, so a selected position maps
        // straight back to a type id.
        for (int i = 0; i < tipoingressoList.size(); i++) {
            tipos.add(tipoingressoList.get(i).getDescricao());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, tipos);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTipoIngresso.setAdapter(spinnerAdapter);

        builder.setView(layoutInput);

        if (idListaPortaria == 0) {
            // A new list is always active: the box is checked and locked, so the save sends ativo
            // 1.
            chkAtivo.setChecked(true);
            chkAtivo.setEnabled(false);
        }else {
            chkAtivo.setEnabled(true);
            // Existing values prefill the form. An ativo of 0 unchecks the box and any other value
            // checks it.
            if (listasportariaList.get(position).getAtivo() == 0) {
                chkAtivo.setChecked(false);
            } else {
                chkAtivo.setChecked(true);
            }
            txtNome.setText(listasportariaList.get(position).getDescricao());
            // Selects the spinner entry whose type id equals the list's type id. Without a match
            // the spinner keeps its default selection, and with several matches the last one is
            // chosen.
            for (int i = 0; i < tipoingressoList.size(); i++) {
                if (tipoingressoList.get(i).getIdTipoIngresso().equals(listasportariaList.get(position).getIdTipoIngresso())) {
                    spTipoIngresso.setSelection(i);
                }
            }
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Se o nome da lista não estiver vazio
                if (!txtNome.getText().toString().equals("")) {
                    // getSelectedItemPosition returns -1 when nothing is selected, which is why
                    // the position is checked for a lower bound before indexing.
                    int posicaoTipo = spTipoIngresso.getSelectedItemPosition();
                    //Se um tipo de ingresso foi escolhido
                    if (posicaoTipo >= 0 && tipoingressoList.get(posicaoTipo).getIdTipoIngresso() > 0) {
                        // The checkbox maps to 1 or 0, the same values the adapters compare
                        // against 0.
                        Integer ativo;
                        if (chkAtivo.isChecked()) {
                            ativo = 1;
                        }else {
                            ativo = 0;
                        }

                        salvaListaPortaria(idListaPortaria, tipoingressoList.get(posicaoTipo).getIdTipoIngresso(),
                                ativo, txtNome.getText().toString());
                    } else {
                        Toast.makeText(getBaseContext(), "Informe o tipo de ingresso da lista.", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getBaseContext(), "Informe o nome da lista.", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes on every path, including after a validation toast, so the
                // typed values are not kept for another try.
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
     * Deletes a list by id using kind 3, sending the id in both the query string and the form
     * body, and reloads the lists on success.
     */
    private void excluirListaPortaria(Integer idListaPortaria) {
        showProgressDialog();
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth +
                ":8080/MothAppWebService/webresources/moth/listasportaria/del").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("idListaPortaria", idListaPortaria.toString());

        FormBody body = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("idListaPortaria", idListaPortaria.toString())
                .build();

        new OkHttpHandler(urlBuilder.build().toString(), 3, body, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                carregaListasPortaria();
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Lista Excluída.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    private void findViews() {
        rvListaPortaria = findViewById(R.id.rvListaPortaria);
        btnAddListaPortaria = findViewById(R.id.btnAddListaPortaria);
        swipeListaPortaria = findViewById(R.id.swipeListaPortaria);
    }

    /**
     * The up arrow enabled in events acts as a back press. Any other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the single shared dialog, creating and configuring it only on the first call.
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
        // The guard makes a hide do nothing when no dialog exists yet or when another callback has
        // already dismissed it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
