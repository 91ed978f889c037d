/*
 * Shows cash and card totals for a report period picked in a dialog, fetched from the web service.
 * onCreate binds the three text views, then events loads the server host and database id from
 * shared preferences and opens the filter dialog. The dialog's OK button calls carregaTotais,
 * which sends the request through OkHttpHandler and writes the figures in its completion callback.
 * The filters menu item reopens the same dialog, so a new period can be loaded without leaving the
 * screen. One ProgressDialog, created on first use, covers each request.
 */
package io.moth.mothapp.relatorios.infototais;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import io.moth.mothapp.ws.OkHttpHandler;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import okhttp3.HttpUrl;

public class InfoTotaisMoedaAcitivity extends AppCompatActivity{

    String ipMoth;
    /**
     * Sent as the idBd query parameter; -2 when no value has been stored.
     */
    Integer iBD;

    /**
     * Created lazily by showProgressDialog and reused for every later request.
     */
    ProgressDialog mProgressDialog;

    TextView txtValorDinheiro;
    TextView txtValorCartao;
    TextView txtValorTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, because the lookups search this content view.
        setContentView(R.layout.activityinfototaismoeda);

        findViews();
        // events fills ipMoth and iBD before it opens the dialog, so both are set before any OK
        // click can reach carregaTotais.
        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and filtros consume the event by returning true; any other item id is passed to the
        // superclass.
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.filtros:
                abrefiltros();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_relatorio, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The dialog is rebuilt on each call, so the spinner always starts at its first entry rather
     * than the last period chosen.
     */
    private void abrefiltros(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Selecione o filtro:");

        // The root is passed only so the layout's parameters resolve; attachToRoot is false
        // because the view is handed to the builder instead.
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.inputfiltroinfoitens, (ViewGroup) getWindow().getDecorView().getRootView(), false);

        final Spinner spPeriodo = viewInflated.findViewById(R.id.spPeriodo);

        ArrayAdapter<CharSequence> adapterPeriodo = ArrayAdapter.createFromResource(this, R.array.filtroperiodo, android.R.layout.simple_spinner_item);
        adapterPeriodo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPeriodo.setAdapter(adapterPeriodo);

        builder.setView(viewInflated);

        // Set up the buttons
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String sPeriodo="";
                // Spinner positions 0 to 5 map to the same digit as a string; any other position
                // leaves sPeriodo empty, and an empty filtro is sent.
                switch(spPeriodo.getSelectedItemPosition()){
                    case 0:
                        sPeriodo="0";
                        break;
                    case 1:
                        sPeriodo="1";
                        break;
                    case 2:
                        sPeriodo="2";
                        break;
                    case 3:
                        sPeriodo="3";
                        break;
                    case 4:
                        sPeriodo="4";
                        break;
                    case 5:
                        sPeriodo="5";
                        break;
                }
                carregaTotais(sPeriodo);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling loads nothing, so the views keep their previous values, or the
                // layout's initial text on the first opening.
                dialog.cancel();
            }
        });

        builder.show();
    }

    private void events() {
        SharedPreferences pref = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
        ipMoth = pref.getString("ipMoth", "0.0.0.0");
        pref = getSharedPreferences("bdFuncionario", Context.MODE_PRIVATE);
        iBD = pref.getInt("bdFuncionario", -2);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Totais - Moeda");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        abrefiltros();
    }

    private void carregaTotais(String sPeriodo){
        showProgressDialog();
        // The activity must be launched with an extras bundle, since getExtras() is dereferenced
        // directly. tipoMoeda 0, 1 and 2 map to tipo 1, 5 and 6; any other value keeps the default
        // 1, e.g. tipoMoeda 1 sends tipo=5.
        int iTipo = getIntent().getExtras().getInt("tipoMoeda");
        Integer iTipoConsulta=1;
        switch (iTipo) {
            case 0:
                iTipoConsulta=1;
                break;
            case 1:
                iTipoConsulta=5;
                break;
            case 2:
                iTipoConsulta=6;
                break;
        }
        // HttpUrl.parse returns null for a string it cannot parse, so ipMoth must form a valid
        // host. The builder percent-encodes each query value it adds.
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/relatorios/totais").newBuilder();
        httpBuilder.addQueryParameter("sWs", "SERVICE_SECRET_PLACEHOLDER");
        httpBuilder.addQueryParameter("idBd", iBD.toString());
        httpBuilder.addQueryParameter("filtro",sPeriodo);
        httpBuilder.addQueryParameter("tipo",iTipoConsulta.toString());

        OkHttpHandler okHttpHandler = new OkHttpHandler(httpBuilder.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String output) {
                Gson gson = new Gson();
                // The response is a JSON array of strings: index 0 is the cash figure and index 1
                // the card figure.
                List<String> stringTotais= gson.fromJson(output, new TypeToken<List<String>>(){}.getType());
                Double dValorTotal = 0.0;
                // A non-empty list needs at least two entries, both parseable as doubles. The two
                // lines show the strings as received; only the total is rounded, HALF_UP to two
                // places. For example, "10.5" and "4.25" give "TOTAL: R$ 14.75", and 0.1 + 0.2
                // shows as 0.30.
                if(stringTotais.size()>0) {
                    txtValorDinheiro.setText("DINHEIRO: R$ " + stringTotais.get(0));
                    txtValorCartao.setText("CARTÃO: R$ " + stringTotais.get(1));
                    dValorTotal = Double.valueOf(stringTotais.get(0)) + Double.valueOf(stringTotais.get(1));
                    txtValorTotal.setText("TOTAL: R$ " + BigDecimal.valueOf(dValorTotal).setScale(2, RoundingMode.HALF_UP));
                }else{
                    // An empty array is shown as zero for all three lines.
                    txtValorDinheiro.setText("DINHEIRO: R$ 0.00");
                    txtValorCartao.setText("CARTÃO: R$ 0.00");
                    txtValorTotal.setText("TOTAL: R$ 0.00");
                }
                hideProgressDialog();
            }

            @Override
            public void onError() {
                // On error the views keep their previous text; only the dialog closes and a toast
                // appears.
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandler.execute();
    }

    private void findViews() {
        txtValorDinheiro = findViewById(R.id.txtValorTotalDinheiro);
        txtValorCartao = findViewById(R.id.txtValorTotalCartao);
        txtValorTotal = findViewById(R.id.txtValorTotalMoeda);
    }

    private void showProgressDialog() {
        // The dialog is configured only once; later calls just show it again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The guard makes a second hide, or a hide before any show, do nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
