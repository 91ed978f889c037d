/*
 * Shows the consumption recorded against a customer's RFID tab and settles its balance through the
 * Moth web service. onCreate binds the views and then runs events(), which loads the server
 * address, database id and employee type from SharedPreferences and the RFID and table from the
 * Intent extras. It then runs buscaSaldo, which fills consumoList and the total. Tapping an item
 * lets an administrator delete it through excluirConsumo, which reloads the list afterwards. The
 * finish button opens quitaSaldo, whose cash or card choice ends in creditaValor, either directly
 * or after the external payment app returns through onActivityResult. A successful credit sets
 * RESULT_OK and closes the screen.
 */
package io.moth.mothapp.movimentacao.saldobar;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.comandas.Comandas;
import io.moth.mothapp.movimentacao.caixa.Entradas;
import io.moth.mothapp.movimentacao.saldo.AdapterListaConsumo;
import io.moth.mothapp.movimentacao.saldo.Saida;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.uteis.DividerItemDecoration;
import io.moth.mothapp.ws.OkHttpHandler;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be started with an extras Bundle holding "rfidComanda" and "mesa". It returns RESULT_OK
 * with an empty Intent only after a credit request completes.
 */
public class SaldoBarActivity extends AppCompatActivity {
    /**
     * Extra keys exchanged with the external payment app: the amount sent to it, and the error
     * code and message it may send back.
     */
    private static final String FLAG_APP_PAYMENT_VALUE = "FLAG_APP_PAYMENT_VALUE";
    private static final String FLAG_RESULT_ERROR_CODE = "FLAG_RESULT_ERROR_CODE";
    private static final String FLAG_RESULT_ERROR_MESSAGE = "FLAG_RESULT_ERROR_MESSAGE";
    /**
     * Package and activity that callPagSeguro targets explicitly and that checkIfAppIsInstalled
     * probes.
     */
    private static final String PAG_SEGURO_PACKAGE_NAME = "br.com.uol.ps";
    private static final String PAG_SEGURO_CLASS_NAME = "br.com.uol.ps.app.MainActivity";
    /**
     * Request code passed to startActivityForResult in callPagSeguro.
     */
    private static final int REQUEST_CODE = 420;

    TextView txtMesa;
    TextView txtRfid;
    RecyclerView rvSaldoConsumo;
    TextView txtTotalConsumo;
    ImageButton btnFinalizarSaldoBar;

    /**
     * The adapter and buscaSaldo share this one list instance, so clearing it and calling
     * notifyDataSetChanged empties the visible list at once.
     */
    AdapterListaConsumo mAdapterConsumo;
    List<Saida> consumoList = new ArrayList<>();

    /**
     * Filled in events() from SharedPreferences, and read by every request method to build the URL
     * and the idBd parameter.
     */
    Integer iBD;
    Integer iTipo;
    String ipMoth;

    /**
     * Created lazily by showProgressDialog. One instance is reused for every request.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitysaldobar);
        findViews();
        events();
        buscaSaldo();
    }

    // Result returned by the PagSeguro payment app
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled or failed return from the payment app leaves the
        // balance untouched and the screen open.
        if (resultCode != RESULT_CANCELED && resultCode == RESULT_OK) {
            // The payment counts as failed whenever the error-message extra is present, whatever
            // its value. Only that message is shown to the user.
            if (data.hasExtra(FLAG_RESULT_ERROR_MESSAGE)) {
                int errorCode = data.getIntExtra(FLAG_RESULT_ERROR_CODE, 0);
                String errorMessage = data.getStringExtra(FLAG_RESULT_ERROR_MESSAGE);
                Toast.makeText(getBaseContext(), "Ocorreu um erro: " + errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                // The amount comes back as a Serializable BigDecimal. That amount, not the value
                // typed in the dialog, is what gets credited.
                String transactionCode = data.getStringExtra("FLAG_TRANSACTION_CODE");
                String paymentMethod = data.getStringExtra("FLAG_PAYMENT_METHOD");
                String cardBrand = data.getStringExtra("FLAG_CARD_BRAND");
                String cardHolder = data.getStringExtra("FLAG_CARD_HOLDER");
                BigDecimal paymentAmount = (BigDecimal) data.getSerializableExtra("FLAG_PAYMENT_AMOUNT");
                int installmentNumber = data.getIntExtra("FLAG_INSTALLMENT_NUMBER", 0);
                BigDecimal paymentInstallment = (BigDecimal) data.getSerializableExtra("FLAG_PAYMENT_INSTALLMENT");
                // Form 1 is the same code the manual card confirmation in quitaSaldo uses, so both
                // card routes post the same kind of entry.
                creditaValor(1, paymentAmount.doubleValue());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void findViews() {
        // These ids must exist in the activitysaldobar layout. Otherwise the fields stay null and
        // events() fails on first use.
        txtMesa = (TextView) findViewById(R.id.infoMesaSaldo);
        txtRfid = (TextView) findViewById(R.id.infoRfidSaldo);
        rvSaldoConsumo = (RecyclerView) findViewById(R.id.rvSaldoConsumo);
        txtTotalConsumo = (TextView) findViewById(R.id.txtTotalConsumo);
        btnFinalizarSaldoBar = (ImageButton) findViewById(R.id.btnFinalizarSaldoBar);
    }

    private void events() {
        SharedPreferences ip = getSharedPreferences("ipMoth", MODE_PRIVATE);
        ipMoth = ip.getString("ipMoth", "0.0.0.0");

        SharedPreferences bd = getSharedPreferences("bdFuncionario", MODE_PRIVATE);
        // A missing value falls back to -2, which is then sent unchanged as idBd.
        iBD = bd.getInt("bdFuncionario", -2);

        SharedPreferences tipo = getSharedPreferences("tipoBdFuncionario", MODE_PRIVATE);
        iTipo = tipo.getInt("tipoBdFuncionario", -2);

        // getExtras() returns null when the starting Intent carries no extras, so this screen
        // cannot be opened without them.
        Bundle extras = getIntent().getExtras();

        txtRfid.setText(extras.getString("rfidComanda"));
        // The table number is display-only.
        txtMesa.setFocusable(false);
        txtMesa.setText(extras.getString("mesa"));

        // Assumes the activity theme provides a support action bar; getSupportActionBar() would
        // otherwise return null here.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Saldo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapterConsumo = new AdapterListaConsumo(consumoList);
        rvSaldoConsumo.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvSaldoConsumo.setLayoutManager(layoutManager);
        rvSaldoConsumo.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rvSaldoConsumo.setItemAnimator(new DefaultItemAnimator());
        rvSaldoConsumo.setAdapter(mAdapterConsumo);
        // A tap on a row offers deletion, but only to an administrator. Long presses do nothing.
        rvSaldoConsumo.addOnItemTouchListener(new ClickRecycler(this, rvSaldoConsumo, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Integer isAdmin = 0;
                SharedPreferences ida = getSharedPreferences("idFuncionario", MODE_PRIVATE);
                // The administrator test compares the stored "idFuncionario" value with 1. A
                // missing value defaults to 0 and is refused.
                isAdmin = ida.getInt("idFuncionario", 0);

                if (isAdmin == 1) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    // The position is resolved when "Sim" is pressed. After a
                                    // successful delete, buscaSaldo rebuilds the list from the
                                    // server.
                                    excluirConsumo(consumoList.get(position).getIdSaida());
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(SaldoBarActivity.this, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage("Deseja excluir a saída " + consumoList.get(position).getNomeProduto() + "?").setPositiveButton("Sim", dialogClickListener).setNegativeButton("Não", dialogClickListener).show();
                } else {
                    Toast.makeText(getBaseContext(), "Apenas o Administrador pode editar/excluir.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        btnFinalizarSaldoBar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                // A blank RFID blocks settlement, because creditaValor sends the RFID as the
                // customer identifier.
                if (!txtRfid.getText().toString().equals("")) {
                    quitaSaldo();
                } else {
                    Toast.makeText(getBaseContext(), "Informe o RFID.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the settlement dialog. It prefills the total, lets the user pick cash or card,
     * computes change for cash, and on OK opens a second confirmation dialog that performs the
     * credit.
     */
    private void quitaSaldo() {
        AlertDialog.Builder builderCaixa = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

        builderCaixa.setTitle("Informe os valores:");

        LayoutInflater inflaterCaixaBar = LayoutInflater.from(this);
        // The view is inflated against the decor view only for layout parameters; attachToRoot is
        // false, so setView below attaches it to the dialog.
        final View viewCaixaBar = inflaterCaixaBar.inflate(R.layout.inputcaixabar, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        final EditText txtValorCaixaBar = (EditText) viewCaixaBar.findViewById(R.id.txtValorCaixaBar);
        final EditText txtValorClienteBar = (EditText) viewCaixaBar.findViewById(R.id.txtValorClienteBar);
        final TextInputLayout inputValorClienteBar = (TextInputLayout) viewCaixaBar.findViewById(R.id.inputValorCliente);
        final EditText txtValorTrocoBar = (EditText) viewCaixaBar.findViewById(R.id.txtValorTrocoBar);
        final TextInputLayout inputValorTrocoBar = (TextInputLayout) viewCaixaBar.findViewById(R.id.inputValorTroco);
        final CheckBox chkDinheiro = (CheckBox) viewCaixaBar.findViewById(R.id.chkDinheiroBar);
        final CheckBox chkCartao = (CheckBox) viewCaixaBar.findViewById(R.id.chkCartaoBar);

        builderCaixa.setView(viewCaixaBar);

        // Relies on the exact "Total: R$ " prefix that buscaSaldo writes. For example, "Total: R$
        // 42.50" becomes "42.50". Any other text stays as is and later fails Double.valueOf, which
        // the confirmation handlers catch.
        txtValorCaixaBar.setText(txtTotalConsumo.getText().toString().replace("Total: R$ ", ""));

        txtValorClienteBar.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(txtValorClienteBar, InputMethodManager.SHOW_IMPLICIT);

        txtValorClienteBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Change is recomputed on every edit. Example: total 30.00 and client 50 gives (30
                // − 50) × −1 = 20.0. A client value below the total shows a negative change.
                // Unparseable input returns early and leaves the previous change in place.
                if (txtValorClienteBar.length() > 0) {
                    Double valorCaixa, valorCliente;
                    try {
                        valorCaixa = Double.valueOf(txtValorCaixaBar.getText().toString());
                        valorCliente = Double.valueOf(txtValorClienteBar.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }

                    // Change = amount given by the client minus the total
                    if (valorCliente > 0) {
                        Double troco = (valorCaixa - valorCliente) * -1;
                        txtValorTrocoBar.setText(troco.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        // Keeps the two checkboxes mutually exclusive. Checking cash unchecks and disables card
        // and enables the client-amount field. Unchecking cash re-enables card and disables the
        // field again.
        chkDinheiro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (chkDinheiro.isChecked()) {
                    chkCartao.setChecked(false);
                    chkCartao.setEnabled(false);
                    txtValorClienteBar.setEnabled(true);
                    txtValorClienteBar.setFocusable(true);
                    imm.showSoftInput(txtValorClienteBar, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    chkCartao.setEnabled(true);
                    txtValorClienteBar.setEnabled(false);
                    imm.hideSoftInputFromWindow(txtValorClienteBar.getWindowToken(), 0);
                }
            }
        });

        // Card needs no client amount or change, so both inputs are hidden. Unchecking card
        // restores them, clears the client amount and disables it until cash is chosen.
        chkCartao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (chkCartao.isChecked()) {
                    chkDinheiro.setChecked(false);
                    chkDinheiro.setEnabled(false);
                    inputValorClienteBar.setVisibility(View.INVISIBLE);
                    inputValorTrocoBar.setVisibility(View.INVISIBLE);
                    txtValorClienteBar.setEnabled(true);
                    txtValorClienteBar.setFocusable(true);
                    imm.showSoftInput(txtValorClienteBar, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    chkDinheiro.setEnabled(true);
                    inputValorClienteBar.setVisibility(View.VISIBLE);
                    inputValorTrocoBar.setVisibility(View.VISIBLE);
                    txtValorClienteBar.requestFocus();
                    txtValorClienteBar.setText("");
                    txtValorClienteBar.setEnabled(false);
                    imm.showSoftInput(txtValorClienteBar, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        builderCaixa.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only an empty value or the literal "0" is rejected here. A value such as "0.00"
                // passes and is caught later: the cash path checks for a value above 0, and the
                // card paths do not.
                if (txtValorCaixaBar.getText().toString().equals("") || txtValorCaixaBar.getText().toString().equals("0")) {
                    Toast.makeText(getBaseContext(), "Informe o Valor.", Toast.LENGTH_SHORT).show();
                } else {
                    // Card goes through the external app when it is installed, and is credited
                    // directly as form 1 otherwise. With neither box checked, the cash path is
                    // taken.
                    if (chkCartao.isChecked()) {
                        if (checkIfAppIsInstalled()) {
                            DialogInterface.OnClickListener listenerPagSeguro = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            try {
                                                // The amount is parsed again when "Sim" is pressed,
                                                // so edits made before confirming are the ones
                                                // charged.
                                                callPagSeguro(Double.valueOf(txtValorCaixaBar.getText().toString()));
                                            } catch (NumberFormatException e) {
                                                Toast.makeText(getBaseContext(), "Informe o Valor.", Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builderPagSeguro = new AlertDialog.Builder(SaldoBarActivity.this, R.style.AppCompatAlertDialogStyle);
                            builderPagSeguro.setMessage("Deseja creditar? \n\n R$ " + txtValorCaixaBar.getText().toString() + " - Cartão").setPositiveButton("Sim", listenerPagSeguro).setNegativeButton("Não", listenerPagSeguro).show();
                        } else {
                            DialogInterface.OnClickListener listenerCartao = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            try {
                                                creditaValor(1, Double.valueOf(txtValorCaixaBar.getText().toString()));
                                            } catch (NumberFormatException e) {
                                                Toast.makeText(getBaseContext(), "Informe o Valor.", Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builderCartao = new AlertDialog.Builder(SaldoBarActivity.this, R.style.AppCompatAlertDialogStyle);
                            builderCartao.setMessage("Deseja creditar? \n\n R$ " + txtValorCaixaBar.getText().toString() + " - Cartão").setPositiveButton("Sim", listenerCartao).setNegativeButton("Não", listenerCartao).show();
                        }
                    } else {
                        DialogInterface.OnClickListener listenerDinheiro = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Both values stay 0.00 unless both fields have text. An
                                        // empty client field therefore passes the next comparison
                                        // and is rejected by the check above 0 instead.
                                        Double valorCaixaDinheiro = 0.00;
                                        Double valorClienteDinheiro = 0.00;
                                        if ((txtValorCaixaBar.getText().toString().length() > 0) && (txtValorClienteBar.getText().toString().length() > 0)) {
                                            try {
                                                valorCaixaDinheiro = Double.valueOf(txtValorCaixaBar.getText().toString());
                                                valorClienteDinheiro = Double.valueOf(txtValorClienteBar.getText().toString());
                                            } catch (NumberFormatException e) {
                                                Toast.makeText(getBaseContext(), "Informe o Valor.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        }
                                        // Example: total 30 and client 20 is refused. Total 30 and
                                        // client 50 credits 30 with form 0, because the credit is
                                        // the total and not the cash handed over.
                                        if (valorClienteDinheiro < valorCaixaDinheiro) {
                                            Toast.makeText(getBaseContext(), "Valor Consuma é maior que o Valor Cliente.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        if (valorCaixaDinheiro > 0.00) {
                                            creditaValor(0, valorCaixaDinheiro);
                                        } else {
                                            Toast.makeText(getBaseContext(), "Informe o Valor.", Toast.LENGTH_LONG).show();
                                        }
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builderDinheiro = new AlertDialog.Builder(SaldoBarActivity.this, R.style.AppCompatAlertDialogStyle);
                        builderDinheiro.setMessage("Deseja creditar? \n\n R$ " + txtValorCaixaBar.getText().toString() + " - Dinheiro").setPositiveButton("Sim", listenerDinheiro).setNegativeButton("Não", listenerDinheiro).show();
                    }
                }
                // The confirmation dialogs are separate windows, so closing the value dialog here
                // does not close them.
                dialog.dismiss();
            }
        });
        builderCaixa.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builderCaixa.show();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is turned into false.
     */
    private boolean checkIfAppIsInstalled() {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(PAG_SEGURO_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    private void callPagSeguro(Double valor) {
        // BigDecimal.valueOf goes through Double.toString, so 12.345 becomes exactly 12.345 and
        // HALF_UP gives 12.35.
        BigDecimal paymentValue = BigDecimal.valueOf(valor).setScale(2, RoundingMode.HALF_UP);

        // An explicit component Intent, so only PAG_SEGURO_CLASS_NAME can receive the payment. The
        // amount travels as a Serializable BigDecimal under FLAG_APP_PAYMENT_VALUE.
        Intent pagSeguro = new Intent(Intent.ACTION_MAIN);
        pagSeguro.setClassName(PAG_SEGURO_PACKAGE_NAME, PAG_SEGURO_CLASS_NAME);
        pagSeguro.putExtra(FLAG_APP_PAYMENT_VALUE, paymentValue);

        try {
            // The installed-package check does not guarantee that this activity can be started, so
            // that failure is caught here as well.
            startActivityForResult(pagSeguro, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Aplicativo PagSeguro não instalado", Toast.LENGTH_SHORT).show();
        }
    }

    private void buscaSaldo() {
        showProgressDialog();
        // ipMoth must form a valid host. HttpUrl.parse returns null for a URL it cannot parse, and
        // newBuilder would then fail.
        HttpUrl.Builder qbSaldo = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/comandas/buscahistorico").newBuilder();
        qbSaldo.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        qbSaldo.addQueryParameter("idBd", iBD.toString());
        qbSaldo.addQueryParameter("rfid", txtRfid.getText().toString());

        // The callback receives the raw response body as a string. execute() at the end starts the
        // request.
        OkHttpHandler okHttpHandlerBuscaSaldo = new OkHttpHandler(qbSaldo.build().toString(), 0 , null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {

                try {
                    Double totalConsumo = 0.00;
                    // The old rows are cleared before parsing. A "not found" reply or a JSON error
                    // therefore leaves an empty list and the previous total text.
                    consumoList.clear();
                    rvSaldoConsumo.getAdapter().notifyDataSetChanged();

                    // A "not found" reply is recognised only by this exact text. Any other body
                    // must be a JSON object with "cliente" and "saidas" keys.
                    if (!result.equals("Cliente não localizado!")) {
                        Gson gson = new Gson();
                        JSONObject jObject = new JSONObject(result);
                        Comandas comandaBuscaSaldo = gson.fromJson(jObject.get("cliente").toString(), Comandas.class);

                        Type tipoListaSaidas = new TypeToken<List<Saida>>(){}.getType();

                        List<Saida> saidaBuscaSaldo = gson.fromJson(jObject.get("saidas").toString(), tipoListaSaidas);

                        // Each non-blank valorSaida is added to the total and shown with an "R$ "
                        // prefix. Blank values are shown as they are and add nothing. Example:
                        // "10.5" and "4.25" give 14.75.
                        for (int i = 0; i < saidaBuscaSaldo.size(); i++) {
                            String valorTotal = saidaBuscaSaldo.get(i).getValorSaida();

                            if (valorTotal.trim().length() > 0) {
                                totalConsumo += Double.parseDouble(valorTotal);
                                valorTotal = "R$ " + valorTotal;
                            }

                            // Each row is rebuilt so the list shows the formatted value instead of
                            // the raw server string.
                            Saida consumoBusca = new Saida(saidaBuscaSaldo.get(i).getIdSaida(), saidaBuscaSaldo.get(i).getDataSaida(), valorTotal, saidaBuscaSaldo.get(i).getQuantidade(), saidaBuscaSaldo.get(i).getNomeProduto());

                            consumoList.add(consumoBusca);
                        }

                        // Rounding to two places hides double-summation noise. Example: 0.1 + 0.2
                        // = 0.30000000000000004 is shown as 0.30. quitaSaldo later strips this
                        // "Total: R$ " prefix.
                        txtTotalConsumo.setText("Total: R$ " + BigDecimal.valueOf(totalConsumo).setScale(2, RoundingMode.HALF_UP));

                        // The new adapter wraps the same consumoList instance.
                        rvSaldoConsumo.setAdapter(new AdapterListaConsumo(consumoList));

                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), "Saldo em tela.", Toast.LENGTH_SHORT).show();
                    } else {
                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), "Cliente não encontrado.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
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
        okHttpHandlerBuscaSaldo.execute();
    }

    /**
     * Posts a credit for the current RFID. Callers pass 0 for cash and 1 for card. Completion of
     * the request closes the screen.
     */
    private void creditaValor(Integer formaPagamento, Double valorCredito) {
        showProgressDialog();
        Integer funcionario = 0;
        SharedPreferences idFun = getSharedPreferences("idFuncionario", MODE_PRIVATE);
        // The employee is taken from the "idFuncionario" preference and defaults to 0 when it is
        // missing.
        funcionario = idFun.getInt("idFuncionario", 0);

        Gson gsonCredito = new Gson();
        // The RFID and amount go into the customer record, and the employee, payment form and the
        // same amount go into the entry. The remaining positional zeros and the empty string are
        // passed as shown.
        Comandas comandasCredito = new Comandas(0, txtRfid.getText().toString(), valorCredito, 0, 0);
        Entradas entradaCredito = new Entradas(0, 0, funcionario, 0, 0, 0, 0, formaPagamento, valorCredito, "");

        HttpUrl.Builder qbCreditar = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/entradas/save").newBuilder();
        qbCreditar.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        qbCreditar.addQueryParameter("idBd", iBD.toString());
        // The same four values are sent twice: in the query string here and in the form body
        // below.
        qbCreditar.addQueryParameter("cliente",  gsonCredito.toJson(comandasCredito));
        qbCreditar.addQueryParameter("entrada",  gsonCredito.toJson(entradaCredito));

        FormBody qfCreditar = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("cliente",  gsonCredito.toJson(comandasCredito))
                .add("entrada",  gsonCredito.toJson(entradaCredito))
                .build();

        // Every completed response counts as success; the result body is not inspected before the
        // screen closes with RESULT_OK.
        OkHttpHandler okHttpHandlerCreditar = new OkHttpHandler(qbCreditar.build().toString(),  2, qfCreditar, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Valor Creditado!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError() {
                // On failure the screen stays open, so the user can retry from the finish button.
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandlerCreditar.execute();
    }

    /**
     * Deletes one consumption entry on the server by its id, then reloads the balance so the list
     * and total match the server.
     */
    private void excluirConsumo(Integer idSaida) {
        showProgressDialog();
        HttpUrl.Builder qbExcluiConsumo = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/saidas/del").newBuilder();
        qbExcluiConsumo.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        qbExcluiConsumo.addQueryParameter("idBd", iBD.toString());
        qbExcluiConsumo.addQueryParameter("idSaida", idSaida.toString());

        FormBody qfExcluiConsumo = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("idSaida", idSaida.toString())
                .build();

        OkHttpHandler okHttpHandlerExcluiConsumo = new OkHttpHandler(qbExcluiConsumo.build().toString(), 3, qfExcluiConsumo, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                // The progress dialog is hidden first because buscaSaldo immediately shows the
                // same instance again.
                hideProgressDialog();
                buscaSaldo();
                Toast.makeText(getBaseContext(), "Consumo Excluído.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandlerExcluiConsumo.execute();
    }

    private void showProgressDialog() {
        // Created once and reused. Calling show() on a dialog that is already showing just keeps
        // it visible.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The guard makes repeated or early hide calls harmless, for example when an error
        // callback fires after the dialog is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
