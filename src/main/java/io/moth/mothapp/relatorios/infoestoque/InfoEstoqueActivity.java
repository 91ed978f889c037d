/*
 * Loads the stock report from the web service and shows it grouped by product in an expandable
 * list; a pull-to-refresh repeats the load. events reads the server address and database id from
 * SharedPreferences, wires the adapter and swipe listener, then starts the first load.
 * carregaInfoEstoque shows the progress dialog, builds the request URL and runs OkHttpHandler. On
 * success, the JSON is parsed into InfoEstoque rows, infoEstoqueList is rebuilt with headers and
 * handed to the adapter. Both the success and the error callback hide the dialog.
 */
package io.moth.mothapp.relatorios.infoestoque;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.ws.OkHttpHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class InfoEstoqueActivity extends AppCompatActivity {

    RecyclerView rvInfoEstoque;
    SwipeRefreshLayout swipeEstoque;

    /**
     * This single list is cleared and refilled on every load and then passed to the adapter
     * through setItems.
     */
    List<AdapterInfoEstoque.InfoEstoqueListItem> infoEstoqueList = new ArrayList<>();
    AdapterInfoEstoque mAdapter;
    ProgressDialog mProgressDialog;
    String ipMoth;
    Integer iBD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityinfoestoque);

        findViews();
        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // respond to menu item selection
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void events() {
        SharedPreferences sp = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
        ipMoth = sp.getString("ipMoth", "0.0.0.0");

        SharedPreferences spBd = getSharedPreferences("bdFuncionario", Context.MODE_PRIVATE);
        iBD = spBd.getInt("bdFuncionario", -2);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Estoque Itens");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter = new AdapterInfoEstoque(this);
        mAdapter.setMode(0);
        rvInfoEstoque.setLayoutManager(new LinearLayoutManager(this));
        rvInfoEstoque.setAdapter(mAdapter);

        // The swipe spinner is turned off as soon as carregaInfoEstoque returns. The progress
        // dialog is what signals that loading is still going on.
        swipeEstoque.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregaInfoEstoque();
                swipeEstoque.setRefreshing(false);
            }
        });

        carregaInfoEstoque();

    }

    private void carregaInfoEstoque() {
        showProgressDialog();

        // If ipMoth does not form a valid URL, HttpUrl.parse returns null and newBuilder throws.
        // The query parameters added through the builder are percent-encoded.
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/relatorios/estoque").newBuilder();
        urlBuilder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        String url = urlBuilder.build().toString();

        OkHttpHandler okHttpHandler = new OkHttpHandler(url, 0, null, new OkHttpHandler.OnReturnService() {

            @Override
            public void onCompletion(String result) {
                Gson gson = new Gson();

                // The anonymous TypeToken subclass captures the generic List<InfoEstoque> type,
                // which Gson needs so it builds InfoEstoque objects rather than generic maps.
                Type collectionType = new TypeToken<List<InfoEstoque>>() {
                }.getType();
                List<InfoEstoque> infoEstoques = gson.fromJson(result, collectionType);

                // Clearing first keeps a refresh from appending a second copy of the rows.
                infoEstoqueList.clear();
                if (infoEstoques.size() > 0) {
                    String nomeProduto = "";
                    // Only consecutive rows are grouped. For example, names A, A, B give header A,
                    // two A rows, header B and one B row. Names A, B, A would produce a second A
                    // header.
                    for (int i = 0; i < infoEstoques.size(); i++) {
                        // a header row opens each new product
                        if (!infoEstoques.get(i).getNomeProduto().equals(nomeProduto)) {
                            infoEstoqueList.add(new AdapterInfoEstoque.InfoEstoqueListItem(infoEstoques.get(i).getNomeProduto()));
                        }

                        infoEstoqueList.add(new AdapterInfoEstoque.InfoEstoqueListItem(
                                        infoEstoques.get(i).getValorCompra().toString(),
                                        infoEstoques.get(i).getValor().toString(),
                                        infoEstoques.get(i).getValorTotalCompra().toString(),
                                        infoEstoques.get(i).getValorTotalVenda().toString(),
                                        infoEstoques.get(i).getQuantidadeSaida().toString(),
                                        infoEstoques.get(i).getQuantidadeEntrada().toString(),
                                        infoEstoques.get(i).getMedidaSaida().toString(),
                                        infoEstoques.get(i).getMedidaEntrada().toString()
                                )
                        );
                        // Remembering this name is what suppresses a repeated header when the next
                        // row belongs to the same product.
                        nomeProduto = infoEstoques.get(i).getNomeProduto();

                    }
                } else {
                    // An empty result still shows one header-type row, carrying this message
                    // instead of a product name.
                    infoEstoqueList.add(new AdapterInfoEstoque.InfoEstoqueListItem("Não possui estoque cadastrado."));
                }

                // expandAll follows setItems so the detail rows show under their headers without a
                // tap.
                mAdapter.setItems(infoEstoqueList);
                mAdapter.expandAll();
                rvInfoEstoque.setAdapter(mAdapter);

                hideProgressDialog();


            }

            @Override
            public void onError() {


                // On error the list is not touched, so whatever was shown before stays on screen.
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandler.execute();

    }

    private void findViews() {
        rvInfoEstoque = (RecyclerView) findViewById(R.id.rvInfoEstoque);
        swipeEstoque = (SwipeRefreshLayout) findViewById(R.id.swipeEstoque);
    }

    /**
     * The dialog is created only once and then reused on every later load.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The null and isShowing checks make this a no-op when no dialog has been shown.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
