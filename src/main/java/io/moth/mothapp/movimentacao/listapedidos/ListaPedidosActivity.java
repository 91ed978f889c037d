/*
 * Shows the pending orders for the kitchen or the bar, fetched from a web service and grouped
 * under table headers, and lets the user finalize one order or a whole table. onCreate finds the
 * views and then calls events, which reads the settings, wires the adapter and listeners and
 * starts the reload timer. It then loads the list with carregaProdutos, which parses the JSON,
 * rebuilds produtocozinhaBarList with a header before each new table and date, and hands the list
 * to the adapter. Every finished or failed load reschedules callTimer, so polling continues until
 * back navigation or onDestroy removes the pending runnable.
 */
package io.moth.mothapp.movimentacao.listapedidos;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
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

public class ListaPedidosActivity extends AppCompatActivity {
    //Cria uma Lista via Array
    List<AdapterListaPedidos.ListaPedidosItem> produtocozinhaBarList = new ArrayList();
    RecyclerView rvProdutoCozinhaBar;
    SwipeRefreshLayout swipeProdutosCozinhaBar;
    String ipMoth;
    AdapterListaPedidos mAdapter;
    ProgressDialog mProgressDialog;
    /**
     * iBD comes from the bdFuncionario preferences, with -2 if unset. iTipoFuncionario comes from
     * the launching intent; 1 selects the Cozinha title and any other value selects Bar. Both
     * values are sent with every request.
     */
    Integer iBD;
    Integer iTipoFuncionario;
    /**
     * Holds the single pending reload runnable so that callTimer, onBackPressed and onDestroy can
     * cancel it.
     */
    Runnable runnableCodigo;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activityliestaespera);

        // findViews must run before events, which uses the views and sets ipMoth, iBD and
        // iTipoFuncionario that carregaProdutos reads next.
        findViews();
        events();
        carregaProdutos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Cancels the pending reload so that no request starts after the screen is left.
        handler.removeCallbacks(runnableCodigo);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnableCodigo);
        super.onDestroy();
    }

    private void findViews() {
        rvProdutoCozinhaBar = (RecyclerView) findViewById(R.id.rvProdutosCozinha);
        swipeProdutosCozinhaBar = (SwipeRefreshLayout) findViewById(R.id.swipeProdutosCozinha);

    }

    private void events() {
        SharedPreferences preferencesIp;
        Intent intent = getIntent();

        preferencesIp = getSharedPreferences("ipMoth", MODE_PRIVATE);
        ipMoth = preferencesIp.getString("ipMoth", "0.0.0.0");
        preferencesIp = getSharedPreferences("bdFuncionario", MODE_PRIVATE);
        iBD = preferencesIp.getInt("bdFuncionario", -2);
        Bundle bParametro = intent.getExtras();
        // getInt returns 0 when the extra is absent, which gives the Bar title below.
        iTipoFuncionario = bParametro.getInt("iTipoFuncionario");

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (iTipoFuncionario == 1) {
            getSupportActionBar().setTitle("Cozinha - Lista de Pedidos");
        } else {
            getSupportActionBar().setTitle("Bar - Lista de Pedidos");
        }

        mAdapter = new AdapterListaPedidos(this);
        mAdapter.setMode(0);

        //RecycleView de Pedidos
        rvProdutoCozinhaBar.setLayoutManager(new LinearLayoutManager(this));
        rvProdutoCozinhaBar.setAdapter(mAdapter);

        // The clicked position is used directly as an index into produtocozinhaBarList, the same
        // list last passed to the adapter.
        rvProdutoCozinhaBar.addOnItemTouchListener(new ClickRecycler(this, rvProdutoCozinhaBar, new ClickRecycler.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {

                    final CharSequence[] items = {"Finalizar", "Finalizar Mesa"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(ListaPedidosActivity.this, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle("Selecione uma ação");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Finalizar is for a product row; a header row has no idSaida
                            if (item == 0 && produtocozinhaBarList.get(position).ItemType == AdapterListaPedidos.TYPE_PRODUCT) {
                                FinalizaPedido(position);
                            } else if (item == 1) {
                                FinalizaMesa(position);
                            }

                        }
                    });
                    builder.show();


            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        swipeProdutosCozinhaBar.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                carregaProdutos();
                // The spinner is stopped at once because the progress dialog shown by
                // carregaProdutos marks the load instead.
                swipeProdutosCozinhaBar.setRefreshing(false);

            }
        });

        // Starts the 40-second timer; the first load from onCreate reschedules it when that load
        // returns.
        callTimer();
    }


    /**
     * Sends the product row's Text, which holds its idSaida, in both the query string and the form
     * body. On success the list is reloaded from the server; on error the list is left as it is.
     */
    public void FinalizaPedido(Integer iPosicao) {
        showProgressDialog();
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/saidas/updEntrega").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("idSaida", produtocozinhaBarList.get(iPosicao).Text);

        FormBody formBody = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("idSaida", produtocozinhaBarList.get(iPosicao).Text)
                .build();

        OkHttpHandler okHttpHandler = new OkHttpHandler(urlBuilder.build().toString(), 1, formBody, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String retorno) {
                carregaProdutos();
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Finalizado.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandler.execute();
    }

    public void FinalizaMesa(Integer iPosicao) {
        showProgressDialog();

        String sMesa = "";
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/saidas/updEntregaMesa").newBuilder();

        // Pegar Mesa
        for (int i = iPosicao; i >= 0; i--) {
            if (produtocozinhaBarList.get(i).Text.contains("Mesa")) {
                String posMesa = produtocozinhaBarList.get(i).Text.replace("Mesa", "");
                int iIndex = posMesa.indexOf(" - ");
                sMesa = posMesa.substring(0, iIndex).trim();
                break;
            }
        }
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("mesa", sMesa);
        // tipo carries the same iTipoFuncionario value that the list request uses.
        urlBuilder.addQueryParameter("tipo", iTipoFuncionario.toString());

        FormBody formBody = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("mesa", sMesa)
                .add("tipo", iTipoFuncionario.toString())
                .build();

        OkHttpHandler okHttpHandler = new OkHttpHandler(urlBuilder.build().toString(), 1, formBody, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String retorno) {
                carregaProdutos();
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Mesa Finalizada.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandler.execute();
    }

    public void carregaProdutos() {
        showProgressDialog();

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/saidas/listapedidos").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("tipo", iTipoFuncionario.toString());

        OkHttpHandler okHttpHandler = new OkHttpHandler(urlBuilder.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String retorno) {
                // Gson returns null for an empty body, so the null check below covers that case as
                // well as an empty array.
                List<ListaPedidos> pedidos = new Gson().fromJson(retorno, new TypeToken<List<ListaPedidos>>() {
                }.getType());
                // The list is cleared before rebuilding, so old and new rows are never mixed.
                produtocozinhaBarList.clear();

                if (pedidos != null && pedidos.size() > 0) {
                    String dataAux = "";
                    // A header is added whenever the "Mesa m - date" label differs from the
                    // previous order's label, so grouping depends on the server returning each
                    // table and date together. For example, tables 3, 3 and 5 with one date give
                    // header 3, two products, header 5 and one product.
                    for (int i = 0; i < pedidos.size(); i++) {
                        String datamesa = "Mesa " + pedidos.get(i).getMesa().toString() + " - " + pedidos.get(i).getData().toString();
                        if (!datamesa.equals(dataAux)) {
                            produtocozinhaBarList.add(new AdapterListaPedidos.ListaPedidosItem(datamesa));
                        }
                        produtocozinhaBarList.add(new AdapterListaPedidos.ListaPedidosItem(pedidos.get(i).getIdSaida().toString(), pedidos.get(i).getNomeProduto(), "Qtde: " + pedidos.get(i).getQtde().toString(), pedidos.get(i).getObservacao()));
                        dataAux = "Mesa " + pedidos.get(i).getMesa().toString() + " - " + pedidos.get(i).getData().toString();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Não possui produtos em espera.", Toast.LENGTH_SHORT).show();
                }

                // The rebuilt list is set and fully expanded, then attached to the RecyclerView
                // again.
                mAdapter.setItems(produtocozinhaBarList);
                mAdapter.expandAll();
                rvProdutoCozinhaBar.setAdapter(mAdapter);
                hideProgressDialog();
                // Rescheduling here and in onError keeps polling alive whether the load succeeds
                // or fails.
                callTimer();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                callTimer();
            }
        });
        okHttpHandler.execute();

    }

    public void callTimer() {
        // Keep a single pending refresh so onDestroy can cancel it
        if (runnableCodigo != null) {
            handler.removeCallbacks(runnableCodigo);
        }
        runnableCodigo = new Runnable() {
            @Override
            public void run() {
                carregaProdutos();
            }
        };
        // 40000 ms means the list reloads 40 seconds after the last load (or failed load) or
        // after events.
        handler.postDelayed(runnableCodigo, 40000);
    }

    private void showProgressDialog() {
        // The dialog is created once and reused, so every load and finalize shows the same
        // instance.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The isShowing check makes extra hide calls do nothing when the dialog is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
