/*
 * Shows sales totals split into bar and kitchen, plus their sum, fetched from the web service for
 * a period chosen in a dialog. onCreate binds the three TextViews, then events reads the server
 * address and database id from SharedPreferences, sets up the action bar and opens the filter
 * dialog. Confirming that dialog calls carregaTotais, which requests the totais endpoint with
 * tipo=0 and writes the three labels when the response arrives. The menu's filter action reopens
 * the dialog so another period can be queried.
 */
package io.moth.mothapp.relatorios.infototais;

import android.app.ProgressDialog;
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

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import okhttp3.HttpUrl;

public class InfoTotaisLocalActivity extends AppCompatActivity{

    String ipMoth;
    /**
     * Database id from the bdFuncionario preference, -2 when unset; it is sent as idBd.
     */
    Integer iBD;

    ProgressDialog mProgressDialog;

    TextView txtValorBar, txtValorCozinha, txtValorTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activityinfototaislocal);

        // findViews must come first, because the dialog opened by events leads to callbacks that
        // write to these TextViews.
        findViews();

        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_relatorio, menu);

        return super.onCreateOptionsMenu(menu);
    }

    private void abrefiltros() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(InfoTotaisLocalActivity.this, R.style.AppCompatAlertDialogStyle);

        dialog.setTitle("Selecione o filtro:");

        LayoutInflater li = LayoutInflater.from(this);
        // Reuses the items report's filter layout and period array, so both screens offer the same
        // period choices.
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
                // Positions 0 to 5 become the digits "0" to "5"; for example, position 4 sends
                // filtro=4. Any other position leaves limit empty.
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
                carregaTotais(limit);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling requests nothing, so the labels keep what they showed before.
                dialog.cancel();
            }
        });

        dialog.show();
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
        getSupportActionBar().setTitle("Totais - Local");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*
        Abre os filtros antes de carregar os totais
         */
        abrefiltros();
    }

    private void carregaTotais(String filtro) {
        showProgressDialog();

        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/relatorios/totais").newBuilder();
        httpBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        httpBuilder.addQueryParameter("idBd", iBD.toString());
        // tipo is always 0 on this screen; only filtro changes between requests.
        httpBuilder.addQueryParameter("tipo", "0");
        httpBuilder.addQueryParameter("filtro", filtro);

        OkHttpHandler okHttpHandler = new OkHttpHandler(httpBuilder.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {

                Gson gson = new Gson();
                Type listType = new TypeToken<List<String>>() {}.getType();
                // The response is parsed as a JSON array of strings rather than of objects.
                List<String> totaisList = gson.fromJson(result, listType);

                /*
                Preenche os totais
                 */
                Double valorTotal = 0.0;
                // Position 0 is read as the bar total and position 1 as the kitchen total. Both
                // are shown as received and summed as doubles: ["120.5","80.25"] shows BAR: R$
                // 120.5, COZINHA: R$ 80.25 and TOTAL: R$ 200.75.
                if(totaisList.size() > 0){
                    txtValorBar.setText("BAR: R$ " + totaisList.get(0));
                    txtValorCozinha.setText("COZINHA: R$ " + totaisList.get(1));
                    valorTotal = Double.valueOf(totaisList.get(0)) + Double.valueOf(totaisList.get(1));
                    // Scale 2 with HALF_UP pads or rounds the sum to two decimals, so 7.5 prints
                    // as 7.50.
                    txtValorTotal.setText("TOTAL: R$ " + BigDecimal.valueOf(valorTotal).setScale(2, RoundingMode.HALF_UP));
                } else{
                    // An empty array shows zero in all three labels.
                    txtValorBar.setText("BAR: R$ 0.00");
                    txtValorCozinha.setText("COZINHA: R$ 0.00");
                    txtValorTotal.setText("TOTAL: R$ 0.00");

                }

                hideProgressDialog();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                // On error the labels keep the values from the previous load, or their layout text
                // if nothing has loaded yet.
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();

            }
        });
        okHttpHandler.execute();
    }

    private void findViews(){
        txtValorBar = (TextView) findViewById(R.id.txtValorTotalBar);
        txtValorCozinha = (TextView) findViewById(R.id.txtValorTotalCozinha);
        txtValorTotal = (TextView) findViewById(R.id.txtValorTotalLocal);
    }

    /**
     * Mostra ProgressDialog
     */
    private void showProgressDialog() {
        // Created on first use and reused afterwards, so each later load only shows it again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(InfoTotaisLocalActivity.this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The guard lets both callbacks call this safely even when the dialog is already
        // dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
