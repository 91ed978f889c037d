/*
 * Runs the kitchen ordering screen for one comanda. It reads the RFID, balance and comanda id from
 * the intent, loads products (tipo 2) from the web service, and lets the user set quantities
 * through AdapterCozinhaProduto. It then turns the nonzero rows into Saidas, confirms the total
 * and remaining balance in a dialog, and posts the list to the save endpoint. events() must run
 * before carregaProdutos() because it sets ipMoth and iBD, which the request URL uses.
 * produtocozinhaList is shared with the adapter; saidasList and dValor are rebuilt on each
 * finalize click and read later by the dialog listener.
 */
package io.moth.mothapp.movimentacao.cozinha;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.produto.Produto;
import io.moth.mothapp.movimentacao.bar.Saidas;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.uteis.DividerItemDecoration;
import io.moth.mothapp.ws.OkHttpHandler;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class CozinhaActivity extends AppCompatActivity {

    ImageButton btnFinalizarCozinha;
    TextView txtRfidCozinha;
    RecyclerView rvProdutoCozinha;
    AdapterCozinhaProduto mAdapter;
    ProgressDialog mProgressDialog;
    SwipeRefreshLayout swipeProdutosCozinha;
    /**
     * iBD and iTipo default to -2 when no preference is stored. idComanda comes from the intent.
     */
    Integer iBD, iTipo, idComanda;
    String ipMoth;
    /**
     * Shared with the adapter. It is cleared and refilled on each product load.
     */
    List<ProdutoCozinha> produtocozinhaList = new ArrayList<>();
    /**
     * dValor is the running order total, rebuilt on each finalize click. dSaldo is the balance
     * parsed from the intent's display text.
     */
    Double dValor = 0.0, dSaldo;
    List<Saidas> saidasList = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitycozinha);

        findViews();
        events();
        // events() calls finish() when there is no comanda. This check stops a product request for
        // a screen that is already closing.
        if (!isFinishing()) {
            carregaProdutos();
        }
    }

    private void findViews() {
        rvProdutoCozinha = (RecyclerView)findViewById(R.id.rvProdutosCozinha);
        btnFinalizarCozinha = (ImageButton)findViewById(R.id.btnFinalizarCozinha);
        swipeProdutosCozinha = (SwipeRefreshLayout)findViewById(R.id.swipeProdutosCozinha);
        txtRfidCozinha = (TextView)findViewById(R.id.infoRfidCozinha);
    }

    private void events() {
        final Bundle oBundle = getIntent().getExtras();
        
        txtRfidCozinha.setText(oBundle.getString("rfidComanda"));

        // Expects text like "R$ 50.0": the prefix is stripped, leaving 50.0. A comma decimal would
        // make Double.valueOf throw.
        dSaldo =  Double.valueOf(oBundle.getString("txtSaldo").replace("R$ ", ""));
        // Bundle.getInt returns 0 when the key is absent, so a missing id takes the branch below.
        idComanda =  oBundle.getInt("idComanda");

        if(idComanda == 0){
            Toast.makeText(getBaseContext(), "Cliente não foi cadastrado!", Toast.LENGTH_LONG).show();

            Intent returnIntent = new Intent();
            // Returns RESULT_OK even on this early exit, so the caller cannot tell an abort from a
            // finished order.
            setResult(RESULT_OK,returnIntent);
            finish();
            // Returning here skips the preference reads, adapter setup and listeners. The caller
            // in onCreate relies on isFinishing() for the same reason.
            return;
        }

        // Pega IP do servidor
        SharedPreferences preferencesIpMoth = getSharedPreferences("ipMoth", MODE_PRIVATE);
        ipMoth = preferencesIpMoth.getString("ipMoth", "0.0.0.0");

        // Pega Id do Bd do Local de Trabalho
        SharedPreferences preferencesBdFuncionario = getSharedPreferences("bdFuncionario", MODE_PRIVATE);
        iBD = preferencesBdFuncionario.getInt("bdFuncionario", -2);

        // Pega Id do Tipo de Local de Trabalho
        SharedPreferences preferencesTipoBdFuncionario = getSharedPreferences("tipoBdFuncionario", MODE_PRIVATE);
        iTipo = preferencesTipoBdFuncionario.getInt("tipoBdFuncionario", -2);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Cozinha - " + oBundle.getString("txtSaldo"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter receives the same list instance that carregaProdutos() later fills.
        mAdapter = new AdapterCozinhaProduto(produtocozinhaList);

        rvProdutoCozinha.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        rvProdutoCozinha.setLayoutManager(mLinearLayoutManager);
        rvProdutoCozinha.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rvProdutoCozinha.setItemAnimator(new DefaultItemAnimator());
        rvProdutoCozinha.setAdapter(mAdapter);

        btnFinalizarCozinha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finalizing requires non-empty RFID text. Otherwise only a toast is shown.
                if(!txtRfidCozinha.getText().toString().equals("")) {
                    String mensagem = "Deseja descontar os produtos? \n\n";
                    Boolean algumItem = false;

                    // Recomeça o pedido a cada confirmação
                    dValor = 0.0;
                    // The dialog listener reads these fields, not locals, when "Sim" is tapped.
                    // Without the reset, a second confirmation would resend items from the first
                    // one.
                    saidasList.clear();

                    for (int i = 0; i < produtocozinhaList.size(); i++) {
                        // Rows left at quantity 0 are skipped entirely and never sent.
                        if(produtocozinhaList.get(i).getQtdeProdutoCozinha() != 0) {
                            algumItem = true;

                            // Pega Id do Funcionario
                            SharedPreferences preferencesIdFuncionario = getSharedPreferences("idFuncionario", MODE_PRIVATE);
                            // Falls back to 0 when no employee id is stored.
                            Integer iIdFuncionario = preferencesIdFuncionario.getInt("idFuncionario", 0);

                            Saidas oSaidas;

                            // A combo flag of 0 means a plain product, so the id goes to
                            // idProduto. Any other value sends it as idCombo. In both cases the
                            // value is the price with "R$ " stripped times the quantity, so "R$
                            // 12.5" with a quantity of 2 gives 25.0.
                            if (produtocozinhaList.get(i).getComboCozinha() == 0) {
                                oSaidas = new Saidas(
                                        0,
                                        produtocozinhaList.get(i).getIdProdutoCozinha(),
                                        iIdFuncionario,
                                        idComanda,
                                        produtocozinhaList.get(i).getQtdeProdutoCozinha(),
                                        0,
                                        null,
                                        (Double.valueOf(produtocozinhaList.get(i).getValorProdutoCozinha().replace("R$ ", "")) * produtocozinhaList.get(i).getQtdeProdutoCozinha()),
                                        "",
                                        produtocozinhaList.get(i).getObsProdutoCozinha(),
                                        "",
                                        ""
                                );
                            } else {
                                oSaidas = new Saidas(
                                        0,
                                        null,
                                        iIdFuncionario,
                                        idComanda,
                                        produtocozinhaList.get(i).getQtdeProdutoCozinha(),
                                        0,
                                        produtocozinhaList.get(i).getIdProdutoCozinha(),
                                        (Double.valueOf(produtocozinhaList.get(i).getValorProdutoCozinha().replace("R$ ", "")) * produtocozinhaList.get(i).getQtdeProdutoCozinha()),
                                        "",
                                        produtocozinhaList.get(i).getObsProdutoCozinha(),
                                        "",
                                        ""
                                );
                            }


                            // The line value is printed as a raw double (e.g. "25.0"). Only the
                            // total and balance below are rounded.
                            mensagem += produtocozinhaList.get(i).getNomeProdutoCozinha()
                                    + " - Qtde: " + oSaidas.getQuantidade()
                                    + " - R$ " + oSaidas.getValorSaida()
                                    + "\n";

                            dValor += oSaidas.getValorSaida();

                            saidasList.add(oSaidas);
                        }
                    }

                    if(algumItem) {
                        // BigDecimal.valueOf goes through Double.toString and then rounds half up
                        // to two places. For example, 0.1+0.2 (0.30000000000000004) shows as 0.30.
                        mensagem += "\nTotal: R$ " + BigDecimal.valueOf(dValor).setScale(2, RoundingMode.HALF_UP);
                        // Shows the balance after this order, e.g. 50.0 - 25.0 = 25.00. It can be
                        // negative here; the server rejects that case with "2".
                        mensagem += "\n\nSaldo: R$ " + BigDecimal.valueOf(dSaldo - dValor).setScale(2, RoundingMode.HALF_UP);

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only "Sim" sends the order. "Não" just closes the dialog and
                                // keeps the quantities.
                                if(which == DialogInterface.BUTTON_POSITIVE)
                                    FinalizaPedido(saidasList, dValor);
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(CozinhaActivity.this, R.style.AppCompatAlertDialogStyle);


                        builder.setMessage(mensagem)
                                .setPositiveButton("Sim", dialogClickListener)
                                .setNegativeButton("Não", dialogClickListener).show();
                    }else{
                        Toast.makeText(getBaseContext(), "Informe a quantidade dos Produtos.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getBaseContext(), "Informe o RFID.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rvProdutoCozinha.addOnItemTouchListener(new ClickRecycler(this, rvProdutoCozinha, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        swipeProdutosCozinha.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregaProdutos();
                // The swipe spinner stops at once; the progress dialog shows loading instead.
                swipeProdutosCozinha.setRefreshing(false);
            }
        });
    }

    /**
     * Sends the order and handles the server's reply. "1" closes the screen with RESULT_OK, "2"
     * reports insufficient balance and keeps the screen open, and anything else or a network error
     * shows a generic error. The progress dialog is hidden in every branch.
     */
    private void FinalizaPedido(List<Saidas> saidas, Double iValorTotal){
        showProgressDialog();

        Gson gsonSaidas = new Gson();

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://"+ ipMoth +":8080/MothAppWebService/webresources/moth/barevento/save").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_KEY_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        // The whole list goes in the query string as JSON. addQueryParameter percent-encodes it,
        // so quotes and braces survive.
        urlBuilder.addQueryParameter("saidas", gsonSaidas.toJson(saidas));
        // Sends the unrounded total via Double.toString, not the two-place value shown in the
        // dialog.
        urlBuilder.addQueryParameter("valortotal", iValorTotal.toString());

        new OkHttpHandler(urlBuilder.build().toString(),  0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String sRetorno) {
                if(sRetorno.equals("1")){
                    hideProgressDialog();

                    Toast.makeText(getBaseContext(), "Finalizado.", Toast.LENGTH_LONG).show();

                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK,returnIntent);
                    finish();
                }else if(sRetorno.equals("2")){
                    hideProgressDialog();

                    Toast.makeText(getBaseContext(), "Não possui saldo suficiente.", Toast.LENGTH_SHORT).show();
                }else if(sRetorno.equals("-1")){
                    hideProgressDialog();

                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }else{
                    hideProgressDialog();

                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                hideProgressDialog();

                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * Requests the product list for tipo "2" and rebuilds every row with quantity 0, the price
     * prefixed by "R$ ", an empty note and the combo flag. The prefix is stripped again when the
     * order is built.
     */
    private void carregaProdutos() {
        showProgressDialog();

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://"+ ipMoth +":8080/MothAppWebService/webresources/moth/produtos/listbar").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_KEY_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("tipo", "2");
        

        new OkHttpHandler(urlBuilder.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String sRetorno) {
                Gson  gsonProdutos = new Gson();
                // Gson returns null for an empty body, which the null check below treats like an
                // empty list.
                List<Produto> produtos = gsonProdutos.fromJson(sRetorno, new TypeToken<List<Produto>>() {}.getType());

                // Clearing first stops a swipe refresh from duplicating rows. It also resets any
                // quantities the user had entered.
                produtocozinhaList.clear();


                if(produtos != null && produtos.size() > 0) {

                    for (int i = 0; i < produtos.size(); i++) {
                        ProdutoCozinha produtocozinha = new ProdutoCozinha(
                                produtos.get(i).getIdProduto(),
                                0,
                                produtos.get(i).getNomeProduto(),
                                "R$ " + produtos.get(i).getValorProduto().toString(),
                                "",
                                0,
                                produtos.get(i).getCombo()
                        );

                        produtocozinhaList.add(produtocozinha);
                    }
                }else{
                    Toast.makeText(getBaseContext(), "Não possui produtos cadastrados.", Toast.LENGTH_SHORT).show();
                }

                // A fresh adapter over the same list replaces the current one, forcing the view to
                // redraw from the refilled data.
                AdapterCozinhaProduto adapter = new AdapterCozinhaProduto(produtocozinhaList);
                rvProdutoCozinha.setAdapter(adapter);

                hideProgressDialog();
            }

            @Override
            public void onError() {
                hideProgressDialog();

                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        }).execute();

        showProgressDialog();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Creates one dialog lazily and reuses it for every request.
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
        // Dismisses only when the dialog exists and is showing, so calling this twice is harmless.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


}
