/*
 * Lets an operator add credit, cash, card, consumption, organisation or discount, or refund the
 * key-fob fee, on a comanda identified by RFID, or create a new virtual comanda when idComanda is
 * 0 and optionally link it to a registered customer. onCreate binds the views, then events() reads
 * the server address and database id from SharedPreferences, starts the consumption and product
 * downloads, reads the extras from the caller and wires every listener. The checkboxes work as
 * modes that lock each other and unlock txtValor. confimarPagamento works out the future balance
 * and asks for confirmation, then either launches the external payment app, whose answer comes
 * back through onActivityResult, or calls creditaValor directly. creditaValor sends the entry to
 * the web service and finishes with RESULT_OK. valorComanda is filled in asynchronously by
 * carregaProdutos, and the new-comanda flows refuse to go on until it is loaded.
 */
package io.moth.mothapp.movimentacao.caixa;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import io.moth.mothapp.cadastros.consumacao.AdapterListaConsumacao;
import io.moth.mothapp.cadastros.consumacao.Consumacao;
import io.moth.mothapp.cadastros.produto.Produto;
import io.moth.mothapp.gerencial.clientes.AdapterListaClientes;
import io.moth.mothapp.gerencial.clientes.Clientes;
import io.moth.mothapp.movimentacao.bar.AdapterBarProduto;
import io.moth.mothapp.movimentacao.bar.ProdutoBar;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.uteis.MaskEditUtil;
import io.moth.mothapp.ws.OkHttpHandler;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * Classe para realizar a movimentação do saldo
 */
public class CaixaActivity extends AppCompatActivity {
    /**
     * Package and activity of the external payment app. callPagSeguro uses them to launch it by
     * explicit component, and checkIfAppIsInstalled uses the package to test for it before
     * deciding between card payment and a direct credit.
     */
    private static final String PAG_SEGURO_PACKAGE_NAME = "br.com.uol.ps";
    private static final String PAG_SEGURO_CLASS_NAME = "br.com.uol.ps.app.MainActivity";
    /**
     * Request code handed to startActivityForResult when the payment app is launched.
     */
    private static final int REQUEST_CODE = 420;
    /**
     * Extra keys shared with the payment app: the amount goes out under FLAG_APP_PAYMENT_VALUE,
     * and a failure comes back under the error code and message keys read in onActivityResult.
     */
    private static final String FLAG_RESULT_ERROR_CODE = "FLAG_RESULT_ERROR_CODE";
    private static final String FLAG_RESULT_ERROR_MESSAGE = "FLAG_RESULT_ERROR_MESSAGE";
    private static final String FLAG_APP_PAYMENT_VALUE = "FLAG_APP_PAYMENT_VALUE";

    ProgressDialog mProgressDialog;
    /**
     * txtValor holds the amount being moved. Its text is parsed with Double.valueOf in
     * confimarPagamento, callPagSeguro and creditaValor, so it must hold a plain decimal such as
     * "12.50"; a comma or currency sign makes the parse throw.
     */
    TextView txtTipo, txtRfid, txtValor;
    ImageButton btnCreditar;
    Button btnListaConsumacao;
    Button btnPrecos, btnListaCliente;
    CheckBox chkDinheiro, chkCartao;
    CheckBox chkConsuma, chkOrganizacao, chkDevolucao, chkDesconto;
    /**
     * idComanda 0 means a new virtual comanda and a value above 0 means an existing one; this
     * picks the balance formula and the save or upd endpoint. idConsuma is the chosen consumption,
     * put back to 0 after a successful credit. iBD is -2 when the preference is missing and is
     * sent as idBd.
     */
    Integer idComanda, idConsuma, iBD;
    /**
     * Balance text received from the caller, for example "R$ 10.0"; confimarPagamento removes "R$
     * " before parsing it.
     */
    String saldoAtual;
    /**
     * Recomputed from scratch on every confimarPagamento call and used only to build the
     * confirmation message.
     */
    Double saldoFinal;
    String ipMoth;
    /**
     * Price of the key fob. It stays null until carregaProdutos finds a product whose id is not
     * above 1, and semValorChaveiro guards every path that reads it.
     */
    Double valorComanda;

    /**
     * The three lists are shared with the adapters the dialogs build. The network callbacks clear
     * and refill them in place, so a dialog built later sees the latest contents.
     */
    List<Consumacao> consumacaoList = new ArrayList<>();
    List<ProdutoBar> produtoList = new ArrayList<>();
    List<Clientes> clienteList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before events, because events sets listeners and visibility on the
        // bound widgets right away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitycaixa);
        findViews();

        events();
    }

    /**
     * chama instancia do ícone da tool bar
     *
     * @param item - ícone
     * @return true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed so the soft keyboard is hidden there
        // too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * verifica retorno do pagamento pagSeguro
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the payment app leads on; a cancel or any other code leaves
        // everything as it was. With RESULT_OK, an error message extra means the payment failed
        // and only a toast is shown; without it the payment went through and the credit is
        // recorded.
        if (resultCode != RESULT_CANCELED)
            if (resultCode == RESULT_OK) {
                // An error extra means the payment app refused or failed, so nothing is credited
                // and the message it gave is shown to the operator.
                if (data.hasExtra(FLAG_RESULT_ERROR_MESSAGE)) {
                    data.getIntExtra(FLAG_RESULT_ERROR_CODE, 0);
                    String message = data.getStringExtra(FLAG_RESULT_ERROR_MESSAGE);
                    Toast.makeText(getBaseContext(), "Ocorreu um erro: " + message, Toast.LENGTH_SHORT).show();
                } else {
                    // Transaction details returned by the payment app once the charge succeeds.
                    String transactionCode = data.getStringExtra("FLAG_TRANSACTION_CODE");
                    String paymentMethod = data.getStringExtra("FLAG_PAYMENT_METHOD");
                    String cardBrand = data.getStringExtra("FLAG_CARD_BRAND");
                    String cardHolder = data.getStringExtra("FLAG_CARD_HOLDER");
                    BigDecimal amount = (BigDecimal) data.getSerializableExtra("FLAG_PAYMENT_AMOUNT");
                    int installmentNumber = data.getIntExtra("FLAG_INSTALLMENT_NUMBER", 0);
                    BigDecimal installmentAmount =
                            (BigDecimal) data.getSerializableExtra("FLAG_PAYMENT_INSTALLMENT");


                    // creditaValor reads the amount from txtValor and the card checkbox, so both
                    // must still hold what was confirmed before the payment app opened; here that
                    // sends tipoPagamento 1.
                    creditaValor();

                }
            }
    }

    @Override
    public void onBackPressed() {
        // Closes the soft keyboard tied to txtValor's window before the activity is left, so it
        // does not stay open over the previous screen.
        InputMethodManager inputManager = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(txtValor.getWindowToken(),
                0);
        super.onBackPressed();
    }

    /**
     * metodo responsavel pela execução dos eventos clicks dos componentes
     */
    private void events() {
        //BUSCA A CONFIGURAÇÃO DO IP E A INSTANCIA DO USUARIO NO BANCO (OBRIGATORIO)
        SharedPreferences spIpMoth = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
        // The server address read here is built into every web-service URL in this class, so it
        // must be read before carregaConsumacoes and carregaProdutos are called below.
        ipMoth = spIpMoth.getString("ipMoth", "0.0.0.0");

        SharedPreferences spBd = getSharedPreferences("bdFuncionario", Context.MODE_PRIVATE);
        // Database instance of the logged-in employee; -2 when nothing was saved, and sent as idBd
        // with every request.
        iBD = spBd.getInt("bdFuncionario", -2);
        //FIM

        idConsuma = 0;
        // Both downloads start here and finish asynchronously. carregaProdutos is also what sets
        // valorComanda, so the new-comanda actions may show "Valor do chaveiro não carregado."
        // until it returns.
        carregaConsumacoes();

        carregaProdutos();


        //RECEBE PACOTE PASSADO PELA PAGINA ANTERIOR
        Bundle bundle = getIntent().getExtras();
        // Extras from the calling screen: the RFID shown on screen, the comanda id and the balance
        // text. getInt gives 0 when idComanda is missing, which this class treats as a new virtual
        // comanda.
        txtRfid.setText(bundle.getString("rfidComanda"));
        idComanda = bundle.getInt("idComanda");
        saldoAtual = bundle.getString("txtSaldo");
        //FIM


        //COMANDA VIRTUAL HABILITA PARA VINCULO COM CLIENTE CADASTRADO
        if (idComanda == 0) {
            chkDesconto.setVisibility(View.INVISIBLE);
            chkDevolucao.setVisibility(View.INVISIBLE);
            btnListaCliente.setVisibility(View.VISIBLE);
        }
        //FIM


        //DEFINE TOOL BAR
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title carries the balance text exactly as the caller passed it.
        getSupportActionBar().setTitle("Caixa - " + saldoAtual);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //FIM

        //INSTANCIA OS CLICKS
        btnListaCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abreListaCliente();
            }
        });

        btnPrecos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abreListaPrecos();
            }
        });

        btnListaConsumacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abreListaConsuma();

            }
        });

        btnCreditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confimarPagamento();

            }
        });

        // Each mode checkbox follows one pattern: checking it locks the other modes and unlocks
        // txtValor with the keyboard shown, and unchecking it unlocks the others and locks
        // txtValor again. Since the others are locked while one is checked, only one mode can be
        // active at a time.
        chkDinheiro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (chkDinheiro.isChecked()) {
                    // Dinheiro and Cartao also uncheck each other. Cartao cannot be checked here,
                    // because checking it disables this box, so the call fires no listener.
                    chkCartao.setChecked(false);
                    chkCartao.setEnabled(false);
                    chkConsuma.setEnabled(false);
                    chkDevolucao.setEnabled(false);
                    chkOrganizacao.setEnabled(false);
                    chkDesconto.setEnabled(false);
                    txtValor.setEnabled(true);
                    txtValor.setFocusable(true);
                    inputManager.showSoftInput(txtValor, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    chkCartao.setEnabled(true);
                    chkConsuma.setEnabled(true);
                    chkDevolucao.setEnabled(true);
                    chkOrganizacao.setEnabled(true);
                    chkDesconto.setEnabled(true);
                    txtValor.setEnabled(false);
                    inputManager.hideSoftInputFromWindow(txtValor.getWindowToken(),
                            0);
                }
            }
        });

        chkCartao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (chkCartao.isChecked()) {
                    chkDinheiro.setChecked(false);
                    chkDinheiro.setEnabled(false);
                    chkConsuma.setEnabled(false);
                    chkDevolucao.setEnabled(false);
                    chkOrganizacao.setEnabled(false);
                    chkDesconto.setEnabled(false);
                    txtValor.setEnabled(true);
                    txtValor.setFocusable(true);
                    inputManager.showSoftInput(txtValor, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    chkDinheiro.setEnabled(true);
                    chkConsuma.setEnabled(true);
                    chkDevolucao.setEnabled(true);
                    chkOrganizacao.setEnabled(true);
                    chkDesconto.setEnabled(true);
                    txtValor.setEnabled(false);
                    inputManager.hideSoftInputFromWindow(txtValor.getWindowToken(),
                            0);
                }
            }
        });

        chkConsuma.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Also checked from code when a consumption is picked in abreListaConsuma, which
                // then runs this branch and unlocks txtValor.
                if (chkConsuma.isChecked()) {
                    chkDevolucao.setEnabled(false);
                    chkOrganizacao.setEnabled(false);
                    chkDesconto.setEnabled(false);
                    chkDinheiro.setEnabled(false);
                    chkCartao.setEnabled(false);
                    txtValor.setEnabled(true);
                    txtValor.setFocusable(true);
                    inputManager.showSoftInput(txtValor, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    chkDevolucao.setEnabled(true);
                    chkOrganizacao.setEnabled(true);
                    chkDesconto.setEnabled(true);
                    chkDinheiro.setEnabled(true);
                    chkCartao.setEnabled(true);
                    txtValor.setEnabled(false);
                    inputManager.hideSoftInputFromWindow(txtValor.getWindowToken(),
                            0);
                }
            }
        });

        chkOrganizacao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (chkOrganizacao.isChecked()) {
                    chkConsuma.setEnabled(false);
                    chkDevolucao.setEnabled(false);
                    chkDesconto.setEnabled(false);
                    chkDinheiro.setEnabled(false);
                    chkCartao.setEnabled(false);
                    txtValor.setEnabled(true);
                    txtValor.setFocusable(true);
                    inputManager.showSoftInput(txtValor, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    chkConsuma.setEnabled(true);
                    chkDevolucao.setEnabled(true);
                    chkDesconto.setEnabled(true);
                    chkDinheiro.setEnabled(true);
                    chkCartao.setEnabled(true);
                    txtValor.setEnabled(false);
                    inputManager.hideSoftInputFromWindow(txtValor.getWindowToken(),
                            0);
                }
            }
        });

        chkDevolucao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Refund mode fills txtValor itself with the negative fob price and keeps it
                // locked, so the operator cannot type an amount.
                if (chkDevolucao.isChecked()) {
                    // With no fob price loaded the refund cannot be priced. Unchecking the box
                    // here fires this listener again with the box off, which runs the else branch,
                    // re-enabling the other modes and clearing txtValor.
                    if (semValorChaveiro()) {
                        chkDevolucao.setChecked(false);
                        return;
                    }
                    chkConsuma.setEnabled(false);
                    chkOrganizacao.setEnabled(false);
                    chkDesconto.setEnabled(false);
                    chkDinheiro.setEnabled(false);
                    chkCartao.setEnabled(false);
                    // Example: valorComanda 5.0 gives -5.0, and txtValor shows "-5.0", which
                    // creditaValor later sends unchanged.
                    Double valorDevolucao = valorComanda * -1;
                    txtValor.setText(valorDevolucao.toString());
                    txtValor.setEnabled(false);
                } else {
                    chkConsuma.setEnabled(true);
                    chkOrganizacao.setEnabled(true);
                    chkDesconto.setEnabled(true);
                    chkDinheiro.setEnabled(true);
                    chkCartao.setEnabled(true);
                    txtValor.setEnabled(false);
                    // Clears the refund amount so it is not left behind for another mode.
                    txtValor.setText("");
                }
            }
        });

        chkDesconto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (chkDesconto.isChecked()) {
                    chkConsuma.setEnabled(false);
                    chkOrganizacao.setEnabled(false);
                    chkDevolucao.setEnabled(false);
                    chkDinheiro.setEnabled(false);
                    chkCartao.setEnabled(false);
                    txtValor.setEnabled(true);
                    txtValor.setFocusable(true);
                    inputManager.showSoftInput(txtValor, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    chkConsuma.setEnabled(true);
                    chkOrganizacao.setEnabled(true);
                    chkDevolucao.setEnabled(true);
                    chkDinheiro.setEnabled(true);
                    chkCartao.setEnabled(true);
                    txtValor.setEnabled(false);
                    inputManager.hideSoftInputFromWindow(txtValor.getWindowToken(),
                            0);
                }
            }
        });


        txtValor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // A hardware Enter key or the keyboard Done action submits, like the credit
                // button. Returning false lets the system finish its own handling of the action.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                        id == EditorInfo.IME_ACTION_DONE) {
                    confimarPagamento();
                }
                return false;
            }
        });
        //FIM
    }

    /**
     * o preço do chaveiro (produto 1) ainda não carregado: avisa e retorna true
     */
    private boolean semValorChaveiro() {
        // Shows the warning only when the price is missing and returns that same test, so callers
        // can just return when it is true.
        if (valorComanda == null) {
            Toast.makeText(getBaseContext(), "Valor do chaveiro não carregado.",
                    Toast.LENGTH_SHORT).show();
        }
        return valorComanda == null;
    }

    /**
     * responsável por consultar ou vincular cliente à comanda
     */
    private void abreListaCliente() {
        // Linking compares the customer's value with valorComanda, so without a loaded fob price
        // the dialog does not open.
        if (semValorChaveiro()) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
                R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle("Informe o documento do cliente:");
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated against the window root only for layout parameters; false keeps it out of the
        // hierarchy, and the dialog builder attaches it with setView.
        View inputView = inflater.inflate(R.layout.inputbuscacliente, (ViewGroup)
                getWindow().getDecorView().getRootView(), false);
        final EditText txtDocumentoCliente = (EditText) inputView.findViewById(R.id.txtDocumentoCliente);
        final ImageButton btnLocalizarCliente = (ImageButton) inputView.findViewById(R.id.btnLocalizarCliente);
        final RecyclerView rvLocalCliente = (RecyclerView) inputView.findViewById(R.id.rvLocalCliente);

        // Formats the typed document with dots and a dash as the operator types; the search button
        // strips those again before the document is sent.
        txtDocumentoCliente.addTextChangedListener(MaskEditUtil.mask(txtDocumentoCliente,
                "###.###.###-##"));
        // Shows whatever clienteList holds now; localizarCliente puts a new adapter on the same
        // RecyclerView after each search.
        AdapterListaClientes adapterClientes = new AdapterListaClientes(clienteList);

        rvLocalCliente.setHasFixedSize(true);
        rvLocalCliente.setLayoutManager(new LinearLayoutManager(this));
        rvLocalCliente.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        rvLocalCliente.setItemAnimator(new DefaultItemAnimator());
        rvLocalCliente.setAdapter(adapterClientes);

        alertDialogBuilder.setView(inputView);






        //CLICK BOTÃO LOCALIZAR CLIENTES POR CPF
        btnLocalizarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank input is refused here. The stripped number is sent as is, with no
                // check on its length.
                if (!txtDocumentoCliente.getText().toString().equals("")) {
                    // Example: "123.456.789-01" is sent as "12345678901".
                    String documento = txtDocumentoCliente.getText().toString().replace(".", "").replace("-", "");
                    localizarCliente(documento, rvLocalCliente);
                } else
                    Toast.makeText(getBaseContext(), "Necessário informar o documento do cliente!",
                            Toast.LENGTH_SHORT).show();
            }
        });
        //FIM



        //CLICK LISTA CLIENTES / PARA VINCULAR COMANDA AO CPF
        rvLocalCliente.addOnItemTouchListener(new ClickRecycler(this,
                rvLocalCliente, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The action menu has a single entry, so only which 0 does anything.
                final CharSequence[] items = {"Vincular Cliente"};
                AlertDialog.Builder alertDialogBuilderC = new AlertDialog.Builder(CaixaActivity.this,
                        R.style.AppCompatAlertDialogStyle);
                alertDialogBuilderC.setTitle("Selecione uma ação");
                alertDialogBuilderC.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        switch (which) {
                            case 0:
                                // The customer's value must be strictly greater than the fob
                                // price. Example: with valorComanda 5.0 a value of 5.0 is refused
                                // with the "Necessário outro chaveiro" toast, while 5.01 goes on
                                // to link the customer to the RFID on screen.
                                if (clienteList.get(position).getValor() > valorComanda)
                                vinculoCliente(clienteList.get(position).getIdCliente(), txtRfid.getText().toString());
                                else
                                    Toast.makeText(getBaseContext(), "Necessário outro chaveiro! Valor abaixo de R$ " +
                                            valorComanda.toString(),
                                            Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                alertDialogBuilderC.show();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        //FIM

        alertDialogBuilder.show();

    }

    /**
     * responsável por vincular a comanda virtual a um CPF cadastrado
     *
     * @param cliente - Código cliente
     * @param rfid    - Código RFID nova comanda cadastrada
     */
    private void vinculoCliente(Integer cliente, String rfid) {
        // The progress dialog is hidden by either callback below.
        showProgressDialog();

        SharedPreferences spFuncionario = getSharedPreferences("idFuncionario", Context.MODE_PRIVATE);
        // Employee recorded with the link; 0 when no login was saved.
        final Integer idFuncionario = spFuncionario.getInt("idFuncionario", 0);

        // The same five parameters go both in the query string and in the form body below.
        HttpUrl.Builder clienteVinculoComanda = HttpUrl.parse("http://" + ipMoth + ":8080/" +
                "MothAppWebService/webresources/moth/clientes/updComanda").newBuilder();
        clienteVinculoComanda.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        clienteVinculoComanda.addQueryParameter("idBd", iBD.toString());
        clienteVinculoComanda.addQueryParameter("idCliente", cliente.toString());
        clienteVinculoComanda.addQueryParameter("rfid", rfid);
        clienteVinculoComanda.addQueryParameter("idFuncionario", idFuncionario.toString());

        RequestBody reqBodyCVC = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("idCliente", cliente.toString())
                .add("rfid", rfid)
                .add("idFuncionario", idFuncionario.toString())
                .build();

        // Handler type 1 is given reqBodyCVC; the callbacks run afterwards.
        new OkHttpHandler(clienteVinculoComanda.build().toString(), 1, reqBodyCVC, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String response) {
                // A successful link ends this screen with RESULT_OK. The toast uses the base
                // context, so it still shows after finish.
                hideProgressDialog();


                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();

                Toast.makeText(getBaseContext(), "Cliente Vinculado.",
                        Toast.LENGTH_SHORT).show();

            }


            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.",
                        Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * busca o cliente pelo documento e exibe o resultado na lista
     *
     * @param documento      - CPF , CNPJ
     * @param rvLocalCliente - RECYCLER VIEW CLIENTE
     */
    private void localizarCliente(String documento, final RecyclerView rvLocalCliente) {
        // Has no showProgressDialog of its own; the hideProgressDialog calls below do nothing when
        // no dialog is showing.
        HttpUrl.Builder buscarCliente = HttpUrl.parse("http://" + ipMoth + ":8080/" +
                "MothAppWebService/webresources/moth/clientes/buscarcpf").newBuilder();
        buscarCliente.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        buscarCliente.addQueryParameter("idBd", iBD.toString());
        buscarCliente.addQueryParameter("documento", documento);

        new OkHttpHandler(buscarCliente.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String response) {
                try{
                   // The answer is read as a single Clientes. A missing idCliente means nobody has
                   // that document, and the list is left empty with a toast. Any exception during
                   // parsing or reading, for example a null result, is caught and its message
                   // shown.
                   Clientes cliente = new Gson().fromJson(response, Clientes.class);
                clienteList.clear();
                if (cliente.getIdCliente() != null)
                    clienteList.add(cliente);
                else
                    Toast.makeText(getBaseContext(), "Não possui cliente cadastrado.",
                        Toast.LENGTH_SHORT).show();
                // A fresh adapter over the refilled list makes the RecyclerView draw the new
                // result.
                rvLocalCliente.setAdapter(new AdapterListaClientes(clienteList));
                hideProgressDialog();
                }catch (Exception e) {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.",
                        Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * responsável pela lista de produtos
     */
    private void abreListaPrecos() {
        // Only a new comanda adds the fob price to the total, so only then must valorComanda be
        // loaded.
        if (idComanda == 0 && semValorChaveiro()) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
                R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle("Selecione os produtos:");
        LayoutInflater inflater = LayoutInflater.from(this);
        // Reuses the bar layout as a product picker; its table and finish controls are hidden
        // below because here it only adds up an amount.
        View inputView = inflater.inflate(R.layout.activitybar, (ViewGroup)
                getWindow().getDecorView().getRootView(), false);
        RecyclerView rvProdutosBar = (RecyclerView) inputView.findViewById(R.id.rvProdutosBar);
        ImageButton btnFinalizar = (ImageButton) inputView.findViewById(R.id.btnFinalizar);
        TextInputLayout inputMesaBar = (TextInputLayout) inputView.findViewById(R.id.inputMesaBar);
        Button btnMesa = (Button) inputView.findViewById(R.id.btnMesa);
        TextView infoMesaBar = (TextView) inputView.findViewById(R.id.infoMesaBar);
        final SwipeRefreshLayout swipeProdutosBar =
                (SwipeRefreshLayout) inputView.findViewById(R.id.swipeProdutosBar);
        // The adapter shows produtoList, and the quantities entered in it are read back from that
        // list when OK is pressed.
        AdapterBarProduto adapterProdutos = new AdapterBarProduto(produtoList);

        rvProdutosBar.setHasFixedSize(true);
        rvProdutosBar.setLayoutManager(new LinearLayoutManager(this));
        rvProdutosBar.addItemDecoration(new io.moth.mothapp.uteis.DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));
        rvProdutosBar.setItemAnimator(new DefaultItemAnimator());
        rvProdutosBar.setAdapter(adapterProdutos);

        alertDialogBuilder.setView(inputView);



        btnFinalizar.setVisibility(View.INVISIBLE);
        inputMesaBar.setVisibility(View.INVISIBLE);
        btnMesa.setVisibility(View.INVISIBLE);
        infoMesaBar.setVisibility(View.INVISIBLE);

        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Adds quantity times unit price over every product with a non-zero quantity. The
                // price is held as text such as "R$ 7.5", so "R$" is removed and the rest parsed.
                // Example: 2 × "R$ 7.5" plus 1 × "R$ 3.0" gives 18.0, shown as "18.00".
                double creditaFinal = 0;
                for (int i = 0; i < produtoList.size(); i++) {
                    if (produtoList.get(i).getqtdeProdutoBar() != 0) {
                        double totalProdutoBar = produtoList.get(i).getqtdeProdutoBar();
                        String valor = produtoList.get(i).getValorProdutoBar();
                        valor = valor.replace("R$", "").trim();
                        Double valorProdutoBar = Double.valueOf(valor);
                        creditaFinal = creditaFinal + (totalProdutoBar * valorProdutoBar);
                    }
                }
                // For a new comanda the fob price is added on top. Example: 18.0 plus valorComanda
                // 5.0 gives "23.00". BigDecimal.valueOf with HALF_UP keeps two decimals in the
                // text.
                if (idComanda != 0) {
                    txtValor.setText(BigDecimal.valueOf(creditaFinal).setScale(2, RoundingMode.HALF_UP).toString());
                } else {
                    creditaFinal = creditaFinal + valorComanda;
                    txtValor.setText(BigDecimal.valueOf(creditaFinal).setScale(2, RoundingMode.HALF_UP).toString());
                }
                // Quantities in produtoList are not reset here, so reopening the dialog starts
                // from the last ones entered.
                dialog.cancel();
            }
        });

        // Pull-to-refresh reloads from the service. carregaProdutos clears produtoList and refills
        // it once the answer arrives, while the spinner is stopped at once.
        swipeProdutosBar.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregaProdutos();
                swipeProdutosBar.setRefreshing(false);
            }
        });
        alertDialogBuilder.show();

    }

    /**
     * Lista de consumações cadastradas
     */
    private void abreListaConsuma() {
        // Picker for registered consumptions; tapping a row loads its value into the main form,
        // and OK only closes the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
                R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle("Selecione a consumação:");
        LayoutInflater inflater = LayoutInflater.from(this);
        View inputView = inflater.inflate(R.layout.inputlistaconsumacao, (ViewGroup)
                getWindow().getDecorView().getRootView(), false);
        RecyclerView rvListaConsumacaoCaixa = (RecyclerView) inputView.findViewById(R.id.rvListaConsumacaoCaixa);

        AdapterListaConsumacao adapterConsumacao = new AdapterListaConsumacao(consumacaoList);

        rvListaConsumacaoCaixa.setHasFixedSize(true);
        rvListaConsumacaoCaixa.setLayoutManager(new LinearLayoutManager(this));
        rvListaConsumacaoCaixa.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        rvListaConsumacaoCaixa.setItemAnimator(new DefaultItemAnimator());
        rvListaConsumacaoCaixa.setAdapter(adapterConsumacao);
        // The adapter set here is the one the list shows.
        rvListaConsumacaoCaixa.setAdapter(new AdapterListaConsumacao(consumacaoList));

        alertDialogBuilder.setView(inputView);

        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        rvListaConsumacaoCaixa.addOnItemTouchListener(new ClickRecycler(this,
                rvListaConsumacaoCaixa, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Sets the value before checking chkConsuma. The check fires its listener, which
                // locks the other modes and unlocks txtValor. idConsuma is then sent by
                // creditaValor and reset after success.
                txtValor.setText(consumacaoList.get(position).getValorConsumacao().toString());
                chkConsuma.setChecked(true);
                idConsuma = consumacaoList.get(position).getIdConsumacao();

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        alertDialogBuilder.show();
    }

    /**
     * pequisa produtos por "Tipo"
     */
    private void carregaProdutos() {
        // Filters products by tipo 3. The product whose id is not above 1 is taken out of the list
        // and its price kept as valorComanda.
        showProgressDialog();

        HttpUrl.Builder listP = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/" +
                "webresources/moth/produtos/listbar").newBuilder();

        listP.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        listP.addQueryParameter("idBd", iBD.toString());
        listP.addQueryParameter("tipo", "3");
        new OkHttpHandler(listP.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String response) {
                Gson gson = new Gson();
                // Each product becomes a ProdutoBar with quantity 0 and a price text prefixed with
                // "R$ ", which abreListaPrecos strips off again.
                List<Produto> produtos = gson.fromJson(response, new TypeToken<List<Produto>>() {
                }.getType());

                produtoList.clear();
                if (produtos.size() > 0) {
                    //PREENCHE LISTA COM API
                    for (int i = 0; i < produtos.size(); i++) {
                        ProdutoBar produto = new ProdutoBar(produtos.get(i).getIdProduto(), 0,
                                produtos.get(i).getNomeProduto(), "R$ " + produtos.get(i).getValorProduto().toString(),"",
                                produtos.get(i).getCombo());


                        // Products with an id above 1 appear in the picker; any other id only sets
                        // valorComanda, so the last such product in the answer wins.
                        if (produtos.get(i).getIdProduto() > 1)
                        produtoList.add(produto);
                        else
                            valorComanda = produtos.get(i).getValorProduto();

                    }
                } else {
                    // A filler row with id 0, quantity 0 and empty price tells the operator the
                    // list is empty. Its quantity of 0 keeps it out of the price sum.
                    ProdutoBar produto = new ProdutoBar(0, 0, "Não possui produtos cadastrados.", "", "",0);
                    produtoList.add(produto);
                }
                //FIM
                hideProgressDialog();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.",
                        Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * pequisa consumações cadastradas
     */
    private void carregaConsumacoes() {
        // Consumptions are filtered with tipo 1. The list button is shown only when at least one
        // comes back.
        showProgressDialog();

        HttpUrl.Builder apiConsumacoes = HttpUrl.parse("http://" + ipMoth + ":8080/" +
                "MothAppWebService/webresources/moth/consumacoes/list").newBuilder();

        apiConsumacoes.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        apiConsumacoes.addQueryParameter("idBd", iBD.toString());
        apiConsumacoes.addQueryParameter("tipo", "1");

        new OkHttpHandler(apiConsumacoes.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String response) {
                Gson gson = new Gson();
                List<Consumacao> consumacoes = gson.fromJson(response, new TypeToken<List<Consumacao>>() {
                }.getType());

                consumacaoList.clear();

                if (consumacoes.size() > 0) {
                    btnListaConsumacao.setVisibility(View.VISIBLE);
                    //PREENCHE LISTA COM API
                    for (int i = 0; i < consumacoes.size(); i++) {
                        // Each consumption is copied field by field into a new Consumacao before
                        // being added to the shared list.
                        Consumacao consumacao = new Consumacao(consumacoes.get(i).getIdConsumacao(),
                                consumacoes.get(i).getRetiradaConsumacao(), consumacoes.get(i).getNomeConsumacao(),
                                consumacoes.get(i).getDocumentoConsumacao(), consumacoes.get(i).getDataRetirada(),
                                consumacoes.get(i).getValorConsumacao());
                        consumacaoList.add(consumacao);
                    }
                } else {
                    btnListaConsumacao.setVisibility(View.INVISIBLE);
                }
                hideProgressDialog();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.",
                        Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * abre o aplicativo Pag Seguro para realizar o pagamento; avisa caso não esteja instalado
     * @param valor - Valor real pagamento
     */
    private void callPagSeguro(Double valor) {
        // The amount is rounded to two decimals with HALF_UP before being put in the intent.
        // Example: 12.345 becomes 12.35.
        BigDecimal bigDecimal = BigDecimal.valueOf(valor).setScale(2, RoundingMode.HALF_UP);
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setClassName(PAG_SEGURO_PACKAGE_NAME, PAG_SEGURO_CLASS_NAME);
        i.putExtra(FLAG_APP_PAYMENT_VALUE, bigDecimal);

        try {
            // The answer arrives in onActivityResult. If no activity matches the explicit
            // component, the exception is caught and only a toast is shown, with nothing credited.
            startActivityForResult(i, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Aplicativo PagSeguro não instalado", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * verifica se o aplicativo está instalado
     */
    private boolean checkIfAppIsInstalled() {
        PackageManager pm = this.getPackageManager();
        boolean installed = true;
        try {
            // getPackageInfo throws NameNotFoundException when the package is missing, which turns
            // installed to false.
            pm.getPackageInfo(PAG_SEGURO_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * monta a confirmação com o saldo futuro e, se confirmada, realiza o crédito ou a devolução do chaveiro
     */
    private void confimarPagamento() {

        //    SALDO FUTURO / FINAL

        if (idComanda > 0)
            saldoFinal = Double.valueOf(saldoAtual.replace("R$ ", ""));
        else
            saldoFinal = 0.0;

        // A new comanda subtracts the fob price from the credit, so it cannot go on without the
        // price. Before this, saldoFinal has been set to the current balance for an existing
        // comanda and to 0.0 for a new one.
        if (idComanda == 0 && semValorChaveiro()) {
            return;
        }
        // Only text that is not empty is test-parsed here; empty text falls through to the
        // "Informe o Valor." check below. Example: "12,5" throws NumberFormatException and the
        // method returns after the toast.
        try {
            if (txtValor.getText().length() > 0)
                Double.valueOf(txtValor.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(getBaseContext(), "Informe o Valor.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // With no RFID on screen nothing is sent.
        if (!txtRfid.getText().toString().equals("")) {
            // A refund skips the value checks because its value was set by the refund checkbox and
            // is locked.
            if (!chkDevolucao.isChecked()) {
                // Refuses exactly "" and "0"; any other parseable text, negative numbers included,
                // goes on to a confirmation.
                if (!txtValor.getText().toString().equals("") && !txtValor.getText().toString().equals("0")) {
                    //CONDIÇÃO CARTAO
                    if (chkCartao.isChecked()) {
                        //AVISO DE CREDITAR OU NÃO
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int janelaAviso) {
                                switch (janelaAviso) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        InputMethodManager inputManager = (InputMethodManager)
                                                getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.showSoftInput(txtValor, InputMethodManager.SHOW_IMPLICIT);
                                        break;

                                    case DialogInterface.BUTTON_POSITIVE:


                                        // When the payment app is present the credit waits for its
                                        // result in onActivityResult; otherwise the card entry is
                                        // recorded directly.
                                        if (checkIfAppIsInstalled())
                                            callPagSeguro(Double.valueOf(txtValor.getText().toString()));
                                        else
                                            creditaValor();

                                        break;
                                }
                            }

                        };


                        //TRATANDO TEXTO PARA ENVIAR PARA JANELA DE PAGAMENTO
                        String mensagem = "Deseja creditar? \n\n R$ " + txtValor.getText().toString() + " - " + "Cartão";
                        //FIM

                        //CALCULANDO SALDO E IMPRIMINDO
                        Double valorCredito = 0.0;
                        // Future balance: for an existing comanda, current balance plus value; for
                        // a new one, 0 plus value minus the fob price. Example: "R$ 10.0" and
                        // value 20 give 30.0; a new comanda with value 25 and valorComanda 5.0
                        // gives 20.0.
                        if (idComanda > 0) {
                            valorCredito = valorCredito + Double.valueOf(txtValor.getText().toString());
                            saldoFinal = saldoFinal + valorCredito;
                        } else {
                            valorCredito = valorCredito + Double.valueOf(txtValor.getText().toString());
                            valorCredito = valorCredito - valorComanda;
                            saldoFinal = saldoFinal + valorCredito;
                        }
                        // Double.toString is shown without rounding, so the text reads like
                        // "30.0".
                        mensagem = mensagem + "\n\n Saldo Futuro: R$ " + saldoFinal.toString();
                        //FIM

                        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                                R.style.AppCompatAlertDialogStyle);
                        builder.setMessage(mensagem).setPositiveButton("Sim", dialogClickListener)
                                .setNegativeButton("Não", dialogClickListener).show();
                        //FIM
                    }
                    //FIM CONDIÇÃO CARTAO



                    //CONDIÇÃO DEMAIS CRÉDITOS
                    else {
                        //AVISO DE CREDITAR OU NÃO
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int janelaAviso) {
                                switch (janelaAviso) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        InputMethodManager inputManager = (InputMethodManager)
                                                getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.showSoftInput(txtValor, InputMethodManager.SHOW_IMPLICIT);
                                        break;

                                    case DialogInterface.BUTTON_POSITIVE:
                                        creditaValor();

                                        break;
                                }
                            }

                        };


                        //TRATANDO TEXTO PARA ENVIAR PARA JANELA DE PAGAMENTO
                        String mensagem;
                        // The label names the active mode, and a discount replaces "creditar" with
                        // "descontar" in the question.
                        if (chkConsuma.isChecked())
                            mensagem = "Deseja creditar? \n\n R$ " + txtValor.getText().toString() + " - " + "Consumação";
                        else if (chkOrganizacao.isChecked())
                            mensagem = "Deseja creditar? \n\n R$ " + txtValor.getText().toString() + " - " + "Organização";
                        else if (chkDesconto.isChecked()) {
                            mensagem = "Deseja creditar? \n\n R$ " + txtValor.getText().toString() + " - " + "Desconto";
                            mensagem = mensagem.replace("creditar", "descontar");
                        } else
                            mensagem = "Deseja creditar? \n\n R$ " + txtValor.getText().toString() + " - " + "Dinheiro";
                        //FIM

                        //CALCULANDO SALDO E IMPRIMINDO
                        Double valorCredito = 0.0;
                        if (idComanda > 0) {
                            valorCredito = valorCredito + Double.valueOf(txtValor.getText().toString());
                            // A discount lowers the balance. Example: balance 10.0 and value 3
                            // give 7.0. creditaValor negates the value it sends in the same way.
                            if (chkDesconto.isChecked()) {
                                saldoFinal = saldoFinal - valorCredito;
                            } else
                                saldoFinal = saldoFinal + valorCredito;
                        } else {
                            valorCredito = valorCredito + Double.valueOf(txtValor.getText().toString());
                            valorCredito = valorCredito - valorComanda;
                            saldoFinal = saldoFinal + valorCredito;
                        }
                        mensagem = mensagem + "\n\n Saldo Futuro: R$ " + saldoFinal.toString();
                        //FIM

                        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                                R.style.AppCompatAlertDialogStyle);
                        builder.setMessage(mensagem).setPositiveButton("Sim", dialogClickListener)
                                .setNegativeButton("Não", dialogClickListener).show();
                        //FIM
                    }
                    //FIM CONDIÇÃO DEM CREDITOS

                }
                //SALDO VALOR VAZIO OU "0"
                else
                    Toast.makeText(getBaseContext(), "Informe o Valor.",
                            Toast.LENGTH_SHORT).show();
            }
            //COMANDA DEVOLUÇÃO
            else {
                // Only "Sim" records the refund; "Não" just closes the dialog.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int janelaAviso) {
                        if (janelaAviso == DialogInterface.BUTTON_POSITIVE) {
                            creditaValor();
                        }
                    }

                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        R.style.AppCompatAlertDialogStyle);
                String mensagem = "Deseja devolver o chaveiro?";
                builder.setMessage(mensagem).setPositiveButton("Sim", dialogClickListener)
                        .setNegativeButton("Não", dialogClickListener).show();
                //FIM
            }

        }


        else
            Toast.makeText(getBaseContext(), "Informe o RFID.",
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * envia o crédito ao serviço: atualiza a comanda existente ou cadastra uma nova
     */
    private void creditaValor() {
        // Reads the amount and modes from the screen at call time, so onActivityResult depends on
        // the form keeping the state it had when confirmed.
        showProgressDialog();
        final Gson gson = new Gson();
        Double valorSemConverter = 0.0;
        if (txtValor.getText().toString().length() > 0) {
            valorSemConverter = Double.valueOf(txtValor.getText().toString());
            // A discount is sent as a negative value. Example: "3" becomes -3.0. A refund already
            // holds a negative value from its checkbox and is sent unchanged.
            if (chkDesconto.isChecked())
                valorSemConverter = valorSemConverter * (-1.0);
        }

        // Each mode flag is 1 when its checkbox is checked and 0 otherwise; tipoPagamento is 1
        // only for card.
        Integer tipoPagamento = 0;
        if (chkCartao.isChecked())
            tipoPagamento = 1;

        Integer consumacao = 0;
        if (chkConsuma.isChecked())
            consumacao = 1;

        Integer devolucao = 0;
        if (chkDevolucao.isChecked())
            devolucao = 1;

        Integer organizacao = 0;
        if (chkOrganizacao.isChecked())
            organizacao = 1;

        // Recebendo instancia do Banco Funcionario Logado
        SharedPreferences spFuncionario = getSharedPreferences("idFuncionario", Context.MODE_PRIVATE);
        // Employee who made the movement; 0 when no login was saved.
        final Integer idFuncionario = spFuncionario.getInt("idFuncionario", 0);

        // The comanda carries the RFID and the signed value, and the entry carries the employee,
        // the mode flags and the same value. Consumacao is sent with idConsuma, which is 0 when no
        // consumption was picked.
        final Comandas comanda = new Comandas(idComanda, this.txtRfid.getText().
                toString(), valorSemConverter, 0, 0);
        Entradas entrada = new Entradas(0, 0, idFuncionario, idComanda, consumacao,
                organizacao, devolucao, tipoPagamento, valorSemConverter, "");
        Consumacao consumacaoClass = new Consumacao(idConsuma, 1, "", "", "", 0.0);

        //DEFINE CAMINHO END POINT
        String url = "save";
        // An existing comanda posts to upd, and a new virtual comanda posts to save.
        if (idComanda > 0)
            url = "upd";
        //FIM

        HttpUrl.Builder cadastrarComanda = HttpUrl.parse("http://" + ipMoth + ":8080/" +
                "MothAppWebService/webresources/moth/comandas/" + url).newBuilder();
        // Each object is sent as JSON text, both in the query string and in the form body.
        cadastrarComanda.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        cadastrarComanda.addQueryParameter("idBd", iBD.toString());
        cadastrarComanda.addQueryParameter("comanda", gson.toJson(comanda));
        cadastrarComanda.addQueryParameter("entrada", gson.toJson(entrada));
        cadastrarComanda.addQueryParameter("consumacao", gson.toJson(consumacaoClass));

        RequestBody reqBodyCC = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("comanda", gson.toJson(comanda))
                .add("entrada", gson.toJson(entrada))
                .add("consumacao", gson.toJson(consumacaoClass))
                .build();

        //INCREMENTA VALOR CASO SEJA UM UPDATE
        if (idComanda > 0) {
            // An existing comanda uses handler type 1 and a new one type 2, each with the same
            // body.
            new OkHttpHandler(cadastrarComanda.build().toString(), 1, reqBodyCC, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String response) {
                    txtValor.setText("");
                    // After a consumption is used the list is loaded again and idConsuma put back
                    // to 0. The screen then finishes with RESULT_OK so the caller can refresh its
                    // balance.
                    if (idConsuma != 0) {
                        carregaConsumacoes();
                        idConsuma = 0;
                    }
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Valor Creditado!",
                            Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }


                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.",
                            Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } else {
            new OkHttpHandler(cadastrarComanda.build().toString(), 2, reqBodyCC,
                    new OkHttpHandler.OnReturnService() {
                        @Override
                        public void onCompletion(String response) {
                            txtValor.setText("");
                            if (idConsuma != 0) {
                                carregaConsumacoes();
                                idConsuma = 0;
                            }
                            hideProgressDialog();
                            Toast.makeText(getBaseContext(), "Valor Creditado!",
                                    Toast.LENGTH_SHORT).show();


                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }


                        @Override
                        public void onError() {
                            hideProgressDialog();
                            Toast.makeText(getBaseContext(), "Ocorreu um erro.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }).execute();
        }
        //FIM
    }


    //INSTANCIA VARIAVEIS
    private void findViews() {
        // Binds every widget events() and the other methods use; each id must exist in
        // activitycaixa, or the cast fields stay null.
        txtTipo = (TextView) findViewById(R.id.txtTipo);
        txtRfid = (TextView) findViewById(R.id.infoRfidCaixa);
        txtValor = (TextView) findViewById(R.id.txtValorCaixa);
        btnCreditar = (ImageButton) findViewById(R.id.btnCreditar);
        btnPrecos = (Button) findViewById(R.id.btnListaPrecos);
        chkConsuma = (CheckBox) findViewById(R.id.chkConsuma);
        chkDevolucao = (CheckBox) findViewById(R.id.chkDevolucao);
        chkOrganizacao = (CheckBox) findViewById(R.id.chkOrganizacao);
        chkDesconto = (CheckBox) findViewById(R.id.chkDesconto);
        chkDinheiro = (CheckBox) findViewById(R.id.chkDinheiro);
        chkCartao = (CheckBox) findViewById(R.id.chkCartao);
        btnListaConsumacao = (Button) findViewById(R.id.btnListaConsumacao);
        btnListaCliente = (Button) findViewById(R.id.btnListaCliente);

    }
    //FIM


    /**
     * metodos para esconder e mostrar janelas de carregando!
     */
    private void showProgressDialog() {
        // One dialog is created on first use and reused after that. Requests running at the same
        // time share it, so the first callback to finish dismisses it for all of them.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Dismisses only a dialog that exists and is showing, so callbacks may call this even when
        // show was never called.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    //FIM
}
