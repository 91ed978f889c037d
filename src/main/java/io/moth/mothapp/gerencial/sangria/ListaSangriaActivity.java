/*
 * Lists the sangria records of the configured database and lets the user add, edit or delete them
 * through a small web service. onCreate finds the views and then calls events, which reads the
 * server host and database id from shared preferences, wires the list, the add button and
 * pull-to-refresh, and starts loading caixas and then sangrias. Every request goes through
 * OkHttpHandler with a callback; saves and deletes call carregaSangria again on success so the
 * list is redrawn from the server. sangriaList, caixaList and the single progress dialog are
 * shared by all these paths.
 */
package io.moth.mothapp.gerencial.sangria;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.caixa.Caixa;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.uteis.DividerItemDecoration;
import io.moth.mothapp.ws.OkHttpHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class ListaSangriaActivity extends AppCompatActivity {

    RecyclerView rvSangria;
    String ipMoth;
    SwipeRefreshLayout swipeSangria;
    ProgressDialog mProgressDialog;
    /**
     * Sent as idBd on every request; -2 when the preference is missing.
     */
    Integer iBD;
    ImageButton btnAddSangria;

    /**
     * Backs the adapter and is cleared and refilled in place by carregaSangria, so positions in
     * click handlers index into the current rows.
     */
    List<Sangria> sangriaList = new ArrayList<>();
    /**
     * Filled by carregaCaixas; supplies caixa names for the rows and the entries of the caixa
     * spinner.
     */
    List<Caixa> caixaList = new ArrayList<>();
    AdapterListaSangria mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistasangria);
        findViews();
        events();
    }

    /**
     * The action bar up arrow is handled as a plain back press.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after findViews, since it uses rvSangria, swipeSangria and btnAddSangria directly.
     */
    private void events() {
        SharedPreferences actvtyPrefs = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
        ipMoth = actvtyPrefs.getString("ipMoth", "0.0.0.0");

        SharedPreferences actvtyPrefsEmp = getSharedPreferences("bdFuncionario", Context.MODE_PRIVATE);
        iBD = actvtyPrefsEmp.getInt("bdFuncionario", -2);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Sangria Caixa");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter = new AdapterListaSangria(sangriaList);

        rvSangria.setHasFixedSize(true);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvSangria.setLayoutManager(mLayoutManager);
        rvSangria.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rvSangria.setItemAnimator(new DefaultItemAnimator());
        rvSangria.setAdapter(mAdapter);

        btnAddSangria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 tells infoSangria to open an empty form and salvaSangria to use "save"; the
                // position is then unused.
                infoSangria(0, 0);
            }
        });

        // A tap on any row offers Editar (index 0) or Excluir (index 1).
        rvSangria.addOnItemTouchListener(new ClickRecycler(this, rvSangria, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                CharSequence info[] = new CharSequence[] {"Editar", "Excluir"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ListaSangriaActivity.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Selecione uma ação");
                builder.setItems(info, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The employee id is read at click time; only id 1 may edit or delete, and
                        // a missing value defaults to 0, which is refused.
                        SharedPreferences actvtyPrefsIdFuncionario = getSharedPreferences("idFuncionario", Context.MODE_PRIVATE);
                        Integer idFuncionario = actvtyPrefsIdFuncionario.getInt("idFuncionario", 0);

                        if (idFuncionario == 1) {
                            if (which == 0) {
                                // On the "Não possui sangrias" placeholder row the id is 0, so
                                // Editar opens the dialog as a new entry.
                                infoSangria(sangriaList.get(position).getIdSangria(), position);
                            } else if (which == 1) {
                                excluirSangria(sangriaList.get(position).getIdSangria());
                            }
                        } else {
                            Toast.makeText(getBaseContext(), "Apenas o Administrador pode editar/excluir.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.show();
            }

            @Override
            public void onItemLongClick(View view, int i) {

            }
        }));

        swipeSangria.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same order as the first load, so names are matched against the freshest caixa
                // list available when the sangria response arrives.
                carregaCaixas();
                carregaSangria();
                // The swipe spinner is cleared here; the progress dialog remains the wait
                // indicator.
                swipeSangria.setRefreshing(false);
            }
        });

        // Caixas are requested first because carregaSangria looks up each row's caixa name in
        // caixaList when its own response is handled.
        carregaCaixas();
        carregaSangria();
    }

    /**
     * Fetches the sangria list (tipo 0, no body) and rebuilds sangriaList, adding the caixa name
     * that the service JSON does not carry in this list.
     */
    private void carregaSangria() {
        showProgressDialog();

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/sangrias/list").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("tipo", "0");
        String urlServ = urlBuilder.build().toString();

        new OkHttpHandler(urlServ, 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {

                Gson gson = new Gson();
                Type typeSangria = new TypeToken<List<Sangria>>(){}.getType();
                // Gson maps the JSON array onto Sangria fields by name.
                List<Sangria> sangrias = gson.fromJson(result, typeSangria);

                // Cleared only after a successful response; on error the previous rows stay.
                sangriaList.clear();

                //Pegando o nome da Caixa
                String nomeCaixa;

                if (sangrias.size() > 0) {
                    for(int i = 0; i < sangrias.size(); i++) {
                        nomeCaixa = "";

                        // Linear search by id: a sangria with idCaixa 3 and caixaList ids [1, 3]
                        // gets the second caixa's name; with no match the name stays "".
                        for (int j = 0; j < caixaList.size(); j++) {
                            if (caixaList.get(j).getIdCaixa().equals(sangrias.get(i).getIdCaixa())) {
                                nomeCaixa = caixaList.get(j).getNomeCaixa();
                                break;
                            }
                        }

                        Sangria sangria = new Sangria(sangrias.get(i).getIdSangria(), sangrias.get(i).getIdCaixa(),
                                sangrias.get(i).getIdFuncionario(), sangrias.get(i).getValorSangria(),
                                sangrias.get(i).getDataSangria(), nomeCaixa, sangrias.get(i).getObsSangria());
                        sangriaList.add(sangria);
                    }
                } else {
                    // Placeholder row with id 0; its message sits in the date field so the row's
                    // date TextView shows it.
                    Sangria sangria = new Sangria(0, 0, 0, 0.0, "Não possui sangrias cadastradas.", "", "");
                    sangriaList.add(sangria);
                }

                // A fresh adapter over the same sangriaList makes the RecyclerView rebind every
                // row.
                AdapterListaSangria mAdapter = new AdapterListaSangria(sangriaList);
                rvSangria.setAdapter(mAdapter);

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
     * Opens the add/edit form; a nonzero idSangria means edit, and position must then be that
     * row's index in sangriaList.
     */
    private void infoSangria(final Integer idSangria, final Integer position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ListaSangriaActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Informe o valor da sangria:");

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(ListaSangriaActivity.this);
        // The root view only supplies layout params; false keeps the inflated form detached until
        // the dialog sets it.
        ViewGroup ll = (ViewGroup) getWindow().getDecorView().getRootView();
        @SuppressLint("InflateParams") View viewSangria = layoutInflaterAndroid.inflate(R.layout.inputsangria, ll, false);

        final EditText txtValor = (EditText) viewSangria.findViewById(R.id.txtValorSangria);
        final EditText txtObs = (EditText) viewSangria.findViewById(R.id.txtObsSangria);
        final Spinner spSangriaCaixa = (Spinner) viewSangria.findViewById(R.id.spSangriaCaixa);

        // The spinner shows caixaList as it is now; if caixas have not loaded yet it is empty.
        ArrayAdapter<Caixa> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, caixaList);
        spSangriaCaixa.setAdapter(adapter);

        builder.setView(viewSangria);

        // Prefills value and observation from the tapped row and selects the spinner entry with
        // the same caixa id; with no match the spinner keeps its first entry.
        if (idSangria != 0) {
            txtValor.setText(String.valueOf(sangriaList.get(position).getValorSangria()));
            txtObs.setText(String.valueOf(sangriaList.get(position).getObsSangria()));

            // Selects the caixa of the sangria being edited
            for (int i = 0; i < adapter.getCount(); i++) {
                if (sangriaList.get(position).getIdCaixa().equals(adapter.getItem(i).getIdCaixa())) {
                    spSangriaCaixa.setSelection(i);
                    break;
                }
            }
        } else {
            txtValor.setText("");
            txtObs.setText("");
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Double valorSangria;
                try {
                    // "12.5" parses to 12.5; an empty field or a comma decimal such as "12,5"
                    // throws and becomes null, which shows the value toast.
                    valorSangria = Double.valueOf(txtValor.getText().toString());
                } catch (NumberFormatException e) {
                    valorSangria = null;
                }
                if (valorSangria != null) {
                    // Value, observation and caixa are checked in that order, and only the first
                    // missing one is reported.
                    if (!txtObs.getText().toString().equals("")) {
                        Caixa caixa = (Caixa) spSangriaCaixa.getSelectedItem();
                        // Null when the spinner has no entries, for example before carregaCaixas
                        // has filled caixaList.
                        if (caixa != null) {
                            salvaSangria(idSangria, caixa.getIdCaixa(), valorSangria, txtObs.getText().toString());
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getBaseContext(), "Informe o caixa da sangria.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "Informe a observação da sangria.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Informe o valor da sangria.", Toast.LENGTH_SHORT).show();
                }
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
     * Sends a new or changed sangria to the service and reloads the list on success; the employee
     * id comes from preferences, not from the row.
     */
    private void salvaSangria(final Integer idSangria, final Integer idCaixa, final Double valorSangria, final String obsSangria) {
        showProgressDialog();

        SharedPreferences actvtyPrefs = getSharedPreferences("idFuncionario", Context.MODE_PRIVATE);
        // Recorded as the author of the change; 0 when not stored.
        Integer idFuncionario = actvtyPrefs.getInt("idFuncionario", 0);

        Gson gson = new Gson();
        // Date and caixa name are sent empty.
        Sangria sangria = new Sangria(idSangria, idCaixa, idFuncionario, valorSangria, "", "", obsSangria);

        // For example, id 7 gives ".../sangrias/upd" and id 0 gives ".../sangrias/save".
        String acao = idSangria > 0 ? "upd" : "save";

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/sangrias/" + acao).newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        // The same JSON goes both in the query string and in the form body below.
        urlBuilder.addQueryParameter("sangria", gson.toJson(sangria));
        String url = urlBuilder.build().toString();

        FormBody formBody = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("sangria", gson.toJson(sangria))
                .build();

        // Update and insert differ only in the mode passed to OkHttpHandler (1 or 2) and the
        // success message.
        if (idSangria > 0) {
            new OkHttpHandler(url, 1, formBody, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String result) {
                    hideProgressDialog();
                    // Reloads the whole list from the server instead of patching sangriaList
                    // locally.
                    carregaSangria();
                    Toast.makeText(getBaseContext(), "Sangria Alterada.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } else {
            new OkHttpHandler(url, 2, formBody, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String result) {
                    hideProgressDialog();
                    carregaSangria();
                    Toast.makeText(getBaseContext(), "Sangria Incluída.", Toast.LENGTH_SHORT).show();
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
     * Deletes by id through ".../sangrias/del" with OkHttpHandler mode 3, then reloads the list on
     * success.
     */
    private void excluirSangria(final Integer idSangria) {
        showProgressDialog();

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/sangrias/del").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("idSangria", idSangria.toString());
        String url = urlBuilder.build().toString();

        FormBody formBody = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("idSangria", idSangria.toString())
                .build();

        new OkHttpHandler(url, 3, formBody, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                hideProgressDialog();
                carregaSangria();
                Toast.makeText(getBaseContext(), "Sangria Excluída.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * Fetches caixas with tipo 1 and refills caixaList; it does not redraw rows, so names change
     * only on the next carregaSangria.
     */
    private void carregaCaixas() {
        showProgressDialog();

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/caixas/list").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("tipo", "1");
        String urlServ = urlBuilder.build().toString();

        new OkHttpHandler(urlServ, 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {

                Gson gson = new Gson();
                Type typeCaixa = new TypeToken<List<Caixa>>(){}.getType();
                List<Caixa> caixas = gson.fromJson(result, typeCaixa);

                caixaList.clear();

                if (caixas.size() > 0) {
                    for(int i = 0; i < caixas.size(); i++) {
                        Caixa caixa = new Caixa(caixas.get(i).getIdCaixa(), caixas.get(i).getNomeCaixa(), caixas.get(i).getAtivo(), caixas.get(i).getTipocaixa());
                        caixaList.add(caixa);
                    }
                } else {
                    // Placeholder caixa with id 0 keeps the spinner non-empty; choosing it saves
                    // with idCaixa 0.
                    Caixa caixa = new Caixa(0, "Não possui caixas cadastrados.", 0, 0);
                    caixaList.add(caixa);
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
        rvSangria = (RecyclerView) findViewById(R.id.rvSangria);
        swipeSangria = (SwipeRefreshLayout) findViewById(R.id.swipeSangria);
        btnAddSangria = (ImageButton) findViewById(R.id.btnAddSangria);
    }

    /**
     * Creates one dialog lazily and reuses it, so overlapping requests share it and the first to
     * finish hides it.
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
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
