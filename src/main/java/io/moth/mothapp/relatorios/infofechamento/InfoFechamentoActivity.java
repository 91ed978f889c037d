/*
 * Shows a report of cash-register closings fetched from a web service for a chosen period.
 * onCreate binds the RecyclerView, reads the server host and database id from shared preferences,
 * attaches an empty adapter and opens the filter dialog, which the toolbar filter item can reopen.
 * Confirming the dialog calls carregaInfoFechamentos, which shows a progress dialog, requests the
 * records, groups them under one header per register name and hands the list to the adapter.
 * hideProgressDialog is called at the end of onCompletion and in onError.
 */
package io.moth.mothapp.relatorios.infofechamento;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.gerencial.caixagestao.CaixaGestao;
import io.moth.mothapp.ws.OkHttpHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class InfoFechamentoActivity extends AppCompatActivity {
    RecyclerView rvInfoFechamento;
    /**
     * Reused across loads and cleared at the start of each onCompletion, so the adapter receives
     * only the latest result.
     */
    List<AdapterInfoFechamento.InfoFechamentoListItem> infoFechamentoList = new ArrayList<>();
    AdapterInfoFechamento mAdapter;
    ProgressDialog mProgressDialog;

    /**
     * Both are read in events() before any request can start; carregaInfoFechamentos depends on
     * them, since iBD.toString() needs a non-null value.
     */
    Integer iBD;
    String ipMoth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityinfofechamento);

        findViews();
        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                this.onBackPressed();
                return true;
            case R.id.filtros:
                abrefiltros();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.menu_relatorio, menu);

        return super.onCreateOptionsMenu(menu);
    }

    private void abrefiltros() {
        AlertDialog.Builder alertDialogFiltro;

        alertDialogFiltro = new AlertDialog.Builder(InfoFechamentoActivity.this, R.style.AppCompatAlertDialogStyle);

        alertDialogFiltro.setTitle("Selecione o filtro:");

        // Passing the decor root as parent with attachToRoot false lets layout params resolve
        // without adding the view to the window; setView attaches it to the dialog.
        View viewInflated = LayoutInflater.from(InfoFechamentoActivity.this).inflate(R.layout.inputfiltroinfoitens, (ViewGroup) getWindow().getDecorView().getRootView(), false);

        final Spinner spPeriodo = (Spinner) viewInflated.findViewById(R.id.spPeriodo);
        ArrayAdapter<CharSequence> adapterPeriodo = ArrayAdapter.createFromResource(this,
                R.array.filtroperiodo, android.R.layout.simple_spinner_item);
        adapterPeriodo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPeriodo.setAdapter(adapterPeriodo);

        alertDialogFiltro.setView(viewInflated);
        alertDialogFiltro.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String filtro = "";

                // The selected spinner index is sent as its decimal string, so position 2 sends
                // filtro "2"; what each index means comes from the order of R.array.filtroperiodo.
                switch (spPeriodo.getSelectedItemPosition()) {
                    case 0:
                        filtro = "0";
                        break;
                    case 1:
                        filtro = "1";
                        break;
                    case 2:
                        filtro = "2";
                        break;
                    case 3:
                        filtro = "3";
                        break;
                    case 4:
                        filtro = "4";
                        break;
                    case 5:
                        filtro = "5";
                        break;
                }

                carregaInfoFechamentos(filtro);
            }
        });
        alertDialogFiltro.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogFiltro.show();
    }

    private void events() {
        ipMoth = getSharedPreferences("ipMoth", MODE_PRIVATE).getString("ipMoth", "0.0.0.0");
        iBD = getSharedPreferences("bdFuncionario", MODE_PRIVATE).getInt("bdFuncionario", -2);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Fechamentos Caixas");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter = new AdapterInfoFechamento(this);
        mAdapter.setMode(0);
        rvInfoFechamento.setLayoutManager(new LinearLayoutManager(this));
        rvInfoFechamento.setAdapter(mAdapter);

        // Nothing is loaded until the user confirms this first dialog; cancelling leaves the list
        // empty.
        abrefiltros();
    }

    private void carregaInfoFechamentos(String filtro) {
        showProgressDialog();

        // HttpUrl percent-encodes the query values; with iBD 3 and filtro "1" the query ends in
        // idBd=3&filtro=1 after the sWs parameter.
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/relatorios/fechamento").newBuilder();
        urlBuilder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("filtro", filtro);
        String url = urlBuilder.build().toString();

        OkHttpHandler okHttpHandler = new OkHttpHandler(url, 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String operationResult) {
                // The TypeToken keeps the generic element type so Gson builds CaixaGestao objects
                // rather than generic maps.
                final List<CaixaGestao> caixaGestaoList = new Gson().fromJson(operationResult, new TypeToken<List<CaixaGestao>>() {
                }.getType());

                infoFechamentoList.clear();
                // Records are expected grouped by register name: a header is added only when the
                // name differs from the previous record's, which starts as "", so names A, A, B
                // give header A, two A rows, header B, one B row, while A, B, A would repeat the A
                // header.
                if (caixaGestaoList.size() > 0) {
                    String nomeCaixaAnterior = "";

                    for (int i = 0; i < caixaGestaoList.size(); i++) {
                        // Adds a header whenever the register name changes
                        if (!caixaGestaoList.get(i).getNomeCaixa().equals(nomeCaixaAnterior)) {
                            infoFechamentoList.add(new AdapterInfoFechamento.InfoFechamentoListItem(caixaGestaoList.get(i).getNomeCaixa()));
                        }
                        // Numeric values become text with toString() here, so the adapter only
                        // adds prefixes.
                        infoFechamentoList.add(new AdapterInfoFechamento.InfoFechamentoListItem(caixaGestaoList.get(i).getNomeCaixa(), caixaGestaoList.get(i).getDataAbertura(),
                                caixaGestaoList.get(i).getValorAbertura().toString(), caixaGestaoList.get(i).getDataFechamento(),
                                caixaGestaoList.get(i).getValorFechamento().toString(), caixaGestaoList.get(i).getValorEntradas().toString(),
                                caixaGestaoList.get(i).getValorSangrias().toString()));

                        nomeCaixaAnterior = caixaGestaoList.get(i).getNomeCaixa();
                    }
                } else {
                    // With no records a single header item carries the message, so the header
                    // layout shows it in place of an empty list.
                    infoFechamentoList.add(new AdapterInfoFechamento.InfoFechamentoListItem("Não possui gestão de caixa cadastradas."));
                }

                mAdapter.setItems(infoFechamentoList);
                mAdapter.expandAll();
                rvInfoFechamento.setAdapter(mAdapter);

                hideProgressDialog();
            }

            @Override
            public void onError() {
                hideProgressDialog();

                // On failure the adapter keeps its previous items, because infoFechamentoList is
                // cleared only in onCompletion.
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandler.execute();
    }

    private void findViews() {
        rvInfoFechamento = (RecyclerView) findViewById(R.id.rvInfoFechamento);
    }

    private void showProgressDialog() {
        // Created once on first use and reused for every later load.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The checks let this be called when no dialog was ever created or it is already
        // dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
