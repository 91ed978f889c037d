/*
 * Shows report totals split into caixa, consumação and organização for a chosen period, with their
 * sum. A stored tipoBdFuncionario value decides the layout: when it is 0, all three lines are
 * visible and read from the response; otherwise only caixa is shown and summed. Startup binds the
 * views, reads the server host, database id and this value from shared preferences, then opens the
 * period dialog. On OK, carregaTotais requests tipo 2 through OkHttpHandler and fills the views in
 * its completion callback. The filters menu item reopens the dialog for a new period.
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

public class InfoTotaisTipoAcitivity extends AppCompatActivity{

    String ipMoth;
    /**
     * Sent as idBd; -2 when preferences hold no value.
     */
    Integer iBD;
    /**
     * Read once in events and checked again in each response, so the parsing always matches the
     * views made visible at startup.
     */
    Integer iTipoBdFuncionario;

    ProgressDialog mProgressDialog;

    TextView txtValorCaixa;
    TextView txtValorConsuma;
    TextView txtValorOrganizacao;
    TextView txtValorTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViews, since the four text views are looked up in this layout.
        setContentView(R.layout.activityinfototaistipo);

        findViews();
        // events uses the views found by findViews to set their visibility, so this order is
        // required.
        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back and filtros reopens the period dialog; both return true, and other ids go
        // to the superclass.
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

    private void abrefiltros(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Selecione o filtro:");

        // attachToRoot is false; the dialog takes the view through setView instead of the decor
        // view.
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
                // The selected position 0 to 5 is sent as the same digit; any other position
                // leaves filtro empty.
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
                // Dismisses without loading, so the totals stay as they were.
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
        pref = getSharedPreferences("tipoBdFuncionario", Context.MODE_PRIVATE);
        iTipoBdFuncionario = pref.getInt("tipoBdFuncionario", 0);
        // INVISIBLE keeps the two views' space in the layout while hiding them; the default 0
        // applies when no value is stored, so both lines show.
        if(iTipoBdFuncionario==0) {
            txtValorOrganizacao.setVisibility(View.VISIBLE);
            txtValorConsuma.setVisibility(View.VISIBLE);
        }
        else {
            txtValorOrganizacao.setVisibility(View.INVISIBLE);
            txtValorConsuma.setVisibility(View.INVISIBLE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Totais - Tipo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The dialog opens after preferences and visibility are set, so its OK handler sees the
        // final field values.
        abrefiltros();
    }

    private void carregaTotais(String sPeriodo){
        showProgressDialog();
        // The URL uses the stored host on port 8080; an unparseable host makes HttpUrl.parse
        // return null.
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/relatorios/totais").newBuilder();
        httpBuilder.addQueryParameter("sWs", "SERVICE_SECRET_PLACEHOLDER");
        httpBuilder.addQueryParameter("idBd", iBD.toString());
        httpBuilder.addQueryParameter("filtro",sPeriodo);
        // This screen always requests tipo 2.
        httpBuilder.addQueryParameter("tipo","2");

        OkHttpHandler okHttpHandler = new OkHttpHandler(httpBuilder.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String output) {
                Gson gson = new Gson();
                List<String> stringTotais= gson.fromJson(output, new TypeToken<List<String>>(){}.getType());
                Double dValorTotal = 0.0;
                if(stringTotais.size()>0) {
                    // With value 0 the array needs at least three numeric strings, in the order
                    // caixa, consumação, organização; otherwise only index 0 is read. For example,
                    // "100", "20.5" and "9.75" give "TOTAL: R$ 130.25".
                    if(iTipoBdFuncionario==0) {
                        txtValorCaixa.setText("CAIXA: R$ " + stringTotais.get(0));
                        txtValorConsuma.setText("CONSUMAÇÃO: R$ " + stringTotais.get(1));
                        txtValorOrganizacao.setText("ORGANIZAÇÃO: R$ " + stringTotais.get(2));
                        dValorTotal = Double.valueOf(stringTotais.get(0)) + Double.valueOf(stringTotais.get(1)) + Double.valueOf(stringTotais.get(2));
                    }else{
                        txtValorCaixa.setText("CAIXA: R$ " + stringTotais.get(0));
                        dValorTotal = Double.valueOf(stringTotais.get(0));
                    }
                    // Only the total is rounded, HALF_UP to two places; each separate line shows
                    // the server string unchanged.
                    txtValorTotal.setText("TOTAL: R$ " + BigDecimal.valueOf(dValorTotal).setScale(2, RoundingMode.HALF_UP));
                }else{
                    // An empty array sets all four lines to zero, including the two that may be
                    // hidden.
                    txtValorCaixa.setText("CAIXA: R$ 0.00");
                    txtValorOrganizacao.setText("ORGANIZAÇÃO: R$ 0.00");
                    txtValorConsuma.setText("CONSUMAÇÃO: R$ 0.00");
                    txtValorTotal.setText("TOTAL: R$ 0.00");
                }
                hideProgressDialog();
            }

            @Override
            public void onError() {
                // An error leaves earlier values on screen and only shows a short toast.
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandler.execute();
    }

    private void findViews() {
        txtValorCaixa = findViewById(R.id.txtValorTotalCaixa);
        txtValorConsuma = findViewById(R.id.txtValorTotalConsuma);
        txtValorOrganizacao = findViewById(R.id.txtValorTotalOrganizacao);
        txtValorTotal = findViewById(R.id.txtValorTotalTipo);
    }

    private void showProgressDialog() {
        // The dialog is built lazily and reused across requests.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Safe to call repeatedly: it acts only while the dialog exists and is showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
