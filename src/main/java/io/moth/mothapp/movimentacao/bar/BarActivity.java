/*
 * Runs the bar ordering screen: it loads the product list from the server, lets the user set a
 * quantity and an observation per row, then sends the chosen items as an order. events() reads the
 * Intent extras and SharedPreferences and sets up the list and listeners. carregaProdutos fills
 * produtobarList. The finish button builds saidasList and dValor from the rows and asks for
 * confirmation. The mode in iTipo decides the flow: 0 checks a card balance and posts to the
 * barevento endpoint, and any other value needs a table (mesa) and posts to the bar endpoint.
 */
package io.moth.mothapp.movimentacao.bar;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.produto.Produto;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.uteis.DividerItemDecoration;
import io.moth.mothapp.ws.OkHttpHandler;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class BarActivity extends AppCompatActivity {

    /**
     * Rows shown by the adapter and read back by the finish button; carregaProdutos clears and
     * refills this same instance rather than creating a new list.
     */
    List<ProdutoBar> produtobarList = new ArrayList<>();
    AdapterBarProduto mAdapter;
    ProgressDialog mProgressDialog;

    /**
     * Card balance parsed from the "txtSaldo" extra; it is set only in event mode (iTipo 0) and
     * read only there, for the remaining-balance line of the confirmation.
     */
    Double dSaldo;
    RecyclerView rvProdutoBar;
    ImageButton btnFinalizar;
    SwipeRefreshLayout swipeProdutosBar;
    TextView txtRfid;
    TextInputLayout inputMesa;
    TextView txtMesa;
    Button btnMesa;
    /**
     * Database id read from preferences (-2 when absent) and sent as idBd on every request.
     */
    Integer iBD;
    /**
     * Mode read from preferences, -2 when unset: 0 selects the card-balance flow, any other value
     * the table flow, and value 1 also requires a table before finishing.
     */
    Integer iTipo;

    String ipMoth;
    Integer idComanda;

    /**
     * Running total of the order being confirmed; together with saidasList it is rebuilt on each
     * finish tap and read by the confirmation listener when the user answers.
     */
    Double dValor = 0.0;
    List<Saidas> saidasList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitybar);

        // findViews must run first because events() writes to these views and registers listeners
        // on them.
        findViews();
        events();

        // events() calls finish() when an event-mode card has no id, and this check skips the
        // product request in that case.
        if (!isFinishing()) {
            carregaProdutos();
        }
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

    private void findViews() {
        rvProdutoBar = (RecyclerView) findViewById(R.id.rvProdutosBar);
        btnFinalizar = (ImageButton) findViewById(R.id.btnFinalizar);
        swipeProdutosBar = (SwipeRefreshLayout) findViewById(R.id.swipeProdutosBar);
        txtRfid = (TextView) findViewById(R.id.infoRfidBar);
        inputMesa = (TextInputLayout) findViewById(R.id.inputMesaBar);
        btnMesa = (Button) findViewById(R.id.btnMesa);
        txtMesa = (TextView) findViewById(R.id.infoMesaBar);
    }

    private void events() {
        SharedPreferences preferencesTipoBd = getSharedPreferences("tipoBdFuncionario", MODE_PRIVATE);
        iTipo = preferencesTipoBd.getInt("tipoBdFuncionario", -2);

        // Extras from the launching Intent: "rfidComanda" and "idComanda" always, then "txtSaldo"
        // in event mode or "mesa" otherwise.
        Bundle parametros = getIntent().getExtras();
        txtRfid.setText(parametros.getString("rfidComanda"));
        idComanda = parametros.getInt("idComanda");

        if (iTipo == 0) {
            // An id of 0 means the card is not registered: the activity closes with RESULT_OK, and
            // the return stops the rest of the setup.
            if(idComanda == 0){
                Toast.makeText(getBaseContext(), "Comanda não foi cadastrada!", Toast.LENGTH_LONG).show();
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
                return;
            }
            // The extra is the formatted balance, so "R$ 50.00" becomes "50.00" and then 50.0;
            // Double.valueOf expects a dot as the decimal separator here.
            String saldo = parametros.getString("txtSaldo").replace("R$ ","");
            dSaldo = Double.valueOf(saldo);
            getSupportActionBar().setTitle("Bar - " + parametros.getString("txtSaldo"));
        } else {
            // In table mode the product list is placed 150 pixels from the top. This is the mode
            // in which carregaProdutos makes the table input and button visible.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0,150,0,0);
            swipeProdutosBar.setLayoutParams(lp);
            txtMesa.setText(parametros.getString("mesa"));
            getSupportActionBar().setTitle("Bar");
        }

        SharedPreferences preferencesIp = getSharedPreferences("ipMoth", MODE_PRIVATE);
        ipMoth = preferencesIp.getString("ipMoth", "0.0.0.0");

        SharedPreferences preferences = getSharedPreferences("bdFuncionario", MODE_PRIVATE);
        iBD = preferences.getInt("bdFuncionario", -2);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // First adapter over the shared list; each completed carregaProdutos later installs a new
        // adapter over the same list.
        mAdapter = new AdapterBarProduto(produtobarList);
        rvProdutoBar.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvProdutoBar.setLayoutManager(manager);
        rvProdutoBar.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rvProdutoBar.setItemAnimator(new DefaultItemAnimator());
        rvProdutoBar.setAdapter(mAdapter);

        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty RFID text blocks the order before any table check or dialog.
                if(!txtRfid.getText().toString().equals("")) {

                    Boolean valido = false;

                    // Only type 1 needs a table. The text must not be empty, "0" or "Novo
                    // Cliente", so "Entrega" passes. Every other type skips the check.
                    switch (iTipo){
                        case 1:
                            if (!txtMesa.getText().toString().equals("") && !txtMesa.getText().toString().equals("0") && !txtMesa.getText().toString().equals("Novo Cliente")) {
                                valido = true;
                            } else {
                                Toast.makeText(getBaseContext(), "Informe a mesa do pedido.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            valido = true;
                            break;
                    }

                    if (valido) {
                        // Each confirmation starts from an empty order
                        saidasList.clear();
                        dValor = 0.0;

                        // Set when at least one row has a non-zero quantity; otherwise no dialog
                        // appears and a toast asks for quantities.
                        Boolean temProdutos = false;
                        String msgSaida = "Deseja descontar os produtos? \n\n";
                        for (int i = 0; i < produtobarList.size(); i++) {
                            if (produtobarList.get(i).getqtdeProdutoBar() != 0) {
                                temProdutos = true;
                                // Employee id stored in each Saidas, 0 when not saved in
                                // preferences.
                                Integer idFuncionario = getSharedPreferences("idFuncionario", MODE_PRIVATE).getInt("idFuncionario", 0);
                                Saidas saidas;

                                // A combo flag of 0 puts the row id in the product slot; any other
                                // flag puts it in the combo slot and leaves the product slot null.
                                if (produtobarList.get(i).getCombo() == 0) {
                                    // The line value is unit price times quantity: "R$ 12.5" with
                                    // quantity 3 gives 12.5 × 3 = 37.5.
                                    saidas = new Saidas(
                                            0, // id saida
                                            produtobarList.get(i).getIdProdutoBar(), // id produto
                                            idFuncionario,
                                            idComanda, // Id Comanda
                                            produtobarList.get(i).getqtdeProdutoBar(), // quantidade
                                            0, // entregue
                                            null, // id combo
                                            Double.valueOf(produtobarList.get(i).getValorProdutoBar().replace("R$ ", "")) * produtobarList.get(i).getqtdeProdutoBar(),
                                            "", // nome produto
                                            produtobarList.get(i).getObsProdutoBar(),
                                            "", // data saida
                                            ""); // data entrega
                                } else {
                                    saidas = new Saidas(
                                            0, // id saida
                                            null, // id produto
                                            idFuncionario,
                                            idComanda, // Id Comanda
                                            produtobarList.get(i).getqtdeProdutoBar(), // quantidade
                                            0, // entregue
                                            produtobarList.get(i).getIdProdutoBar(), // id combo
                                            Double.valueOf(produtobarList.get(i).getValorProdutoBar().replace("R$ ", "")) * produtobarList.get(i).getqtdeProdutoBar(),
                                            "", // nome produto
                                            produtobarList.get(i).getObsProdutoBar(),
                                            "", // data saida
                                            ""); // data entrega
                                }


                                // Each line shows the raw double value, e.g. 37.5, while the total
                                // below is rounded to two decimals.
                                msgSaida = msgSaida + produtobarList.get(i).getNomeProdutoBar() + " - Qtde: " + saidas.getQuantidade() + " - R$ " + saidas.getValorSaida() + "\n";
                                dValor = dValor + saidas.getValorSaida();
                                saidasList.add(saidas);
                            }
                        }

                        if (temProdutos) {

                            // BigDecimal with HALF_UP fixes two decimals, so 37.5 prints as 37.50.
                            msgSaida = msgSaida  + "\nTotal: R$ " + BigDecimal.valueOf(dValor).setScale(2, RoundingMode.HALF_UP);

                            // Only event mode shows the projected balance, e.g. 50.0 − 37.5 prints
                            // 12.50. The server reply decides whether the balance is enough (reply
                            // "2").
                            if(iTipo == 0){
                                msgSaida = msgSaida + "\n\nSaldo: R$ " + BigDecimal.valueOf(dSaldo - dValor).setScale(2, RoundingMode.HALF_UP);
                            }

                            // The listener reads the saidasList and dValor fields when the button
                            // is tapped, so it sends what this click built. Event mode also passes
                            // the total; table mode passes only the items.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            if (iTipo == 0) {
                                                finalizaPedidoEvento(saidasList, dValor);
                                            } else {
                                                finalizaPedidoBar(saidasList);
                                            }
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(BarActivity.this, R.style.AppCompatAlertDialogStyle);
                            // Nothing is sent until "Sim"; "Não" only closes the dialog and keeps
                            // the quantities.
                            builder.setMessage(msgSaida).setPositiveButton("Sim", dialogClickListener).setNegativeButton("Não", dialogClickListener).show();


                        } else {
                            Toast.makeText(getBaseContext(), "Informe a quantidade dos Produtos.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }else{
                    Toast.makeText(getBaseContext(),"Informe o RFID.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Short taps do nothing; a long press opens the observation editor for that row.
        rvProdutoBar.addOnItemTouchListener(new ClickRecycler(this, rvProdutoBar, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
                openObs(position);
            }
        }));

        // carregaProdutos loads asynchronously behind its own progress dialog, so the swipe
        // indicator is cleared at once. A reload resets every quantity to 0 and every observation
        // to empty.
        swipeProdutosBar.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregaProdutos();
                swipeProdutosBar.setRefreshing(false);
            }
        });

        btnMesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer mesa;
                // Maps the label back to the code setNumeroMesa expects: "Entrega" gives -2, "Novo
                // Cliente" or empty gives -1, and any other text is parsed as the table number,
                // e.g. "12" gives 12.
                if(txtMesa.getText().toString().equals("Entrega")){
                    mesa = -2;
                }else if (txtMesa.getText().toString().equals("Novo Cliente") || txtMesa.getText().toString().equals("")){
                    mesa = -1;
                }else{
                    mesa = Integer.valueOf(txtMesa.getText().toString());
                }
                setNumeroMesa(mesa);
            }
        });

    }

    /**
     * Opens a dialog with a 0–50 picker and a delivery checkbox, preset from mesa (-2 delivery, -1
     * none, otherwise that number). OK writes either "Entrega" or the picked number into txtMesa;
     * cancel leaves txtMesa unchanged.
     */
    private void setNumeroMesa(final Integer mesa) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BarActivity.this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Informe o número da mesa:");

        // Set up the input
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.inputbarmesa, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        final NumberPicker npMesa = (NumberPicker) viewInflated.findViewById(R.id.npMesa);
        final CheckBox chkEntrega = (CheckBox) viewInflated.findViewById(R.id.chkEntrega);

        npMesa.setMinValue(0);
        npMesa.setMaxValue(50);
        // Wrapping lets scrolling past 50 continue at 0, and the reverse.
        npMesa.setWrapSelectorWheel(true);

        builder.setView(viewInflated);

        if(mesa == -2){
            chkEntrega.setChecked(true);
            npMesa.setEnabled(false);

        }else if(mesa == -1){
            chkEntrega.setChecked(false);
            npMesa.setEnabled(true);

        }else{
            chkEntrega.setChecked(false);
            npMesa.setEnabled(true);
            npMesa.setValue(mesa);
        }

        // Set up the buttons
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(chkEntrega.isChecked()) {
                    txtMesa.setText("Entrega");
                }else{
                    txtMesa.setText(String.valueOf(npMesa.getValue()));
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Checking delivery disables the picker, so only one of delivery or table number is
        // active; the OK handler still checks the box first.
        chkEntrega.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    npMesa.setEnabled(false);
                } else {
                    npMesa.setEnabled(true);
                }
            }
        });

        builder.show();
    }

    /**
     * Long-press editor for one row's observation, prefilled with the current text. OK stores
     * non-empty text on the ProdutoBar, and the next finish copies it into each Saidas. Empty text
     * is rejected, so an observation cannot be cleared here.
     */
    private void openObs(final Integer iPos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BarActivity.this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Informe a observação do produto:");

        // Set up the input
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.inputbarobs, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        final EditText txtObs = (EditText) viewInflated.findViewById(R.id.txtBarObs);
        txtObs.setText(produtobarList.get(iPos).getObsProdutoBar());

        builder.setView(viewInflated);

        // Set up the buttons
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(txtObs.getText().length()>0) {
                    produtobarList.get(iPos).setObsProdutoBar(txtObs.getText().toString());
                    Toast.makeText(getBaseContext(),"Cadastrada a observação do Produto " + produtobarList.get(iPos).getNomeProdutoBar(), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getBaseContext(),"Informe a observação do Produto.", Toast.LENGTH_SHORT).show();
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
     * Sends the items and the total to the barevento endpoint, with the item list as a JSON query
     * parameter. Reply "1" closes with RESULT_OK and "2" reports insufficient balance. Any other
     * reply or a failure shows an error and keeps the screen open for another try.
     */
    private void finalizaPedidoEvento(List<Saidas> saidas, Double valortotal){

        showProgressDialog();

        Gson gson = new Gson();

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/barevento/save").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("saidas", gson.toJson(saidas));
        // Sent unrounded through Double.toString, e.g. 37.5 as "37.5".
        urlBuilder.addQueryParameter("valortotal", valortotal.toString());

        new OkHttpHandler(urlBuilder.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                if (result.equals("1")) {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Finalizado.", Toast.LENGTH_LONG).show();
                    Intent i = new Intent();
                    setResult(RESULT_OK, i);
                    finish();
                } else if (result.equals("2")) {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Não possui saldo suficiente.", Toast.LENGTH_SHORT).show();
                } else if (result.equals("-1")) {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                } else {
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
     * Table-mode counterpart: sends the items, the RFID text as qrcode and the table to the bar
     * endpoint. Only reply "1" closes the activity; everything else shows an error.
     */
    private void finalizaPedidoBar(List<Saidas> saidas) {

        showProgressDialog();

        Gson gson = new Gson();

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/bar/save").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("saidas", gson.toJson(saidas));
        urlBuilder.addQueryParameter("qrcode", txtRfid.getText().toString());

        // Delivery is sent as mesa -1, while setNumeroMesa uses -2 for delivery internally; any
        // other text is sent as typed, e.g. "12".
        if(txtMesa.getText().toString().equals("Entrega")){
            urlBuilder.addQueryParameter("mesa", "-1");
        }else{
            urlBuilder.addQueryParameter("mesa", txtMesa.getText().toString());
        }

        new OkHttpHandler(urlBuilder.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                if (result.equals("1")) {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Finalizado.", Toast.LENGTH_LONG).show();
                    Intent i = new Intent();
                    setResult(RESULT_OK, i);
                    finish();
                } else if (result.equals("-1")) {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                } else {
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
     * Fetches the products for the current mode (tipo 1 in event mode, 3 otherwise), shows or
     * hides the table controls to match, and replaces produtobarList with fresh rows.
     */
    private void carregaProdutos(){

        showProgressDialog();

        Integer iListBar;
        if(iTipo == 0){
            iListBar = 1;
            inputMesa.setVisibility(View.INVISIBLE);
            btnMesa.setVisibility(View.INVISIBLE);
        }else{
            iListBar = 3;
            inputMesa.setVisibility(View.VISIBLE);
            btnMesa.setVisibility(View.VISIBLE);
        }

        showProgressDialog();

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/produtos/listbar").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("tipo", iListBar.toString());

        new OkHttpHandler(urlBuilder.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                    List<Produto> produtos;
                    Gson gson = new Gson();
                    //converte o objeto de retorno em lista
                    Type listType = new TypeToken<List<Produto>>(){}.getType();
                    // A null or empty result leaves the list empty and shows the no-products
                    // toast; the adapter is still replaced, so old rows disappear.
                    produtos = gson.fromJson(result, listType);

                    produtobarList.clear();

                    if(produtos != null && produtos.size()>0) {
                        for (int i = 0; i < produtos.size(); i++) {
                            // Each row starts at quantity 0 with an empty observation. The price
                            // is stored as display text, e.g. 12.5 becomes "R$ 12.5", which the
                            // finish button strips back to a number.
                            ProdutoBar produto = new ProdutoBar(produtos.get(i).getIdProduto(),0,produtos.get(i).getNomeProduto(), "R$ " + produtos.get(i).getValorProduto().toString(),"",produtos.get(i).getCombo());
                            produtobarList.add(produto);
                        }
                    }else{
                        Toast.makeText(getBaseContext(), "Não possui produtos cadastrados.", Toast.LENGTH_SHORT).show();
                    }
                    AdapterBarProduto novoAdapter = new AdapterBarProduto(produtobarList);
                    rvProdutoBar.setAdapter(novoAdapter);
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
     * The dialog is created on first use and the same instance is reused for every later show.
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
     * Dismisses only while showing, so extra calls do nothing.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
