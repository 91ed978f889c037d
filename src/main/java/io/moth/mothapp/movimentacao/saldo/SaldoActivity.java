/*
 * Shows the balance screen for one comanda, identified by the rfid and idComanda extras of the
 * launching intent. events() reads those extras, the server address and database id from shared
 * preferences, and wires the two lists and the client button; only then does onCreate call
 * buscaSaldo(), which asks the web service for the comanda's history and fills the entry and
 * consumption lists with their totals. Deleting a row or saving a client calls another endpoint
 * and, on success, re-runs buscaSaldo() so every list and total is rebuilt from the server.
 * ipMoth, iBD, idComanda and cl are shared by all requests, and one lazily built progress dialog
 * is shown before each request and hidden in each of its callbacks.
 */
package io.moth.mothapp.movimentacao.saldo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.comandas.Comandas;
import io.moth.mothapp.gerencial.clientes.Clientes;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.uteis.MaskEditUtil;
import io.moth.mothapp.ws.OkHttpHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class SaldoActivity extends AppCompatActivity {

    /**
     * txtRfid holds the rfid taken from the intent, and buscaSaldo() reads it back from this view
     * to build its query.
     */
    TextView txtRfid, txtSaldo, txtTotalEntradas, txtTotalConsumo;
    ImageButton btnCliente;

    RecyclerView rvSaldoConsumo;
    AdapterListaConsumo mAdapterConsumo;
    /**
     * Backing list for the consumption RecyclerView; buscaSaldo() clears and refills this same
     * instance on every load, and click handlers index into it by adapter position.
     */
    List<Saida> consumoList = new ArrayList<>();

    RecyclerView rvSaldoEntrada;
    AdapterListaEntrada mAdapterEntrada;
    List<Entrada> entradaList = new ArrayList<>();

    /**
     * idComanda comes from the intent, where 0 closes the screen; iBD comes from shared
     * preferences, with -2 when the key is absent, and is sent as idBd on every request.
     */
    Integer idComanda, iBD;
    String ipMoth;
    /**
     * Client returned by the last successful buscaSaldo(); it stays null until then, which the
     * client button checks, and infoCliente() edits it in place before saving.
     */
    Clientes cl;
    /**
     * Created on first use by showProgressDialog() and reused for every later request.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitysaldo);
        findViews();
        // events() may call finish() when idComanda is 0, so the isFinishing() check keeps a
        // request from starting for a screen that is already closing.
        events();
        if (!isFinishing())
            buscaSaldo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The caller always receives RESULT_OK with an empty intent, whether the user leaves by
        // the back key or by the action bar home button.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Loads the comanda history and rebuilds both lists and all totals; it is called at start and
     * again after each successful delete or client save.
     */
    private void buscaSaldo(){
        showProgressDialog();
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/comandas/buscahistorico").newBuilder();
        httpBuilder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        httpBuilder.addQueryParameter("idBd", iBD.toString());
        httpBuilder.addQueryParameter("rfid", txtRfid.getText().toString());
        OkHttpHandler handler = new OkHttpHandler(httpBuilder.build().toString(), 0, null,
            new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String returnService) {
                    try {
                        // The lists are emptied and the current adapters notified before parsing,
                        // so rows from an earlier load never stay on screen even if this response
                        // fails to parse.
                        consumoList.clear();
                        entradaList.clear();
                        rvSaldoConsumo.getAdapter().notifyDataSetChanged();
                        rvSaldoEntrada.getAdapter().notifyDataSetChanged();
                        Gson gson = new Gson();
                        final JSONObject jsRF = new JSONObject(returnService);
                        // Gson maps the comanda, cliente, entradas and saidas keys of one JSON
                        // object; if any key is missing, jsRF.get throws JSONException and the
                        // catch below shows its message.
                        Comandas cm = gson.fromJson(jsRF.get("comanda").toString(), Comandas.class);
                        cl = gson.fromJson(jsRF.get("cliente").toString(), Clientes.class);
                        Type tEn = new TypeToken<List<Entrada>>(){}.getType();
                        List<Entrada> entradas = gson.fromJson(jsRF.get("entradas").toString(), tEn);
                        Type tSa = new TypeToken<List<Saida>>(){}.getType();
                        List<Saida> saidas = gson.fromJson(jsRF.get("saidas").toString(), tSa);

                        // When comanda is null, nothing is listed and the balance shows 0.0; the
                        // client still assigned above decides what the client button does.
                        if(cm != null){
                            Double totalEntradas = 0.0;
                            Double totalConsumo = 0.0;
                            txtSaldo.setText("R$ "+cm.getValorComanda());

                            // Each blank value is copied as it is and left out of the total; any
                            // other value is parsed as a double, added, and shown with an R$
                            // prefix. With values "10.5", "" and "4", the total is 14.5 and the
                            // label reads Total Entradas: R$ 14.5.
                            for(int e=0; e<entradas.size(); e++) {
                                String valEn = entradas.get(e).getValorEntrada();
                                if(valEn.trim().length()>0){
                                    Double vEntrada = Double.parseDouble(valEn);
                                    totalEntradas = totalEntradas + vEntrada;
                                    valEn = "R$ "+ valEn;
                                }
                                Entrada objeto = new Entrada(entradas.get(e).getIdEntrada(), entradas.get(e).getDataentrada(),
                                        valEn, entradas.get(e).getConsuma(),
                                        entradas.get(e).getOrganizacao(), entradas.get(e).getDevolucao(),
                                        entradas.get(e).getTipoPagamento());
                                entradaList.add(objeto);
                            }
                            txtTotalEntradas.setText("Total Entradas: R$ "+totalEntradas);
                            // A new adapter wraps the same entradaList instance, so later clear()
                            // calls and click lookups still work on what is on screen.
                            rvSaldoEntrada.setAdapter(new AdapterListaEntrada(entradaList));

                            // Consumption uses the same rule as entries: blank values are shown
                            // unchanged and not summed, while each other value is parsed, summed
                            // into totalConsumo and prefixed.
                            for(int s=0; s<saidas.size(); s++) {
                                String valSa = saidas.get(s).getValorSaida();
                                if(valSa.trim().length()>0){
                                    Double vSaida = Double.parseDouble(valSa);
                                    totalConsumo = totalConsumo + vSaida;
                                    valSa = "R$ "+ valSa;
                                }
                                Saida saida = new Saida(saidas.get(s).getIdSaida(), saidas.get(s).getDataSaida(), valSa,
                                        saidas.get(s).getQuantidade(), saidas.get(s).getNomeProduto());
                                consumoList.add(saida);
                            }
                            // The total is joined as a Double, so it prints through
                            // Double.toString, giving 7.0 rather than 7.00.
                            txtTotalConsumo.setText("Total Consumo: R$ "+totalConsumo);
                            rvSaldoConsumo.setAdapter(new AdapterListaConsumo(consumoList));

                            hideProgressDialog();
                            Toast.makeText(getBaseContext(), "Saldo em tela.", Toast.LENGTH_SHORT).show();
                        }else {
                            if(cm == null) {
                                txtSaldo.setText("0.0");
                                hideProgressDialog();
                                Toast.makeText(getBaseContext(), "Não possui saldo.", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        // Parse errors only hide the progress dialog and show the exception
                        // message; the lists stay empty because they were cleared first.
                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            });
        handler.execute();
    }

    /**
     * Must run before events() and buscaSaldo(), which use every view looked up here.
     */
    private void findViews() {
        txtRfid = findViewById(R.id.infoRfidSaldo);
        txtSaldo = findViewById(R.id.txtValorSaldo);
        rvSaldoConsumo = findViewById(R.id.rvSaldoConsumo);
        rvSaldoEntrada = findViewById(R.id.rvSaldoEntrada);
        txtTotalEntradas = findViewById(R.id.txtTotalEntradas);
        txtTotalConsumo = findViewById(R.id.txtTotalConsumo);
        btnCliente = findViewById(R.id.btnCliente);
    }

    private void events(){
        // Reads rfidComanda and idComanda from the intent extras; getInt returns 0 when idComanda
        // is missing, which the check below treats as an unregistered comanda.
        Bundle bd = getIntent().getExtras();
        txtRfid.setText(bd.getString("rfidComanda"));
        idComanda = bd.getInt("idComanda");

        // finish() only schedules the close, so the rest of events() still runs; onCreate then
        // skips buscaSaldo() through isFinishing().
        if(idComanda == 0){
            Toast.makeText(getBaseContext(), "Comanda não foi cadastrada!", Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }

        SharedPreferences prefIpMoth = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
        ipMoth = prefIpMoth.getString("ipMoth", "0.0.0.0");
        SharedPreferences prefIdBD = getSharedPreferences("bdFuncionario", Context.MODE_PRIVATE);
        iBD = prefIdBD.getInt("bdFuncionario", -2);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Saldo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each list gets a vertical linear layout, divider lines and the default item animator.
        // The adapters set here only show the empty lists until buscaSaldo() replaces them.
        mAdapterConsumo = new AdapterListaConsumo(consumoList);
        rvSaldoConsumo.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvSaldoConsumo.setLayoutManager(layoutManager);
        rvSaldoConsumo.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvSaldoConsumo.setItemAnimator(new DefaultItemAnimator());
        rvSaldoConsumo.setAdapter(mAdapterConsumo);

        mAdapterEntrada = new AdapterListaEntrada(entradaList);
        rvSaldoEntrada.setHasFixedSize(true);
        final LinearLayoutManager layoutManagerEntradas = new LinearLayoutManager(this);
        rvSaldoEntrada.setLayoutManager(layoutManagerEntradas);
        rvSaldoEntrada.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvSaldoEntrada.setItemAnimator(new DefaultItemAnimator());
        rvSaldoEntrada.setAdapter(mAdapterEntrada);

        rvSaldoConsumo.addOnItemTouchListener(new ClickRecycler(this, rvSaldoConsumo, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Only an idFuncionario preference of exactly 1 may delete consumption; a missing
                // key reads as 0 and is refused.
                SharedPreferences prefTpFunc = getSharedPreferences("idFuncionario", Context.MODE_PRIVATE);
                Integer idFuncionario = prefTpFunc.getInt("idFuncionario", 0);
                if(idFuncionario == 1){
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // position is fixed when the row is tapped, and the item is
                                    // read from consumoList only when Sim is pressed, so its id
                                    // comes from the list as it stands then.
                                    excluirConsumo(consumoList.get(position).getIdSaida());
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(SaldoActivity.this, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage("Deseja excluir a saída "+consumoList.get(position).getNomeProduto()+"?").setPositiveButton("Sim", dialogClickListener)
                            .setNegativeButton("Não", dialogClickListener).show();
                }else
                    Toast.makeText(getBaseContext(), "Apenas o Administrador pode excluir.", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onItemLongClick(View view, int position) { }
        }));

        rvSaldoEntrada.addOnItemTouchListener(new ClickRecycler(this, rvSaldoEntrada, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Entry deletion needs a permGerencialFuncionario preference above 0; a missing
                // key reads as 0 and only shows the refusal toast.
                SharedPreferences prefTpFunc = getSharedPreferences("permGerencialFuncionario", Context.MODE_PRIVATE);
                Integer permGerencial = prefTpFunc.getInt("permGerencialFuncionario", 0);
                if(permGerencial>0){
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    excluirEntrada(entradaList.get(position).getIdEntrada());
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(SaldoActivity.this, R.style.AppCompatAlertDialogStyle);
                    // The confirmation shows the stored valorEntrada, which buscaSaldo() has
                    // already prefixed with R$ when it was not blank.
                    builder.setMessage("Deseja excluir a entrada R$ "+entradaList.get(position).getValorEntrada()+"?").setPositiveButton("Sim", dialogClickListener)
                            .setNegativeButton("Não", dialogClickListener).show();
                }else
                    Toast.makeText(getBaseContext(), "Não possui permissão para excluir.", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onItemLongClick(View view, int position) { }
        }));

        btnCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cl is null until a load succeeds. A client without an id is passed as 0, which
                // makes infoCliente() open an editable form; a positive id opens a read-only view.
                if(cl == null)
                    Toast.makeText(getBaseContext(), "Saldo não carregado.", Toast.LENGTH_SHORT).show();
                else if(cl.getIdCliente() != null)
                    infoCliente(cl.getIdCliente());
                else
                    infoCliente(0);
            }
        });
    }

    /**
     * Deletes one entry by id, sending sWs, idBd and idEntrada both in the query string and in the
     * form body, then reloads the balance on success.
     */
    private void excluirEntrada(Integer idEntrada){
        showProgressDialog();
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/entradas/del").newBuilder();
        httpBuilder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        httpBuilder.addQueryParameter("idBd", iBD.toString());
        httpBuilder.addQueryParameter("idEntrada", idEntrada.toString());
        FormBody formBody = new FormBody.Builder().add("sWs", "YOUR_WS_SECRET")
                .add("idBd", iBD.toString()).add("idEntrada", idEntrada.toString()).build();
        OkHttpHandler handler = new OkHttpHandler(httpBuilder.build().toString(), 3, formBody,
                new OkHttpHandler.OnReturnService() {
                    @Override
                    public void onCompletion(String returnService) {
                        hideProgressDialog();
                        // buscaSaldo() shows the progress dialog again right after it was hidden,
                        // and its own callbacks hide it, so the screen stays covered until the
                        // lists are rebuilt.
                        buscaSaldo();
                        Toast.makeText(getBaseContext(), "Entrada Excluída.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError() {
                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                    }
                });
        handler.execute();
    }

    /**
     * Deletes one consumption row; sWs and idBd go only in the query string, and idSaida goes in
     * both the query string and the form body.
     */
    private void excluirConsumo(Integer idSaida){
        showProgressDialog();
        HttpUrl.Builder builder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/saidas/del").newBuilder();
        builder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        builder.addQueryParameter("idBd", iBD.toString());
        builder.addQueryParameter("idSaida", idSaida.toString());
        FormBody formBody = new FormBody.Builder().add("idSaida", idSaida.toString()).build();
        OkHttpHandler handler = new OkHttpHandler(builder.build().toString(), 3, formBody,
                new OkHttpHandler.OnReturnService() {
                    @Override
                    public void onCompletion(String returnService) {
                        hideProgressDialog();
                        // Reloading refreshes the balance and total consumption, because both are
                        // derived again from the server response.
                        buscaSaldo();
                        Toast.makeText(getBaseContext(), "Consumo Excluído.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError() {
                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                    }
                });
        handler.execute();
    }

    /**
     * Builds the client dialog. For a positive idCliente, the four fields are filled from cl and
     * disabled; for 0, they start empty and take input masks for phone and CPF.
     */
    private void infoCliente(final Integer idCliente){
        AlertDialog.Builder builder = new AlertDialog.Builder(SaldoActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Informe os dados do cliente:");
        LayoutInflater inflater = LayoutInflater.from(this);
        final View inputCliente = inflater.inflate(R.layout.inputcliente,(ViewGroup) getWindow().getDecorView().getRootView(), false);
        final EditText txtNome = (EditText) inputCliente.findViewById(R.id.txtNomeCliente);
        final EditText txtCelular = (EditText) inputCliente.findViewById(R.id.txtCelularCliente);
        final EditText txtEmail = (EditText) inputCliente.findViewById(R.id.txtEmailCliente);
        final EditText txtCpf = (EditText) inputCliente.findViewById(R.id.txtCpfCliente);
        // The masks add formatting characters as the user types. The OK handler strips them again,
        // so (11)91234-5678 is saved as 11912345678.
        txtCelular.addTextChangedListener(MaskEditUtil.mask(txtCelular, "(##)#####-####"));
        txtCpf.addTextChangedListener(MaskEditUtil.mask(txtCpf, "###.###.###-##"));
        builder.setView(inputCliente);
        if(idCliente > 0){
            txtNome.setText(cl.getNome());
            txtCelular.setText(cl.getCelular());
            txtEmail.setText(cl.getEmail());
            txtCpf.setText(cl.getCpf());

            txtNome.setEnabled(false);
            txtCelular.setEnabled(false);
            txtEmail.setEnabled(false);
            txtCpf.setEnabled(false);
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int w) {
                // Only an id of 0 is saved, and only when both name and CPF are non-empty;
                // otherwise a toast explains why, and the dialog closes either way.
                if(idCliente == 0){
                    if(!txtNome.getText().toString().equals("") && !txtCpf.getText().toString().equals("")){
                        String cpf = txtCpf.getText().toString();
                        String cel = txtCelular.getText().toString();
                        // Removes the mask characters so only digits are stored: 123.456.789-09
                        // becomes 12345678909.
                        cpf = cpf.replace(".", "");
                        cpf = cpf.replace("-", "");
                        cel = cel.replace("(", "");
                        cel = cel.replace(")", "");
                        cel = cel.replace("-", "");
                        cel = cel.replace("-", "");
                        // cl is changed in place, so its other fields, such as any from the loaded
                        // response, go to the server unchanged in the JSON built by
                        // salvaCliente().
                        cl.setNome(txtNome.getText().toString());
                        cl.setCelular(cel);
                        cl.setEmail(txtEmail.getText().toString());
                        cl.setCpf(cpf);
                        salvaCliente(cl);
                    }else{
                        Toast.makeText(getBaseContext(), "Informe o nome e o documento do cliente.", Toast.LENGTH_SHORT).show();
                    }
                }else
                    Toast.makeText(getBaseContext(), "Não é possível alterar o cliente.", Toast.LENGTH_SHORT).show();

                dialog.dismiss();
                // hideProgressDialog() only dismisses a dialog that is showing, so calling it here
                // is harmless even when salvaCliente() has just shown it.
                hideProgressDialog();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int w) {
                dialog.cancel();
                hideProgressDialog();
            }
        });
        builder.show();
    }

    /**
     * Serialises the client with Gson and sends it with idComanda, in both the query string and
     * the form body. On success it reloads, so cl is replaced by the server's copy.
     */
    private void salvaCliente(Clientes c){
        showProgressDialog();
        Gson gson = new Gson();
        HttpUrl.Builder builder = HttpUrl.parse("http://"+ipMoth+":8080/MothAppWebService/webresources/moth/clientes/save").newBuilder();
        builder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        builder.addQueryParameter("idBd", iBD.toString());
        builder.addQueryParameter("cliente", gson.toJson(c));
        builder.addQueryParameter("idComanda", idComanda.toString());
        FormBody formBody = new FormBody.Builder().add("sWs", "YOUR_WS_SECRET")
                .add("idBd", iBD.toString()).add("cliente", gson.toJson(c)).add("idComanda", idComanda.toString()).build();
        OkHttpHandler handler = new OkHttpHandler(builder.build().toString(), 2, formBody,
                new OkHttpHandler.OnReturnService() {
                    @Override
                    public void onCompletion(String returnService) {
                        hideProgressDialog();
                        buscaSaldo();
                        Toast.makeText(getBaseContext(), "Cliente Salvo.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError() {
                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                    }
                });
        handler.execute();
    }

    /**
     * The dialog is built once and reused; show() on a dialog that is already showing leaves it
     * up, so overlapping requests share one spinner.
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
     * The null and isShowing() checks let any callback call this whether or not a dialog was
     * created or is still up.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
