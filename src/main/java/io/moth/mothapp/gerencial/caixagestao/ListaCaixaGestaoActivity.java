/*
 * Lists cash-register management records grouped under their register names, and lets the user
 * open, close or delete records through dialogs backed by HTTP calls to a web service at the host
 * saved in preferences. events reads the host and database id, wires the adapter and listeners,
 * then loads the registers into caixaList and the records into caixaGestaoList. The record load
 * looks up register names in caixaList to build group headers. Every service call shows the shared
 * progress dialog and hides it in its callbacks, and every successful save or delete reloads both
 * lists.
 */
package io.moth.mothapp.gerencial.caixagestao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.caixa.Caixa;
import io.moth.mothapp.gerencial.caixagestao.AdapterListaCaixaGestao.CaixaGestaoListItem;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.ws.OkHttpHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class ListaCaixaGestaoActivity extends AppCompatActivity{

    SwipeRefreshLayout swipeCaixaGestao;
    RecyclerView rvCaixaGestao;
    ImageButton btnAddAberturaCaixa;
    ProgressDialog mProgressDialog;

    /**
     * Rows handed to the adapter: header items carrying a register name, each followed by its
     * record items. Rebuilt on every carregaGestaoCaixa response and indexed directly by the click
     * position in the item listener.
     */
    List<CaixaGestaoListItem> caixaGestaoList = new ArrayList<>();
    /**
     * Registers returned by caixas/list, also backing the spinner in the opening dialog. Holds a
     * single placeholder with id 0 when the service returns none.
     */
    ArrayList<Caixa> caixaList = new ArrayList<>();

    AdapterListaCaixaGestao mAdapter;
    /**
     * Database id read from preferences, -2 when the key is absent; sent as idBd on every request.
     */
    Integer iBD;
    String ipMoth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before events, because events dereferences the views it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistacaixagestao);
        findViews();
        events();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home arrow is handled as a back press; other items fall through to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the connection settings, configures the action bar, list and listeners, then starts
     * the first load.
     */
    private void events() {

        // Both preference values must be set before any request, since every URL and form body is
        // built from them.
        SharedPreferences sharedPref = getSharedPreferences("ipMoth",Context.MODE_PRIVATE);
        ipMoth = sharedPref.getString("ipMoth","0.0.0.0");
        sharedPref = getSharedPreferences("bdFuncionario",Context.MODE_PRIVATE);
        iBD = sharedPref.getInt("bdFuncionario",-2);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Gestão Caixas");
        actionBar.setDisplayHomeAsUpEnabled(true);

        mAdapter = new AdapterListaCaixaGestao(this);
        mAdapter.setMode(0);

        rvCaixaGestao.setLayoutManager(new LinearLayoutManager(this));
        rvCaixaGestao.setAdapter(mAdapter);

        btnAddAberturaCaixa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retDataAbertura();
            }
        });

        // Only rows whose ItemType is TYPE_PRODUCT react; taps on header rows do nothing.
        rvCaixaGestao.addOnItemTouchListener(new ClickRecycler(this, rvCaixaGestao, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(caixaGestaoList.get(position).ItemType == AdapterListaCaixaGestao.TYPE_PRODUCT) {
                    //Caso o caixa ainda não tenha valor de fechamento.
                    if(caixaGestaoList.get(position).Text5.equals("0.0")){
                        final CharSequence[] items = {"Fechamento", "Excluir"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(ListaCaixaGestaoActivity.this, R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Selecione uma ação");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                if (item == 0) {
                                    // Choice index 0 closes and index 1 deletes. Text is parsed as
                                    // the management id and Text6 as the register type;
                                    // Integer.valueOf throws if either is not numeric.
                                    carregaInfoFechamento(Integer.valueOf(caixaGestaoList.get(position).Text),Integer.valueOf(caixaGestaoList.get(position).Text6));
                                } else if (item == 1) {
                                    excluirCaixaGestao(Integer.valueOf(caixaGestaoList.get(position).Text));
                                }
                            }
                        });
                        builder.show();
                    }else{
                        Toast.makeText(getBaseContext(), "O Caixa encontra-se fechado.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Both reloads are asynchronous, so the swipe indicator is cleared at once and the
        // progress dialog covers the wait.
        swipeCaixaGestao.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregaCaixas();
                carregaGestaoCaixa();
                swipeCaixaGestao.setRefreshing(false);
            }
        });

        // carregaCaixas is started first because the record load reads caixaList to name its group
        // headers.
        carregaCaixas();
        carregaGestaoCaixa();

    }

    /**
     * Asks the service for an opening date. A non-empty response opens infoGestaoCaixa with id 0
     * and position 0, which takes the new-opening branch with that date prefilled. An empty
     * response only hides the progress dialog.
     */
    private void retDataAbertura(){
        showProgressDialog();
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/caixasgestao/dataabertura").newBuilder();
        httpBuilder.addQueryParameter("sWs","YOUR_WS_SECRET");
        httpBuilder.addQueryParameter("idBd",iBD.toString());
        // The handler gets the built URL, 0 and no body; execute starts the request, and the
        // result arrives in one of the two callbacks.
        new OkHttpHandler(httpBuilder.build().toString(),0,null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String response) {
                if(response.length()>0){
                    infoGestaoCaixa(0,0,response);
                }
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
     * Requests the closing summary for one record by id and register type. The JSON array is
     * parsed with Gson, and a closing dialog opens for each element; an empty array opens none.
     */
    private void carregaInfoFechamento(final Integer idCaixaGestao,final Integer tipoCaixa){
        showProgressDialog();
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/caixasgestao/buscarfechamento").newBuilder();
        httpBuilder.addQueryParameter("sWs","YOUR_WS_SECRET");
        httpBuilder.addQueryParameter("idBd",iBD.toString());
        httpBuilder.addQueryParameter("idCaixaGestao",idCaixaGestao.toString());
        httpBuilder.addQueryParameter("tipoCaixa",tipoCaixa.toString());
        new OkHttpHandler(httpBuilder.build().toString(),0,null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String response) {
                List<CaixaGestao> caixasGestao;
                Type typelistCaixaGestao = new TypeToken<List<CaixaGestao>>(){}.getType();
                Gson gson = new Gson();
                caixasGestao = gson.fromJson(response,typelistCaixaGestao);
                if(caixasGestao.size()>0){
                    for(int i = 0; i < caixasGestao.size();i++){
                        fechamentoGestaoCaixa(caixasGestao.get(i).getNomeCaixa(),caixasGestao.get(i).getDataAbertura(),caixasGestao.get(i).getDataFechamento(),caixasGestao.get(i).getValorAbertura().toString(),caixasGestao.get(i).getValorFechamento().toString(),caixasGestao.get(i).getValorSangrias().toString(),caixasGestao.get(i).getValorEntradas().toString(),caixasGestao.get(i).getIdCaixaGestao().toString(),caixasGestao.get(i).getValorDinheiro().toString(),caixasGestao.get(i).getValorCartao().toString(),caixasGestao.get(i).getTipoCaixa());
                    }
                }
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
     * Shows a read-only summary of a record and, on OK, sends the closing. The record id is kept
     * in a TextView of the inflated layout so the OK handler can read it back.
     */
    private void fechamentoGestaoCaixa(String nomeCaixa,String dataAbertura, String dataFechamento,  String valorAbertura, String valorFechamento, String valorSangrias, String valorEntradas, final String idCaixaGestao, String valorDinheiro, String valorCartao, final Integer tipoCaixa){
        AlertDialog.Builder builder = new AlertDialog.Builder(ListaCaixaGestaoActivity.this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Fechamento do caixa:");
        LayoutInflater inflater = LayoutInflater.from(ListaCaixaGestaoActivity.this);
        // Inflated against the window root with attachToRoot false, so layout parameters resolve
        // but the view stays owned by the dialog.
        View v = inflater.inflate(R.layout.inputcaixagestaofechamento, (ViewGroup) getWindow().getDecorView().getRootView(), false);

        final TextView txtIdCaixaGestao = (TextView) v.findViewById(R.id.txtFechamentoCaixaGestaoId);
        final TextView txtNomeCaixa = (TextView) v.findViewById(R.id.txtNomeCaixaFechamento);
        final TextView txtDataAbertura = (TextView) v.findViewById(R.id.txtDataAberturaFechamento);
        final TextView txtValorAbertura = (TextView) v.findViewById(R.id.txtValorAberturaFechamento);
        final TextView txtDataFechamento = (TextView) v.findViewById(R.id.txtDataFechamento);
        final TextView txtValorFechamento = (TextView) v.findViewById(R.id.txtValorFechamento);
        final TextView txtValorSangria = (TextView) v.findViewById(R.id.txtValorSangriaFechamento);
        final TextView txtValorEntrada = (TextView) v.findViewById(R.id.txtValorEntradaFechamento);
        final TextView txtValorDinheiro = (TextView) v.findViewById(R.id.txtValorDinheiroFechamento);
        final TextView txtValorCartao = (TextView) v.findViewById(R.id.txtValorCartaoFechamento);

        builder.setView(v);

        // Coloca preenchimento das informações do fechamento
        txtIdCaixaGestao.setText(idCaixaGestao);
        txtNomeCaixa.setText("Caixa: " + nomeCaixa);
        txtDataAbertura.setText("Data: "+dataAbertura);
        txtDataFechamento.setText("Data: "+dataFechamento);
        txtValorAbertura.setText("Valor: R$ "+valorAbertura);
        txtValorFechamento.setText("Valor: R$ "+valorFechamento);
        txtValorEntrada.setText("Entrada: R$ "+valorEntradas);
        txtValorSangria.setText("Sangria: R$ "+valorSangrias);
        txtValorDinheiro.setText("Dinheiro: R$ "+valorDinheiro);
        txtValorCartao.setText("Cartão: R$ "+valorCartao);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Values are read back by stripping the display prefixes and parsing what remains,
                // e.g. "Valor: R$ 150.0" gives 150.0. These prefixes must match the setText calls
                // above. idCaixa is passed as 0, and the id here is a stored record's, so
                // salvaCaixaGestao takes its upd path.
                salvaCaixaGestao(Integer.valueOf(txtIdCaixaGestao.getText().toString()),0,Double.valueOf(txtValorAbertura.getText().toString().replace("Valor: R$ ","")),txtDataAbertura.getText().toString().replace("Data: ",""),Double.valueOf(txtValorFechamento.getText().toString().replace("Valor: R$ ","")),txtDataFechamento.getText().toString().replace("Data: ",""),tipoCaixa);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        builder.show();
    }


    /**
     * Fetches all management records and rebuilds the grouped row list for the adapter.
     */
    private void carregaGestaoCaixa(){
        showProgressDialog();
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/caixasgestao/list").newBuilder();
        httpBuilder.addQueryParameter("sWs","YOUR_WS_SECRET");
        httpBuilder.addQueryParameter("idBd",iBD.toString());
        new OkHttpHandler(httpBuilder.build().toString(),0,null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String response) {
                List<CaixaGestao> caixasGestao;
                Type typelistCaixaGestao = new TypeToken<List<CaixaGestao>>(){}.getType();
                Gson gson = new Gson();
                caixasGestao = gson.fromJson(response,typelistCaixaGestao);
                // Cleared before rebuilding so a reload does not append duplicate rows.
                caixaGestaoList.clear();
                if(caixasGestao.size()>0){
                    // Tracks the previous record's register id; a header is emitted only when it
                    // changes, so grouping depends on the server returning records ordered by
                    // register. Example: register ids 3,3,5 give header(3), record, record,
                    // header(5), record. If a register id has no match in caixaList, its records
                    // appear with no header.
                    String idCaixa = "";
                    for(int i = 0; i < caixasGestao.size();i++){
                        if(!caixasGestao.get(i).getIdCaixa().toString().equals(idCaixa)){
                            for(int j = 0; j < caixaList.size();j++){
                                if(caixasGestao.get(i).getIdCaixa().equals(caixaList.get(j).getIdCaixa())){
                                    caixaGestaoList.add(new CaixaGestaoListItem(caixaList.get(j).getNomeCaixa()));
                                    break;
                                }
                            }
                        }
                        caixaGestaoList.add(new CaixaGestaoListItem(caixasGestao.get(i).getIdCaixaGestao().toString(),caixasGestao.get(i).getDataAbertura(),caixasGestao.get(i).getValorAbertura().toString(),caixasGestao.get(i).getDataFechamento(),caixasGestao.get(i).getValorFechamento().toString(),caixasGestao.get(i).getTipoCaixa().toString()));
                        idCaixa = caixasGestao.get(i).getIdCaixa().toString();
                    }
                }else{
                    // An empty response still yields one header-style row carrying a message, so
                    // the list is never blank.
                    caixaGestaoList.add(new CaixaGestaoListItem("Não possui gestão de caixa cadastradas."));
                }
                // Items are replaced and expanded, then the adapter is set again on the
                // RecyclerView to redraw.
                mAdapter.setItems(caixaGestaoList);
                mAdapter.expandAll();
                rvCaixaGestao.setAdapter(mAdapter);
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
     * Builds the opening dialog. When idCaixaGestao is 0 it prefills the given date and leaves the
     * value blank; otherwise it prefills from the row at position. retDataAbertura calls it with
     * 0.
     */
    private void infoGestaoCaixa(final Integer idCaixaGestao, final Integer position, final String dataAbertura){
        AlertDialog.Builder builder = new AlertDialog.Builder(ListaCaixaGestaoActivity.this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Informe a abertura do caixa:");
        LayoutInflater inflater = LayoutInflater.from(ListaCaixaGestaoActivity.this);
        View v = inflater.inflate(R.layout.inputcaixagestao, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        final EditText txtDataAbertura = (EditText) v.findViewById(R.id.txtDataAbertura);
        final EditText txtValorAbertura = (EditText) v.findViewById(R.id.txtValorAbertura);
        final Spinner spCaixa = (Spinner) v.findViewById(R.id.spCaixaGestao);
        // The spinner lists caixaList, including the id 0 placeholder when no registers exist.
        // ArrayAdapter shows each Caixa through its toString.
        ArrayAdapter<Caixa> adapter = new ArrayAdapter<Caixa>(this, android.R.layout.simple_spinner_dropdown_item, caixaList);
        spCaixa.setAdapter(adapter);
        builder.setView(v);
        //Caso para fechamento.
        if(idCaixaGestao != 0){
            txtValorAbertura.setText(String.valueOf(caixaGestaoList.get(position).Text));
            int i = 0;
            while (position < adapter.getCount()) {
                if (adapter.getItem(i).getIdCaixa() == Integer.valueOf(caixaGestaoList.get(position).Text4)) {
                    spCaixa.setSelection(i);
                    break;
                }
                i++;
            }
        }else{
            txtDataAbertura.setText(dataAbertura);
            txtValorAbertura.setText("");
        }
        //Botão de ação no Dialog
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // An empty or non-numeric value makes Double.valueOf throw; null then marks it
                // missing and triggers the value toast.
                Double valorAbertura;
                try {
                    valorAbertura = Double.valueOf(txtValorAbertura.getText().toString());
                } catch (NumberFormatException e) {
                    valorAbertura = null;
                }
                if(valorAbertura != null){
                    Caixa caCaixa;
                    caCaixa = (Caixa) spCaixa.getSelectedItem();
                    if(caCaixa != null){
                        // A new opening sends a closing value of 0.0 and an empty closing date.
                        // The register's own type comes from the selected Caixa.
                        salvaCaixaGestao(idCaixaGestao,caCaixa.getIdCaixa(),valorAbertura,txtDataAbertura.getText().toString(),0.0,"",caCaixa.getTipocaixa());
                    }else{
                        Toast.makeText(getBaseContext(), "Informe o caixa.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getBaseContext(), "Informe o valor de abertura.", Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed even after a validation toast, so the user must start
                // again from the add button.
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Wraps the values in a CaixaGestao with an empty name and zeroed totals, serializes it with
     * Gson into the caixagestao form field, and posts it.
     */
    private void salvaCaixaGestao(final Integer idCaixaGestao, final Integer idCaixa,final Double valorAbertura, final String dataAbertura,final Double valorFechamento,final String dataFechamento,final Integer tipoCaixa){
        showProgressDialog();
        Gson gson = new Gson();
        CaixaGestao caixaGestao = new CaixaGestao(idCaixaGestao,idCaixa,dataAbertura,dataFechamento,"",valorAbertura,valorFechamento,0.0,0.0,0.0,0.0,tipoCaixa);
        String action;
        // A positive id selects the upd endpoint, otherwise save; e.g. id 12 posts to
        // .../caixasgestao/upd, id 0 to .../caixasgestao/save.
        if(idCaixaGestao > 0) { action = "upd"; } else { action = "save"; }
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/caixasgestao/"+action).newBuilder();
        FormBody formBody = new FormBody.Builder()
                .add("sWs","YOUR_WS_SECRET")
                .add("idBd",iBD.toString())
                .add("caixagestao",gson.toJson(caixaGestao))
                .build();
        // The update path passes 1 to the handler and reports the register closed; the save path
        // passes 2 and reports it opened.
        if(idCaixaGestao > 0){
            new OkHttpHandler(httpBuilder.build().toString(),1,formBody, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String response) {
                    // On success both lists are reloaded so the closed record shows its new state.
                    hideProgressDialog();
                    carregaCaixas();
                    carregaGestaoCaixa();
                    Toast.makeText(getBaseContext(), "Caixa Fechado.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        }else{
            new OkHttpHandler(httpBuilder.build().toString(),2,formBody, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String response) {
                    hideProgressDialog();
                    // Reloading after an opening makes the new record appear under its register
                    // header.
                    carregaCaixas();
                    carregaGestaoCaixa();
                    Toast.makeText(getBaseContext(), "Caixa Aberto.", Toast.LENGTH_SHORT).show();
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
     * Posts the record id to the del endpoint with handler argument 3, then reloads both lists on
     * success.
     */
    private void excluirCaixaGestao(final Integer idCaixaGestao){
        showProgressDialog();
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/caixasgestao/del").newBuilder();

        FormBody formBody = new FormBody.Builder()
                .add("sWs","YOUR_WS_SECRET")
                .add("idBd",iBD.toString())
                .add("idCaixaGestao",idCaixaGestao.toString())
                .build();
        new OkHttpHandler(httpBuilder.build().toString(),3,formBody, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String response) {
                hideProgressDialog();
                carregaCaixas();
                carregaGestaoCaixa();
                Toast.makeText(getBaseContext(), "Gestão de Caixa Excluído.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * Loads registers with tipo=1 and copies each into a new Caixa built from its id, name, active
     * flag and type.
     */
    private void carregaCaixas() {
        showProgressDialog();
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/caixas/list").newBuilder();
        httpBuilder.addQueryParameter("sWs","YOUR_WS_SECRET");
        httpBuilder.addQueryParameter("idBd",iBD.toString());
        httpBuilder.addQueryParameter("tipo","1");
        new OkHttpHandler(httpBuilder.build().toString(),0,null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String response) {
                List<Caixa> newCaixaList;
                Type typelistCaixa = new TypeToken<List<Caixa>>(){}.getType();
                Gson gson = new Gson();
                newCaixaList = gson.fromJson(response,typelistCaixa);
                // Cleared before refilling; the same list object backs any spinner adapter built
                // from it.
                caixaList.clear();
                if(newCaixaList.size()>0){
                    for(int i = 0; i < newCaixaList.size();i++){
                        Caixa newCaixa = new Caixa(newCaixaList.get(i).getIdCaixa(),newCaixaList.get(i).getNomeCaixa(),newCaixaList.get(i).getAtivo(),newCaixaList.get(i).getTipocaixa());
                        caixaList.add(newCaixa);
                    }
                }else{
                    // The placeholder has id 0 and is still a selectable, non-null spinner item.
                    Caixa newCaixa = new Caixa(0,"Não possui caixas cadastrados.",0,0);
                    caixaList.add(newCaixa);
                }
                hideProgressDialog();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    private void findViews() {
        swipeCaixaGestao = (SwipeRefreshLayout) findViewById(R.id.swipeCaixaGestao);
        rvCaixaGestao = (RecyclerView) findViewById(R.id.rvCaixaGestao);
        btnAddAberturaCaixa = (ImageButton) findViewById(R.id.btnAddAberturaCaixa);
    }

    /**
     * Creates the dialog once and reuses it. With two loads in flight, whichever finishes first
     * dismisses it.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The guard lets callbacks call this when the dialog was never created or is already
        // dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
