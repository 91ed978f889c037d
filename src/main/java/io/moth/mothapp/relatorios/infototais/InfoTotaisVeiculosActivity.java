/*
 * Shows vehicle totals fetched from a web service, filtered by a period the user picks. On
 * creation the views are bound, the saved server host and database id are read, and the filter
 * dialog opens at once; the menu can reopen it later. Confirming the dialog calls carregaTotais,
 * which shows a progress dialog, builds the request URL and sends it. On reply it fills two
 * parallel lists, descriptions and quantity/value lines, and a grand total label, then hides the
 * progress dialog.
 */
package io.moth.mothapp.relatorios.infototais;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListViewCompat;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class InfoTotaisVeiculosActivity extends AppCompatActivity {

    //Views
    TextView txtValorTotalVeiculos;
    /**
     * Both adapters are rebuilt on every successful load, and index i in each belongs to the same
     * returned entry.
     */
    ArrayAdapter<String> adapterItens, adapterValores;
    ListViewCompat lvItens, lvValores;
    ProgressDialog mProgressDialog;

    //Variáveis
    String ipMoth;
    /**
     * Backing lists for the two adapters, replaced by new instances on each load rather than
     * cleared.
     */
    List<String> relatorioItens, relatorioValores;
    /**
     * Read from preferences in events(); it must be set before carregaTotais calls toString on it
     * for the URL.
     */
    Integer iBD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityinfototaisveiculos);
        // findViews must run before events, because events opens the filter dialog whose OK path
        // ends by setting adapters on lvItens and lvValores.
        findViews();
        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            // Reopening the filter starts a new request on OK, which replaces whatever the lists
            // showed.
            case R.id.filtros:
                abrefiltros();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_relatorio, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void abrefiltros() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Selecione o filtro:");

        // Setup the filtro in the alert dialog
        LayoutInflater inflater = LayoutInflater.from(this);
        // The decor view is passed only so the layout's root params resolve; attachToRoot false
        // leaves the view unattached so the dialog can host it through setView.
        View filtroInfo = inflater.inflate(R.layout.inputfiltroinfoitens, (ViewGroup) getWindow().getDecorView().getRootView(), false);

        // Declared final so the anonymous OK listener can read the selection when the button is
        // pressed.
        final Spinner spPeriodo = (Spinner) filtroInfo.findViewById(R.id.spPeriodo);

        ArrayAdapter<CharSequence> adapterFiltroPeriodo = ArrayAdapter.createFromResource(this,
                R.array.filtroperiodo, android.R.layout.simple_spinner_item);

        adapterFiltroPeriodo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spPeriodo.setAdapter(adapterFiltroPeriodo);

        builder.setView(filtroInfo);

        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String result = "";
                        // Maps spinner positions 0 to 5 onto the same digit as a string, e.g.
                        // position 2 sends filtro=2; any other position keeps the initial value of
                        // result.
                        switch (spPeriodo.getSelectedItemPosition()){
                            case 0:
                                result = "0";
                                break;
                            case 1:
                                result = "1";
                                break;
                            case 2:
                                result = "2";
                                break;
                            case 3:
                                result = "3";
                                break;
                            case 4:
                                result = "4";
                                break;
                            case 5:
                                result = "5";
                                break;
                        }

                        // Runs on every OK press; cancel only closes the dialog and loads nothing,
                        // so the screen keeps its previous contents, which are empty on the first
                        // open.
                        carregaTotais(result);

                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    private void events(){
        SharedPreferences prefsIp = getSharedPreferences("ipMoth", MODE_PRIVATE);
        // Host used to build the service URL; the default string applies when nothing was saved
        // under that key.
        ipMoth = prefsIp.getString("ipMoth", "0.0.0.0");
        SharedPreferences prefs = getSharedPreferences("bdFuncionario", MODE_PRIVATE);
        iBD = prefs.getInt("bdFuncionario", -2);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Totais - Veículos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Exibe o filtro na primeira vez de acesso
        abrefiltros();
    }

    private void carregaTotais(String sFiltro){
        // Shown before the request starts; both onCompletion and onError dismiss it.
        showProgressDialog();
        // Scheme, port and path are fixed here; only the host comes from preferences.
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/relatorios/totais").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        // addQueryParameter percent-encodes each value, so the id and filter are sent as ordinary
        // query values.
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("filtro", sFiltro);
        // The tipo value is constant for this screen; only filtro changes between requests.
        urlBuilder.addQueryParameter("tipo", "3");

        new OkHttpHandler(urlBuilder.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {

            @Override
            public void onCompletion(String result) {
                //Decodificação dos dados: cada item vem como "descrição/quantidade/valor"
                Gson gson = new Gson();
                // TypeToken keeps the List<String> generic type so Gson yields strings; the reply
                // must be a JSON array of strings.
                java.lang.reflect.Type type = new TypeToken<List<String>>(){}.getType();
                List<String> listaEntrada = gson.fromJson(result, type);
                relatorioItens = new ArrayList<>();
                relatorioValores = new ArrayList<>();

                double total = 0;

                // Each entry needs at least three slash-separated parts, and the third must parse
                // as a double; e.g. "Carro/3/45.50" adds "Carro", "Qtde: 3    R$ 45.50" and 45.5
                // to the total.
                for (int i = 0; i < listaEntrada.size();i++){
                    String itemAtual[] = listaEntrada.get(i).split("/");
                    relatorioItens.add(itemAtual[0]);
                    relatorioValores.add("Qtde: " + itemAtual[1] + "    R$ " + itemAtual[2]);
                    // The raw third part is shown unformatted in the list, while only the summed
                    // double is rounded for the label.
                    total += Double.valueOf(itemAtual[2]);
                }

                adapterItens = new ArrayAdapter<>(InfoTotaisVeiculosActivity.this, android.R.layout.simple_list_item_1, relatorioItens);
                adapterValores = new ArrayAdapter<>(InfoTotaisVeiculosActivity.this, android.R.layout.simple_list_item_1, relatorioValores);
                lvItens.setAdapter(adapterItens);
                lvValores.setAdapter(adapterValores);
                // BigDecimal.valueOf uses the double's shortest string form, then rounds HALF_UP
                // to two places: a sum of 0.1 and 0.2, stored as 0.30000000000000004, shows as
                // 0.30, and 12.345 shows as 12.35.
                txtValorTotalVeiculos.setText("TOTAL VEÍCULOS: R$ " + BigDecimal.valueOf(total).setScale(2, RoundingMode.HALF_UP));

                hideProgressDialog();
            }

            @Override
            public void onError() {
                // On failure the lists and total keep whatever the last successful load set.
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }

        }).execute();

    }

    private void findViews(){
        txtValorTotalVeiculos = (TextView) findViewById(R.id.txtValorTotalVeiculos);
        lvItens = (ListViewCompat) findViewById(R.id.lvItemVeiculos);
        lvValores = (ListViewCompat) findViewById(R.id.lvValorVeiculos);
    }

    private void showProgressDialog() {
        // Created once and reused, so repeated loads show the same dialog instead of stacking new
        // ones.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The guard makes this a no-op when the dialog was never created or is already dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
