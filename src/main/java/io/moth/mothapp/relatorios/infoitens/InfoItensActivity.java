/*
 * Shows a report of items sold for a chosen period, with each item's value and a total for the
 * list, loaded from a web service. onCreate resolves the views, then events reads the server
 * address and database id from SharedPreferences, wires up the RecyclerView and opens the filter
 * dialog straight away. Confirming that dialog, or reopening it from the menu and confirming,
 * calls carregaItens. carregaItens shows a progress dialog, requests the list, and in its callback
 * refills infoItensList, sets the total text and sets a new adapter. ipMoth and iBD must be set by
 * events before any request is built.
 */
package io.moth.mothapp.relatorios.infoitens;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.uteis.DividerItemDecoration;
import io.moth.mothapp.ws.OkHttpHandler;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class InfoItensActivity extends AppCompatActivity{

    String ipMoth;

    /**
     * Shared with the adapter by reference; carregaItens clears and refills this list on each
     * successful load.
     */
    List<InfoItens> infoItensList = new ArrayList<>();
    AdapterInfoItens mAdapter;

    /**
     * Database id from the bdFuncionario preference, -2 when none is stored; it is sent as the
     * idBd query parameter.
     */
    Integer iBD;

    ProgressDialog mProgressDialog;

    RecyclerView rvListaItens;

    TextView txtValorLista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activityinfoitens);

        // findViews must run before events, because events configures rvListaItens and opens the
        // filter dialog, whose callback writes to txtValorLista.
        findViews();

        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter action reopens the same dialog so the report can be reloaded for another
        // period, and the home arrow acts as back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.filtros:
                abrefiltros();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void abrefiltros() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(InfoItensActivity.this, R.style.AppCompatAlertDialogStyle);

        dialog.setTitle("Selecione o filtro:");

        LayoutInflater li = LayoutInflater.from(this);
        // Inflating against the decor view with attachToRoot false gives the dialog layout proper
        // params without adding it to the window.
        View promptsView = li.inflate(R.layout.inputfiltroinfoitens,
                (ViewGroup) getWindow().getDecorView().getRootView(), false);
        final Spinner spPeriodo = (Spinner)promptsView.findViewById(R.id.spPeriodo);

        ArrayAdapter<CharSequence> adapterPeriodo = ArrayAdapter.createFromResource(this,
                R.array.filtroperiodo, android.R.layout.simple_spinner_item);
        adapterPeriodo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPeriodo.setAdapter(adapterPeriodo);


        // Ele irá setar uma view no AlertDialog
        dialog.setView(promptsView);

        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String limit = "";
                // Each spinner position from 0 to 5 maps to the same digit as text; for example,
                // the third entry (position 2) sends filtro=2. Any other position, such as -1 when
                // nothing is selected, leaves limit empty, and the request then carries an empty
                // filtro.
                switch (spPeriodo.getSelectedItemPosition()) {
                    case 0:
                        limit = "0";
                        break;
                    case 1:
                        limit = "1";
                        break;
                    case 2:
                        limit = "2";
                        break;
                    case 3:
                        limit = "3";
                        break;
                    case 4:
                        limit = "4";
                        break;
                    case 5:
                        limit = "5";
                        break;
                }
                carregaItens(limit);
            }
        });

        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling loads nothing, so the list keeps what it last showed, which is empty
                // on the first opening.
                dialog.cancel();
            }
        });

        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_relatorio, menu);

        return super.onCreateOptionsMenu(menu);
    }

    private void events(){
        /*
        Carrega IpMoth
         */
        SharedPreferences sharedPreferences = getSharedPreferences("ipMoth", MODE_PRIVATE);
        ipMoth = sharedPreferences.getString("ipMoth", "0.0.0.0");

        /*
        Carrega bdFuncionario
         */
        SharedPreferences sPbdFuncionario = getSharedPreferences("bdFuncionario", MODE_PRIVATE);
        iBD = sPbdFuncionario.getInt("bdFuncionario", -2);

        /*
        Define configurações da actionBar
         */
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Saídas Itens");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*
        Define adapter para AdapterInfoItens
         */
        mAdapter = new AdapterInfoItens(infoItensList);

        /*
        Define configurações dos itens do RecyclerView
         */
        rvListaItens.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvListaItens.setLayoutManager(mLayoutManager);

        rvListaItens.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rvListaItens.setItemAnimator(new DefaultItemAnimator());
        // The adapter is attached while the list is still empty, so the RecyclerView has one
        // before any data arrives.
        rvListaItens.setAdapter(mAdapter);

        /*
        Abre os filtros antes de carregar os itens
         */
        abrefiltros();
    }

    private void carregaItens(String filtro) {
        showProgressDialog();

        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/relatorios/produtostotais").newBuilder();
        httpBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        httpBuilder.addQueryParameter("idBd", iBD.toString());
        httpBuilder.addQueryParameter("filtro", filtro);

        // OkHttpHandler receives the built URL and a callback; both onCompletion and onError hide
        // the progress dialog, so the spinner cannot stay up after a response.
        OkHttpHandler okHttpHandler = new OkHttpHandler(httpBuilder.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {

                Gson gson = new Gson();
                Type listType = new TypeToken<List<InfoItens>>() {}.getType();
                // The TypeToken keeps the generic element type, which erasure would otherwise
                // lose, so Gson can map the JSON array straight onto InfoItens fields.
                List<InfoItens> infoItensListTemp = gson.fromJson(result, listType);

                /*
                Preenche lista de itens
                 */

                infoItensList.clear();

                // Each record is copied with "R$ " prefixed to its value for display, while the
                // running total parses the raw value, so values must be plain decimal strings. For
                // example, values "10.5" and "4.25" give rows "R$ 10.5" and "R$ 4.25" and a total
                // of 14.75.
                if(infoItensListTemp.size() > 0){
                    Double valorTotalLista = 0.0;
                    for(int i = 0; i < infoItensListTemp.size(); i++){
                        InfoItens infoItens = new InfoItens(infoItensListTemp.get(i).getIdProduto(),
                                infoItensListTemp.get(i).getNomeProduto(),
                                infoItensListTemp.get(i).getQtdeProduto(),
                                "R$ " + infoItensListTemp.get(i).getValorProduto());
                        infoItensList.add(infoItens);

                        valorTotalLista = valorTotalLista + Double.valueOf(infoItensListTemp.get(i).getValorProduto());
                    }

                    // Scale 2 with HALF_UP fixes two decimals and hides double noise: 14.75 prints
                    // as 14.75, and 0.1 + 0.2 (0.30000000000000004) prints as 0.30.
                    txtValorLista.setText("TOTAL LISTA: R$ " + BigDecimal.valueOf(valorTotalLista).setScale(2, RoundingMode.HALF_UP));

                } else{
                    txtValorLista.setText("TOTAL LISTA: R$ 0.00");
                    /*
                    Cria itens na listagem
                     */
                    InfoItens infoItens = new InfoItens(0, "Não possui itens vendidos.",0, "");
                    infoItensList.add(infoItens);
                }

                /*
                Define a adapter para a lista
                 */
                AdapterInfoItens mAdapter = new AdapterInfoItens(infoItensList);
                rvListaItens.setAdapter(mAdapter);

                hideProgressDialog();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                // On error the list and the total keep their previous contents; only the toast
                // reports the failure.
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();

            }
        });
        okHttpHandler.execute();
    }

    private void findViews(){
        txtValorLista = (TextView) findViewById(R.id.txtValorLista);
        rvListaItens = (RecyclerView) findViewById(R.id.rvInfoItens);
    }

    /**
     * Mostra ProgressDialog
     */
    private void showProgressDialog() {
        // The dialog is created once and reused, so repeated loads only show it again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(InfoItensActivity.this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The isShowing guard lets both callbacks call this even when the dialog is already gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
