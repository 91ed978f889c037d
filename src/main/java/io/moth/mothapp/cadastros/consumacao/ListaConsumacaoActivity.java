/*
 * Lists consumption entries fetched from a web service and lets the user add, edit, mark as
 * withdrawn and delete them. onCreate binds the views and then calls events(), which reads the
 * server address and database id from shared preferences. Only after that does carregaConsumacoes
 * build its URL from those values. Each write builds a URL and form body, sends them through
 * OkHttpHandler and, on success, reloads the whole list. consumacaoList is the shared state: the
 * adapters display it, and the item menu and edit dialog read entries from it by row position.
 */
package io.moth.mothapp.cadastros.consumacao;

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

public class ListaConsumacaoActivity extends AppCompatActivity {

    private RecyclerView rvConsumacao;
    private ImageButton btnAddConsumacao;
    private SwipeRefreshLayout swipeConsumacao;
    private AdapterListaConsumacao mAdapter;
    /**
     * Cleared and refilled on every load; dialog positions index straight into it, so its order
     * must match the rows shown.
     */
    private List<Consumacao> consumacaoList = new ArrayList<>();

    private ProgressDialog mProgressDialog;

    /**
     * Both are set in events() and are part of every request URL and body.
     */
    String ipMoth;
    Integer iBD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistaconsumacao);

        findViews();
        // Must run before carregaConsumacoes, because iBD is still null until events() reads it,
        // and iBD.toString() would then throw.
        events();

        carregaConsumacoes();
    }

    private void findViews() {
        rvConsumacao = findViewById(R.id.rvConsumacao);
        btnAddConsumacao = findViewById(R.id.btnAddConsumacao);
        swipeConsumacao = findViewById(R.id.swipeConsumacao);
    }

    private void carregaConsumacoes(){
        showProgressDialog();
        // The list endpoint is built from the stored host on port 8080.
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/consumacoes/list").newBuilder();
        httpBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        httpBuilder.addQueryParameter("idBd", iBD.toString());
        httpBuilder.addQueryParameter("tipo", "0");
        // Mode 0 with no form body; the response text arrives in onCompletion.
        new OkHttpHandler(httpBuilder.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<Consumacao>>(){}.getType();
                // Gson turns the JSON array into Consumacao objects using the generic list type
                // captured by the TypeToken.
                List<Consumacao> list = gson.fromJson(result, type);
                // Cleared before refilling, so repeated loads and swipe refreshes don't duplicate
                // rows.
                consumacaoList.clear();
                if(list.size()>0) {
                    for (int i = 0; i < list.size(); i++) {
                        Consumacao consuma = new Consumacao(
                                list.get(i).getIdConsumacao(),
                                list.get(i).getRetiradaConsumacao(),
                                list.get(i).getNomeConsumacao(),
                                list.get(i).getDocumentoConsumacao(),
                                list.get(i).getDataRetirada(),
                                list.get(i).getValorConsumacao()
                        );
                        consumacaoList.add(consuma);
                    }
                }else{
                    // An empty result becomes one row with id 0 that carries a message as its
                    // name. The adapter shows only its name, the item menu won't delete it, and
                    // choosing Edit on it opens the new-entry form.
                    Consumacao consuma = new Consumacao(0, 0, "Não possui consumações cadastradas.", "", "", 0.0);
                    consumacaoList.add(consuma);
                }

                // A new adapter is set on each load, built over the same shared list.
                AdapterListaConsumacao adapter = new AdapterListaConsumacao(consumacaoList);
                rvConsumacao.setAdapter(adapter);
                hideProgressDialog();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    private void salvaConsumacao(Integer idConsuma, Integer retirada, String nome, String documento, Double valor){

        showProgressDialog();
        Gson gson = new Gson();

        // Form values plus a fixed literal as the withdrawal date become the JSON payload.
        Consumacao consuma = new Consumacao(idConsuma, retirada, nome, documento, "1900-01-01 00:00:00", valor);
        String uri = "";
        // The id picks the endpoint: id 7 posts to .../consumacoes/upd, while id 0 posts to
        // .../consumacoes/save.
        if(idConsuma>0){
            uri = "upd";
        }else{
            uri = "save";
        }

        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/consumacoes/"+uri).newBuilder();
        httpBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        httpBuilder.addQueryParameter("idBd", iBD.toString());
        // The same three values go in both the query string and the form body.
        httpBuilder.addQueryParameter("consumacao", gson.toJson(consuma));

        FormBody formBody = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("consumacao", gson.toJson(consuma))
                .build();

        // Updates use mode 1 and inserts use mode 2; both reload the list on success, which shows
        // the progress dialog again.
        if(idConsuma>0){
            new OkHttpHandler(httpBuilder.build().toString(), 1, formBody, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String result) {
                    hideProgressDialog();
                    carregaConsumacoes();
                    Toast.makeText(getBaseContext(), "Consumação Alterada.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        }else {
            new OkHttpHandler(httpBuilder.build().toString(), 2, formBody, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String result) {
                    hideProgressDialog();
                    carregaConsumacoes();
                    Toast.makeText(getBaseContext(), "Consumação Incluída.", Toast.LENGTH_SHORT).show();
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
     * Opens the entry form. idConsumaca 0 means a new entry; otherwise posicao is the row in
     * consumacaoList whose values prefill the form.
     */
    private void infoConsumacao(Integer idConsumaca, Integer posicao){
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Informe os dados da consumação:");

        final EditText txtIdConsumacao;
        final EditText txtNomeConsuma;
        final EditText txtDocumentoConsuma;
        final EditText txtValorConsuma;
        final CheckBox chkRetirado;

        // The decor view is passed only as the parent for layout parameters; attachToRoot is
        // false, so the dialog is what holds the view.
        View view = LayoutInflater.from(this)
                .inflate(R.layout.inputconsumacao,
                        (ViewGroup) getWindow().getDecorView().getRootView(), false);

        chkRetirado = view.findViewById(R.id.chkRetiradaConsuma);
        txtIdConsumacao = view.findViewById(R.id.txtIdConsuma);
        txtNomeConsuma = view.findViewById(R.id.txtNomeConsuma);
        txtDocumentoConsuma = view.findViewById(R.id.txtDocumentoConsuma);
        txtValorConsuma = view.findViewById(R.id.txtValorConsuma);

        builder.setView(view);

        // The id sits in a disabled field and is read back on OK, where it decides between update
        // and insert.
        txtIdConsumacao.setText(String.valueOf(idConsumaca));
        txtIdConsumacao.setEnabled(false);

        // For a stored entry, a flag of 1 checks and locks the box, so a withdrawn entry can't be
        // unmarked here. Any other value leaves the box unchecked and editable.
        if(idConsumaca>0){
            //Consumação já cadastrada
            if(consumacaoList.get(posicao).getRetiradaConsumacao()==1){
                chkRetirado.setChecked(true);
                chkRetirado.setEnabled(false);
            }else{
                chkRetirado.setChecked(false);
                chkRetirado.setEnabled(true);
            }

            txtNomeConsuma.setText(consumacaoList.get(posicao).getNomeConsumacao());
            txtDocumentoConsuma.setText(consumacaoList.get(posicao).getDocumentoConsumacao());
            txtValorConsuma.setText(String.valueOf(consumacaoList.get(posicao).getValorConsumacao()));
        }else{
            //Nova consumação
            chkRetirado.setChecked(false);
            // New entries start unchecked with the box locked, so they are always sent with flag
            // 0.
            chkRetirado.setEnabled(false);
        }

        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Integer retiradoDig = 0;
                        // An empty name or an empty value shows a toast and sends nothing.
                        if(txtNomeConsuma.getText().toString().equals("")){
                            Toast.makeText(getBaseContext(), "Informe o nome da consumação.", Toast.LENGTH_SHORT).show();
                        }else{
                            if(txtValorConsuma.getText().toString().equals("")){
                                Toast.makeText(getBaseContext(), "Informe o valor da consumação.", Toast.LENGTH_SHORT).show();
                            }else{
                                if(chkRetirado.isChecked()){ retiradoDig = 1; }
                                // Both fields are parsed here. "12.50" becomes 12.5, but text such
                                // as "12,50" makes Double.valueOf throw NumberFormatException,
                                // which is reported as a missing value.
                                try {
                                    salvaConsumacao(Integer.valueOf(txtIdConsumacao.getText().toString()), retiradoDig, txtNomeConsuma.getText().toString(), txtDocumentoConsuma.getText().toString(), Double.valueOf(txtValorConsuma.getText().toString()));
                                } catch (NumberFormatException e) {
                                    Toast.makeText(getBaseContext(), "Informe o valor da consumação.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // The dialog closes after every OK press, whether or not the entry was
                        // sent.
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    /**
     * Sends the id in both the query string and the form body with mode 3, then reloads the list
     * on success.
     */
    private void excluirConsumacao(Integer idConsuma){
        showProgressDialog();
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/consumacoes/del").newBuilder();
        httpBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        httpBuilder.addQueryParameter("idBd", iBD.toString());
        httpBuilder.addQueryParameter("idConsumacao", idConsuma.toString());

        FormBody formBody = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("idConsumacao", idConsuma.toString())
                .build();
        new OkHttpHandler(httpBuilder.build().toString(), 3, formBody, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                hideProgressDialog();
                carregaConsumacoes();
                Toast.makeText(getBaseContext(), "Consumação Excluída.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * Loads the connection settings, configures the action bar and RecyclerView, and wires the add
     * button, the row taps and the swipe refresh.
     */
    private void events(){
        SharedPreferences prefs = getSharedPreferences("ipMoth", MODE_PRIVATE);
        ipMoth = prefs.getString("ipMoth", "0.0.0.0");
        SharedPreferences prefsBd = getSharedPreferences("bdFuncionario", MODE_PRIVATE);
        // Falls back to -2 when no database id has been saved.
        iBD = prefsBd.getInt("bdFuncionario", -2);

        // enabling action bar app icon
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Consumações");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // An adapter is set at once over the still-empty list, so the RecyclerView has one before
        // the first load replaces it.
        mAdapter = new AdapterListaConsumacao(consumacaoList);
        rvConsumacao.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvConsumacao.setLayoutManager(mLayoutManager);
        rvConsumacao.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvConsumacao.setItemAnimator(new DefaultItemAnimator());
        rvConsumacao.setAdapter(mAdapter);

        btnAddConsumacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Inclusão de consumação
                infoConsumacao(0,0);
            }
        });

        rvConsumacao.addOnItemTouchListener(new ClickRecycler(this, rvConsumacao, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                //Alteração ou exclusão
                final CharSequence[] items = {"Editar", "Excluir"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ListaConsumacaoActivity.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Selecione uma ação");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if(item==0){
                            infoConsumacao(consumacaoList.get(position).getIdConsumacao(), position);
                        }else if (item==1 && consumacaoList.get(position).getIdConsumacao()>0){
                            excluirConsumacao(consumacaoList.get(position).getIdConsumacao());
                        }
                    }
                });
                builder.show();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        swipeConsumacao.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregaConsumacoes();
                // The swipe spinner stops straight away, and the progress dialog shows the load
                // instead.
                swipeConsumacao.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if  (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showProgressDialog(){
        // Created once on first use and reused by every later show.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog(){
        // Does nothing if the dialog was never created or is already hidden, so a load that
        // finishes after another one has closed it does no harm.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
