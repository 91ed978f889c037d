/*
 * Shows the ticket types loaded from a web service, lets the operator fill in quantities (a chosen
 * guest-list person can fill them too), then saves one entry per chosen ticket type. onCreate
 * calls findViews and then events; events reads the server host and database id from preferences,
 * starts the ticket-type and guest-list loads, and wires every listener. The finalize button shows
 * a summary, then a choice between card and cash; card opens an external payment app when one is
 * installed, and onActivityResult saves after it returns. ingressoList, idPessoaLista and the
 * person and list names are shared state: the list dialog writes them and finalizaPortaria reads
 * them.
 */
package io.moth.mothapp.movimentacao.portaria;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.listasportaria.ListasPortaria;
import io.moth.mothapp.cadastros.pessoaslistas.AdapterListaPessoasListas;
import io.moth.mothapp.cadastros.pessoaslistas.PessoasListas;
import io.moth.mothapp.cadastros.tipoingresso.TipoIngresso;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.ws.OkHttpHandler;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class PortariaActivity extends AppCompatActivity {

    /**
     * Cleared and rebuilt from ingressoList on every finalizaPortaria call, then serialized with
     * Gson for the save request.
     */
    List<Portaria> portariaList = new ArrayList<>();
    /**
     * Shown in rvIngressos; quantities here drive the summary dialog and the saved entries, and
     * picking a person in the list dialog overwrites all of them.
     */
    List<TipoIngresso> ingressoList = new ArrayList<>();
    /**
     * Feeds the spinner in the list dialog; when the server returns nothing it holds one entry
     * with id 0 and a message as its description.
     */
    List<ListasPortaria> listasportariaList = new ArrayList<>();
    /**
     * People of the list chosen in the spinner, replaced on each selection; an empty result leaves
     * one entry with zero ids and quantity.
     */
    List<PessoasListas> pessoaslistaList = new ArrayList<>();
    /**
     * Stays null until a person is tapped; it is copied into every saved entry, and a positive
     * value adds the person and list names to the summary.
     */
    Integer idPessoaLista= null;
    Integer idListaPortaria;
    /**
     * Ticket type of the chosen person's list; only that type receives the person's quantity.
     */
    Integer idTipoIngresso;
    String nomePessoa;
    String listaDescricao;

    RecyclerView rvIngressos;
    RecyclerView rvListaPortariaPessoas;
    AdapterPortariaIngresso mAdapter;
    String ipMoth;
    /**
     * Sent as idBd on every request; iBD.toString() is called, so events must set it before any
     * load starts.
     */
    Integer iBD;
    /**
     * Created once and shared by all requests, so whichever callback finishes first dismisses it.
     */
    ProgressDialog mProgressDialog;

    ImageButton btnFinalizarPortaria;
    Button btnListasPortaria;
    SwipeRefreshLayout swipeIngressos;

    // VARIÁVEIS REFERENTE A ACTIVITY DO PAGSEGURO
    private final static String PAG_SEGURO_PACKAGE_NAME = "br.com.uol.ps";
    /**
     * Explicit activity started by callPagSeguro; checkIfAppIsInstalled looks up the package
     * constant above.
     */
    private final static String PAG_SEGURO_CLASS_NAME = "br.com.uol.ps.app.MainActivity";

    /**
     * Extra key that carries the BigDecimal amount to the payment app.
     */
    private final static String FLAG_APP_PAYMENT_VALUE = "FLAG_APP_PAYMENT_VALUE";
    /**
     * The error code and message keys are read back in onActivityResult.
     */
    private final static String FLAG_RESULT_ERROR_CODE = "FLAG_RESULT_ERROR_CODE";
    private final static String FLAG_RESULT_ERROR_MESSAGE = "FLAG_RESULT_ERROR_MESSAGE";
    /**
     * Request code passed to startActivityForResult when the payment app is launched.
     */
    private final static int REQUEST_CODE = 420;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViews, because findViewById looks up views in it.
        setContentView(R.layout.activityportaria);

        // findViews must run first, because events configures the views it assigns.
        findViews();
        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow, enabled in events, acts like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code does nothing, so the entries stay unsaved and the screen stays
        // open.
        if (resultCode == RESULT_OK){
            // An error message extra alone marks the payment as failed, whatever the error code
            // is.
            if (data.hasExtra(FLAG_RESULT_ERROR_MESSAGE)){
                int errorCode = data.getIntExtra(FLAG_RESULT_ERROR_CODE, 0);
                String errorMessage = data.getStringExtra(FLAG_RESULT_ERROR_MESSAGE);
                Toast.makeText(getBaseContext(), "Ocorreu um erro: " + errorMessage, Toast.LENGTH_SHORT).show();
            }else{
                String transactionCode = data.getStringExtra("FLAG_TRANSACTION_CODE");
                String paymentMethod = data.getStringExtra("FLAG_PAYMENT_METHOD");
                String cardBrand = data.getStringExtra("FLAG_CARD_BRAND");
                String cardHolder = data.getStringExtra("FLAG_CARD_HOLDER");
                BigDecimal paymentAmount = (BigDecimal)data.getSerializableExtra("FLAG_PAYMENT_AMOUNT");
                int installmentNumber = data.getIntExtra("FLAG_INSTALLMENT_NUMBER", 0);
                BigDecimal paymentInstallment = (BigDecimal)data.getSerializableExtra("FLAG_PAYMENT_INSTALLMENT");
                // Saves ingressoList with 1 as dinheiro, the same value passed when card is chosen
                // without the payment app.
                finalizaPortaria(1);
            }
        }
    }

    private void events() {
        ipMoth = getSharedPreferences("ipMoth", MODE_PRIVATE).getString("ipMoth", "0.0.0.0");
        iBD = getSharedPreferences("bdFuncionario", MODE_PRIVATE).getInt("bdFuncionario",-2);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both loads run asynchronously, so the lists are still empty when the adapter below is
        // attached; carregaIngressos later replaces that adapter.
        carregaIngressos();
        carregaListaPortaria();

        mAdapter = new AdapterPortariaIngresso(ingressoList);
        rvIngressos.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvIngressos.setLayoutManager(mLayoutManager);
        rvIngressos.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvIngressos.setItemAnimator(new DefaultItemAnimator());
        rvIngressos.setAdapter(mAdapter);
        

        btnFinalizarPortaria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For each type with a nonzero quantity the subtotal is valor × quantidade and is
                // added to total; for example, 3 tickets at 25.0 give a subtotal of 75.0. The
                // person line is appended after every such type, so it repeats when two types are
                // chosen.
                Boolean temIngressos = false;
                Double total = 0.0;
                String mensge = "Deseja descontar os ingressos? \n\n";

                for(int i = 0; i < ingressoList.size(); i++) {
                    if(ingressoList.get(i).getQuantidade() != 0){
                        temIngressos = true;
                        // The subtotal is printed with Double.toString, so it shows 75.0 and not
                        // 75.00; only the total is rounded.
                        Double subtotal = (ingressoList.get(i).getValor()*ingressoList.get(i).getQuantidade().doubleValue());
                        total = (total + (ingressoList.get(i).getQuantidade().doubleValue() * ingressoList.get(i).getValor()));
                        mensge = mensge + ingressoList.get(i).getDescricao() + " - Qtde: " + ingressoList.get(i).getQuantidade() + " - R$ " + subtotal.toString() + "\n";
                        if( idPessoaLista != null && idPessoaLista > 0 ){
                            mensge = mensge + nomePessoa + " - " + listaDescricao + "\n";
                        }

                    }
                }

                if(temIngressos){
                    // The total is rounded to two places HALF_UP through the double's decimal
                    // string: 12.345 becomes 12.35.
                    mensge += "\nTotal: R$ " + BigDecimal.valueOf(total).setScale(2, RoundingMode.HALF_UP);
                    // A final copy lets the anonymous listeners read the total.
                    final Double dValorFinal = total;

                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // A zero total, such as free ticket types only, skips the
                                    // payment choice and saves at once with 0.
                                    if(dValorFinal > 0) {
                                        // Index 0 is card and index 1 is cash; the handler below
                                        // branches on these positions.
                                        final CharSequence[] items = {"Cartão", "Dinheiro"};
                                        AlertDialog.Builder builder = new AlertDialog.Builder(PortariaActivity.this, R.style.AppCompatAlertDialogStyle);
                                        builder.setTitle("Selecione uma ação");
                                        builder.setItems(items, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int item) {
                                                if (item == 0) {
                                                    // verifica se o aplicativo PagSeguro esta instalado
                                                    if(checkIfAppIsInstalled()) {
                                                        callPagSeguro(dValorFinal);
                                                    }else{
                                                        finalizaPortaria(1);
                                                    }
                                                } else if (item == 1) {
                                                    // Cash saves immediately with 0 as dinheiro.
                                                    finalizaPortaria(0);
                                                }
                                            }
                                        });
                                        builder.show();
                                    }else{
                                        finalizaPortaria(0);
                                    }
                                break;
                            }
                        }
                    };

                    // Both buttons share the listener, but only BUTTON_POSITIVE is handled, so
                    // "Não" just closes the dialog.
                    new AlertDialog.Builder(PortariaActivity.this, R.style.AppCompatAlertDialogStyle).setMessage(mensge).setPositiveButton("Sim", listener)
                            .setNegativeButton("Não", listener).show();

                }else {
                    // Reached when every quantity is 0, which includes an empty ingressoList.
                    Toast.makeText(getBaseContext(), "Informe a quantidade dos Ingressos.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        
        btnListasPortaria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abreListasPortaria();
            }
        });

        rvIngressos.addOnItemTouchListener(new ClickRecycler(this,
                rvIngressos, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


            }

            @Override
            public void onItemLongClick(View view, final int position) {            }
        }));

        // Reloading replaces ingressoList with fresh types, so every quantity returns to 0. The
        // swipe spinner is cleared right away and the progress dialog covers the load.
        swipeIngressos.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                carregaIngressos();
                swipeIngressos.setRefreshing(false);
            }
        });
    }

    /**
     * Builds a new dialog on every call, with a spinner of guest lists and a list of people.
     * Choosing a spinner item loads that list's people, and tapping a person copies that person's
     * quantity into the matching ticket type. rvListaPortariaPessoas is reassigned to this
     * dialog's recycler, so carregaPessoasListas updates the visible one.
     */
    private void abreListasPortaria() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Selecione a lista/pessoa:");
        // The decor view supplies layout parameters only; false keeps the inflated view detached
        // until setView.
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.inputlistaportaria, (ViewGroup) getWindow().getDecorView().getRootView(), false);



        rvListaPortariaPessoas = (RecyclerView) viewInflated.findViewById(R.id.rvListaPortariaPessoas);

        Spinner spListaPortariaSP = (Spinner) viewInflated.findViewById(R.id.spListaPortaria);


        // ArrayAdapter shows each ListasPortaria through its toString().
        ArrayAdapter<ListasPortaria> spListaPessoaSPAdapter = new ArrayAdapter<ListasPortaria>(PortariaActivity.this,
                android.R.layout.simple_spinner_item, listasportariaList);
        spListaPessoaSPAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spListaPortariaSP.setAdapter(spListaPessoaSPAdapter);

        // It starts with whatever pessoaslistaList holds, possibly an earlier list's people, until
        // the spinner's load returns.
        final AdapterListaPessoasListas mAdapterLPL = new AdapterListaPessoasListas(pessoaslistaList, listasportariaList);
        rvListaPortariaPessoas.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManagerLPL = new LinearLayoutManager(PortariaActivity.this);
        rvListaPortariaPessoas.setLayoutManager(mLayoutManagerLPL);
        rvListaPortariaPessoas.addItemDecoration(new DividerItemDecoration(PortariaActivity.this, DividerItemDecoration.VERTICAL));
        rvListaPortariaPessoas.setItemAnimator(new DefaultItemAnimator());
        rvListaPortariaPessoas.setAdapter(mAdapterLPL);


        builder.setView(viewInflated);
        // OK only closes the dialog, because a tap has already applied the selection.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        rvListaPortariaPessoas.addOnItemTouchListener(new ClickRecycler(PortariaActivity.this,
                rvListaPortariaPessoas, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes pessoaslistaList; tapping the fallback entry sets the ids to 0,
                // so the summary shows no person line.
                idListaPortaria = pessoaslistaList.get(position).getIdListaPortaria();
                idPessoaLista = pessoaslistaList.get(position).getIdPessoaLista();
                nomePessoa = pessoaslistaList.get(position).getNome();
                
                // The last list with a matching id wins; with no match, idTipoIngresso and
                // listaDescricao keep their previous values.
                for (int i=0; i<listasportariaList.size(); i++) {
                    if(listasportariaList.get(i).getIdListaPortaria().equals(idListaPortaria)){
                        idTipoIngresso = listasportariaList.get(i).getIdTipoIngresso();
                        listaDescricao = listasportariaList.get(i).getDescricao();
                    }
                }

                // Example: a person with quantity 2 in a list for type 5 sets type 5 to 2 and
                // every other type to 0, discarding quantities entered by hand.
                for (int i=0; i<ingressoList.size(); i++) {
                    if(ingressoList.get(i).getIdTipoIngresso().equals(idTipoIngresso)){
                        ingressoList.get(i).setQuantidade(pessoaslistaList.get(position).getQuantidade());
                    }
                    else{
                        ingressoList.get(i).setQuantidade(0);
                    }
                }
                // A new adapter is set so rvIngressos redraws with the changed quantities.
                AdapterPortariaIngresso mAdapter = new AdapterPortariaIngresso(ingressoList);
                rvIngressos.setAdapter(mAdapter);
                
            }

            @Override
            public void onItemLongClick(View view, final int position) {            }
        }));

        // A spinner also reports its initial selection, so the first list's people load as soon as
        // the dialog is shown.
        spListaPortariaSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView,
                                       int position, long id) {
                ListasPortaria objListaPortaria = (ListasPortaria) spListaPortariaSP.getSelectedItem();
                carregaPessoasListas(objListaPortaria.getIdListaPortaria());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {            }
        });


        builder.show();
    }

    /**
     * Fetches the ticket types and rebuilds ingressoList with every quantity set to 0, then
     * installs a new adapter on rvIngressos. It runs when the screen opens and on each swipe
     * refresh.
     */
    private void carregaIngressos() {
        showProgressDialog();

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://"+ ipMoth + ":8080/MothAppWebService/webresources/moth/tipoingresso/list").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());

        String url = urlBuilder.build().toString();

        OkHttpHandler okHttpHandler = new OkHttpHandler(url, 0, null,new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String output) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<TipoIngresso>>() {}.getType();
                List<TipoIngresso> retorno = gson.fromJson(output, listType);
                ingressoList.clear();
                // A null or empty result leaves ingressoList empty and shows a message.
                if (retorno != null && retorno.size() > 0) {
                    for (int i = 0; i < retorno.size(); i++) {
                        // Only the id, description and value are kept; the quantity is forced to 0
                        // by the constructor argument and by setQuantidade.
                        TipoIngresso tipoingresso = new TipoIngresso(retorno.get(i).getIdTipoIngresso(), 0, retorno.get(i).getDescricao(), retorno.get(i).getValor());
                        tipoingresso.setQuantidade(0);
                        ingressoList.add(tipoingresso);
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Não possui tipo de ingressos cadastrados.", Toast.LENGTH_SHORT).show();
                }
                // Recria o adaptador para exibir a lista atualizada
                AdapterPortariaIngresso mAdapterLTI = new AdapterPortariaIngresso(ingressoList);
                rvIngressos.setAdapter(mAdapterLTI);

                hideProgressDialog();
            }
            @Override
            public void onError(){
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });

        okHttpHandler.execute();
    }


    /**
     * Fetches the guest lists into listasportariaList without touching any view; the spinner reads
     * the list only when the dialog opens, so opening it before this returns shows an empty
     * spinner.
     */
    private void carregaListaPortaria(){
        showProgressDialog();
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://"+ ipMoth + ":8080/MothAppWebService/webresources/moth/listasportaria/list").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("tipo", "0");

        String url = urlBuilder.build().toString();

        OkHttpHandler okHttpHandler = new OkHttpHandler(url, 0, null,new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String output) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ListasPortaria>>() {}.getType();
                List<ListasPortaria> retlPortaria = gson.fromJson(output, listType);

                listasportariaList.clear();

                if (retlPortaria != null && retlPortaria.size() > 0) {
                    for (int i = 0; i < retlPortaria.size(); i++) {
                        ListasPortaria lPortaria = new ListasPortaria(retlPortaria.get(i).idListaPortaria, retlPortaria.get(i).getIdTipoIngresso(), retlPortaria.get(i).getAtivo(), retlPortaria.get(i).getDescricao());
                        listasportariaList.add(lPortaria);
                    }
                } else {
                    // The fallback entry keeps the spinner non-empty; selecting it requests the
                    // people of list 0.
                    ListasPortaria lPortaria = new ListasPortaria(0, 0, 0, "Não possui tipo de ingressos cadastrados.");
                    listasportariaList.add(lPortaria);
                }
                hideProgressDialog();

            }
            @Override
            public void onError(){
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });

        okHttpHandler.execute();
    }

    /**
     * Loads the people of one list into pessoaslistaList, then replaces the adapter of the current
     * dialog's recycler.
     */
    private void carregaPessoasListas(Integer idListaPortaria){
        showProgressDialog();
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://"+ ipMoth + ":8080/MothAppWebService/webresources/moth/pessoaslistas/list").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        // idListaPortaria must be non-null here, because toString() is called on it.
        urlBuilder.addQueryParameter("idListaPortaria", idListaPortaria.toString());

        String url = urlBuilder.build().toString();

        OkHttpHandler okHttpHandler = new OkHttpHandler(url, 0, null,new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String output) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<PessoasListas>>() {}.getType();
                List<PessoasListas> retPLPortaria = gson.fromJson(output, listType);

                pessoaslistaList.clear();

                if (retPLPortaria != null && retPLPortaria.size() > 0) {
                    for (int i = 0; i < retPLPortaria.size(); i++) {
                        PessoasListas plPortaria = new PessoasListas(retPLPortaria.get(i).getIdPessoaLista(), retPLPortaria.get(i).getIdListaPortaria(), retPLPortaria.get(i).getQuantidade(), retPLPortaria.get(i).getNome(), retPLPortaria.get(i).getCPF());
                        pessoaslistaList.add(plPortaria);
                    }
                } else {
                    // Tapping this fallback entry sets idPessoaLista to 0, which the summary
                    // treats as no person.
                    PessoasListas plPortaria = new PessoasListas(0, 0, 0, "Não possui pessoas cadastradas.", "");
                    pessoaslistaList.add(plPortaria);
                }
                // Recria o adaptador para exibir a lista atualizada
                AdapterListaPessoasListas mAdapterLT = new AdapterListaPessoasListas(pessoaslistaList, listasportariaList);
                rvListaPortariaPessoas.setAdapter(mAdapterLT);
                hideProgressDialog();
            }
            @Override
            public void onError(){
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });

        okHttpHandler.execute();
    }

    /**
     * Builds one Portaria for each ticket type with a nonzero quantity. Every entry shares
     * idPessoaLista (possibly null), the dinheiro flag and the employee id from preferences, and
     * the entries are posted to the save endpoint. Only a response of "true" ends the screen.
     */
    private void finalizaPortaria(int dinheiro){
        showProgressDialog();
        // zera objeto em memória
        portariaList.clear();

        Gson gson = new Gson();
        // The employee id defaults to 0 when it is not stored.
        Integer idFuncionario =  getSharedPreferences("idFuncionario", MODE_PRIVATE).getInt("idFuncionario",0);

        for(int i = 0; i < ingressoList.size(); i++) {
            if(ingressoList.get(i).getQuantidade() != 0){
                Portaria port = new Portaria(0, ingressoList.get(i).getIdTipoIngresso(),
                        idPessoaLista,ingressoList.get(i).getQuantidade(), "",
                        dinheiro,
                        idFuncionario);

                portariaList.add(port);
            }
        }

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://"+ ipMoth + ":8080/MothAppWebService/webresources/moth/portaria/save").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        // The same JSON goes into the URL and into the form body below.
        urlBuilder.addQueryParameter("portaria", gson.toJson(portariaList));

        String url = urlBuilder.build().toString();

        FormBody formBody = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("portaria", gson.toJson(portariaList))
                .build();

        OkHttpHandler okHttpHandler = new OkHttpHandler(url, 2, formBody,new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String output) {
                // Only the exact body "true" counts as success; RESULT_OK is then returned to the
                // caller and the activity closes.
                if(output.equals("true")){
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Finalizado.", Toast.LENGTH_LONG).show();
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK,returnIntent);
                    finish();
                }else{
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onError(){
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });

        okHttpHandler.execute();
    }

    /**
     * Reports whether the package constant is installed: getPackageInfo throws
     * NameNotFoundException when it is absent.
     */
    private boolean checkIfAppIsInstalled() {

        PackageManager packageManager = getPackageManager();

        boolean installed;

        try{ packageManager.getPackageInfo(PAG_SEGURO_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);

            installed = true;

        }catch (PackageManager.NameNotFoundException e){

            installed = false;

        }

        return installed;

    }

    /**
     * The amount is rounded to two places HALF_UP and sent as a BigDecimal extra; for example,
     * 19.999 becomes 20.00. If the activity can't be started, only a toast appears and nothing is
     * saved.
     */
    private void callPagSeguro(Double Dvalor){
        BigDecimal valor = BigDecimal.valueOf(Dvalor).setScale(2, RoundingMode.HALF_UP);

        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.setClassName(PAG_SEGURO_PACKAGE_NAME, PAG_SEGURO_CLASS_NAME);

        intent.putExtra(FLAG_APP_PAYMENT_VALUE, valor);

        try{

            startActivityForResult(intent, REQUEST_CODE);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(getApplicationContext(), "Aplicativo PagSeguro não instalado", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Assigns the views of the activityportaria layout; it must run after setContentView.
     */
    private void findViews() {
        rvIngressos = (RecyclerView) findViewById(R.id.rvPortaria);
        btnFinalizarPortaria = (ImageButton) findViewById(R.id.btnFinalizarPortaria) ;
        swipeIngressos = (SwipeRefreshLayout) findViewById(R.id.swipePortaria);
        btnListasPortaria = (Button) findViewById(R.id.btnListasPortaria);

    }

    /**
     * The dialog is created lazily on the first call and then reused, so repeated calls show the
     * same instance.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }
    /**
     * Does nothing when the dialog was never created or is already hidden, so several callbacks
     * may call it.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
