/*
 * Keeps a list of vehicles on a remote web service: it loads, searches by plate, adds, edits and
 * deletes vehicles, and sends card payments to an external payment app. onCreate binds the views,
 * then events() reads the server host and database id from SharedPreferences, wires the list and
 * its handlers, and starts loading vehicle types and vehicles. Each network method builds a URL on
 * ipMoth at port 8080, adds the sWs and idBd parameters, shows the shared progress dialog, and
 * runs an OkHttpHandler whose callbacks update the UI and hide that dialog. veiculosList and
 * tipoVeiculosList are shared by the list, the click handlers and the entry dialog, so edits and
 * deletes find their row by its adapter position. A vehicle paid by card waits in veiculoPagSeguro
 * until onActivityResult saves it.
 */
package io.moth.mothapp.movimentacao.veiculos;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.tipoveiculos.TipoVeiculos;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.uteis.DividerItemDecoration;
import io.moth.mothapp.ws.OkHttpHandler;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class VeiculosActivity extends AppCompatActivity {
    /**
     * Serves two purposes: the install check probes for this package, and callPagSeguro launches
     * this package's activity by its explicit class name.
     */
    private static final String PAG_SEGURO_PACKAGE_NAME = "br.com.uol.ps";
    private static final String PAG_SEGURO_CLASS_NAME = PAG_SEGURO_PACKAGE_NAME + ".app.MainActivity";
    /**
     * Passed to startActivityForResult when the payment screen is launched.
     */
    private static final int REQUEST_CODE = 420;
    /**
     * The amount extra is sent to the payment app. The two error extras are read back from its
     * result.
     */
    private static final String FLAG_APP_PAYMENT_VALUE = "FLAG_APP_PAYMENT_VALUE";
    private static final String FLAG_RESULT_ERROR_CODE = "FLAG_RESULT_ERROR_CODE";
    private static final String FLAG_RESULT_ERROR_MESSAGE = "FLAG_RESULT_ERROR_MESSAGE";
    
    private String ipMoth;
    /**
     * Database id from the "bdFuncionario" preferences, with -2 as the default. It is sent as idBd
     * on every request.
     */
    private Integer iBD;
    /**
     * Created on first use and reused by every request. Startup runs two loads against this one
     * dialog, so the first hideProgressDialog call closes it for both.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Rows shown in the RecyclerView. carregaVeiculos refills this list in place. When the server
     * returns no vehicles, it holds a single placeholder row whose id is 0.
     */
    private List<Veiculos> veiculosList = new ArrayList<>();
    /**
     * Source of the type spinner in infoVeiculo. It holds a single placeholder type with id 0 and
     * value 0.00 when the server returns none.
     */
    private List<TipoVeiculos> tipoVeiculosList = new ArrayList<>();
    private AdapterListaVeiculos mAdapter;
    private RecyclerView rvVeiculos;
    private EditText txtLetra, txtNumero;
    private ImageButton btnPesquisaPlaca;
    private SwipeRefreshLayout swipeVeiculos;
    /**
     * The vehicle built in infoVeiculo, held while the payment app runs. onActivityResult saves it
     * after a successful payment.
     */
    private Veiculos veiculoPagSeguro;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, and findViews must run before events, because
        // events uses the bound views straight away.
        setContentView(R.layout.activityveiculos);
        findViews();
        events();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button. Other menu items fall through to
        // the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return (true);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Any other result leaves veiculoPagSeguro unsaved and the
        // vehicle is not stored.
        if (resultCode == RESULT_OK) {
            /* In this case, the PagSeguro app finished its job successfully. */
            if (data.hasExtra(FLAG_RESULT_ERROR_MESSAGE)) {
                // Even within RESULT_OK, an error message extra marks a failed payment. Only the
                // message is shown to the user.
                int errorCode = data.getIntExtra(FLAG_RESULT_ERROR_CODE, 0);
                final String errorMessage = data.getStringExtra(FLAG_RESULT_ERROR_MESSAGE);
                Toast.makeText(getBaseContext(), "Ocorreu um erro: " + errorMessage, Toast.LENGTH_SHORT).show();
            }
            else {
                // Handle success flow.
                final String transactionCode = data.getStringExtra("FLAG_TRANSACTION_CODE");
                final String paymentMethod = data.getStringExtra("FLAG_PAYMENT_METHOD");
                final String cardBrand = data.getStringExtra("FLAG_CARD_BRAND");
                final String cardHolder = data.getStringExtra("FLAG_CARD_HOLDER");
                final BigDecimal paymentAmount = (BigDecimal) data.getSerializableExtra("FLAG_PAYMENT_AMOUNT");
                final int installmentCount = data.getIntExtra("FLAG_INSTALLMENT_NUMBER", 0);
                final BigDecimal installmentValue = (BigDecimal) data.getSerializableExtra("FLAG_PAYMENT_INSTALLMENT");
                // Payment type 1 marks a card payment, the same value infoVeiculo sets when the
                // payment app is missing. salvaVeiculos then chooses save or upd from the vehicle
                // id.
                veiculoPagSeguro.setTipoPagamento(1);
                salvaVeiculos(veiculoPagSeguro);
            }
        }
    }
    
    private void events() {
        SharedPreferences settings = getSharedPreferences("ipMoth", MODE_PRIVATE);
        ipMoth = settings.getString("ipMoth", "0.0.0.0");
    
        SharedPreferences settingsBD = getSharedPreferences("bdFuncionario", MODE_PRIVATE);
        // -2 is the default when no database id is stored. It is sent as-is in every idBd
        // parameter.
        iBD = settingsBD.getInt("bdFuncionario", -2);
        
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Veículos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    
        // The adapter wraps the same list object that carregaVeiculos fills. Each load replaces
        // the adapter with a new one.
        mAdapter = new AdapterListaVeiculos(veiculosList);
        rvVeiculos.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvVeiculos.setLayoutManager(mLayoutManager);
        rvVeiculos.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));
        rvVeiculos.setItemAnimator(new DefaultItemAnimator());
        rvVeiculos.setAdapter(mAdapter);
    
        // Types are requested together with vehicles so the spinner in infoVeiculo has entries. If
        // the dialog opens before they arrive, the spinner is empty and its OK button shows a
        // toast instead of saving.
        carregaTipoVeiculos();
        carregaVeiculos();
    
        btnPesquisaPlaca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plate is letters, "-", then digits, and only the total length is checked.
                // "ABC" + "-" + "1234" gives 8 characters and passes. "AB" + "-" + "12345" also
                // passes, but "AB-123" is rejected.
                String verificaPlaca = txtLetra.getText().toString() + "-" + txtNumero.getText().toString();
                if (verificaPlaca.length() == 8) {
                    pesquisaVeiculo(txtLetra.getText().toString() + "-" + txtNumero.getText().toString());
                } else {
                    Toast.makeText(getBaseContext(), "Placa Incorreta.", Toast.LENGTH_LONG).show();
                }
            }
        });
    
        // ClickRecycler turns touches into position-based callbacks. The position indexes
        // veiculosList directly.
        rvVeiculos.addOnItemTouchListener(new ClickRecycler(this, rvVeiculos, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The placeholder row (id 0) of an empty list is neither edited nor deleted
                if (veiculosList.get(position).getIdVeiculo() == 0) {
                    return;
                }
                // Item index 0 opens the edit dialog, and index 1 asks for confirmation before
                // deleting.
                final CharSequence[] items = {"Editar", "Excluir"};
                AlertDialog.Builder builder = new AlertDialog.Builder(VeiculosActivity.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Selecione uma ação");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            // The id is greater than 0 here, so infoVeiculo opens in edit mode and
                            // reads the row again from veiculosList at this position.
                            infoVeiculo(veiculosList.get(position).getIdVeiculo(), position, veiculosList.get(position).getPlaca());
                        } else if (item == 1) {
                            DialogInterface.OnClickListener confirm = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Permission is checked only after the user confirms.
                                            // A missing preference reads as 0, which blocks the
                                            // delete.
                                            SharedPreferences s = getSharedPreferences("permGerencialFuncionario", MODE_PRIVATE);
                                            Integer permGerencial = s.getInt("permGerencialFuncionario", 0);
                                            if (permGerencial <= 0) {
                                                Toast.makeText(getBaseContext(), "Sem permissão para acesso!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                excluirVeiculo(veiculosList.get(position).getIdVeiculo());
                                            }
                                            break;
                                            
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                            // Both buttons share one listener. The negative button does nothing
                            // beyond closing the dialog.
                            new AlertDialog.Builder(VeiculosActivity.this, R.style.AppCompatAlertDialogStyle).setMessage("Deseja excluir o veículo?").setPositiveButton("Sim", confirm).setNegativeButton("Não", confirm).show();
                        }
                    }
                });
                builder.show();
            }
            
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    
        swipeVeiculos.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregaVeiculos();
                // The swipe spinner stops at once. Load progress is shown by the progress dialog
                // that carregaVeiculos opens.
                swipeVeiculos.setRefreshing(false);
            }
        });
    }
    
    private void pesquisaVeiculo(final String placaPesquisa) {
        showProgressDialog();
        // Looks up one plate on the buscarplaca endpoint. The parameters go both in the query
        // string and in the form body.
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/veiculos/buscarplaca").newBuilder();
        httpBuilder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        httpBuilder.addQueryParameter("idBd", iBD.toString());
        httpBuilder.addQueryParameter("placa", placaPesquisa);
        
        FormBody body = new FormBody.Builder().add("sWs", "YOUR_WS_SECRET").add("idBd", iBD.toString()).add("placa", placaPesquisa).build();
        // The integer is a mode code for OkHttpHandler. This file uses 0 for search and lists, 1
        // for update, 2 for save and 3 for delete.
        OkHttpHandler okHttpHandler = new OkHttpHandler(String.valueOf(httpBuilder.build()), 0, body, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                // A "{}" reply, or an object with no keys, means the plate is not registered, so
                // the entry dialog opens for a new vehicle. A non-empty object means it is already
                // listed, so the search fields are cleared and refocused.
                if (!result.equals("{}")) {
                    try {
                        JSONObject jResult = new JSONObject(result);
                        if (jResult.length() > 0) {
                            hideProgressDialog();
                            txtLetra.setText("");
                            txtNumero.setText("");
                            txtLetra.setFocusable(true);
                            txtLetra.requestFocus();
                            Toast.makeText(getBaseContext(), "Veículo consta na lista.", Toast.LENGTH_LONG).show();
                        } else {
                            // The progress dialog stays open here. The OK and Cancel buttons of
                            // infoVeiculo close it.
                            infoVeiculo(0, 0, placaPesquisa);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    infoVeiculo(0, 0, placaPesquisa);
                }
            }
            
            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandler.execute();
    }
    
    private void excluirVeiculo(Integer idVeiculo) {
        showProgressDialog();
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/veiculos/del").newBuilder();
        httpBuilder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        httpBuilder.addQueryParameter("idBd", iBD.toString());
        httpBuilder.addQueryParameter("idVeiculo", idVeiculo.toString());
        
        FormBody body = new FormBody.Builder().add("sWs", "YOUR_WS_SECRET").add("idBd", iBD.toString()).add("idVeiculo", idVeiculo.toString()).build();
        OkHttpHandler okHttpHandler = new OkHttpHandler(String.valueOf(httpBuilder.build()), 3, body, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                // The reply body is not inspected, so any completion counts as a successful
                // delete. The list is then reloaded from the server.
                carregaVeiculos();
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Veículo Excluído.", Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandler.execute();
    }
    
    /**
     * An idVeiculo above 0 edits the row at position in veiculosList. An idVeiculo of 0 creates a
     * new vehicle prefilled from placaPesquisa, and position is unused in that case.
     */
    private void infoVeiculo(final int idVeiculo, final int position, String placaPesquisa) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Informe os dados do veículo:");
    
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView().getRootView();
        // The decor view is given only to supply layout parameters. attachToRoot is false because
        // the dialog hosts the view.
        View view = inflater.inflate(R.layout.inputveiculo, viewGroup, false);
        final EditText txtIdVeiculo = (EditText) view.findViewById(R.id.txtIdVeiculo);
        // These locals shadow the activity fields of the same name. The dialog reads from these
        // fields, while salvaVeiculos clears the activity's search fields.
        final EditText txtLetra = (EditText) view.findViewById(R.id.txtLetra);
        final EditText txtNumero = (EditText) view.findViewById(R.id.txtNumero);
        final Spinner spTipoVeiculo = (Spinner) view.findViewById(R.id.spTipoVeiculo);
        final EditText txtResponsavel = (EditText) view.findViewById(R.id.txtResponsavel);
        final EditText txtCpfResponsavel = (EditText) view.findViewById(R.id.txtCpfResponsavel);
        final EditText txtCelularResponsavel = (EditText) view.findViewById(R.id.txtCelularResponsavel);
        final EditText txtEmailResponsavel = (EditText) view.findViewById(R.id.txtEmailResponsavel);
        
        // The adapter wraps tipoVeiculosList directly, so the spinner shows whatever that list
        // holds when the dialog opens.
        ArrayAdapter<TipoVeiculos> spinnerAdapter = new ArrayAdapter<TipoVeiculos>(this, android.R.layout.simple_spinner_dropdown_item, tipoVeiculosList);
        spTipoVeiculo.setAdapter(spinnerAdapter);
        
        builder.setView(view);
        if (idVeiculo > 0) {
            // The stored plate is split at "-". For example, "ABC-1234" fills the letters field
            // with "ABC" and the digits field with "1234".
            String[] veiculosSplit = veiculosList.get(position).getPlaca().split("-");
            txtLetra.setText(veiculosSplit[0]);
            txtNumero.setText(veiculosSplit[1]);
            txtIdVeiculo.setText(String.valueOf(veiculosList.get(position).getIdVeiculo()));
        
            // Selects the vehicle's type in the spinner
            for (int i = 0; i < spinnerAdapter.getCount(); i++) {
                // Types are matched by id. If no type matches, the spinner keeps its first entry.
                if (veiculosList.get(position).getIdTipoVeiculo().equals(spinnerAdapter.getItem(i).getIdTipoVeiculo())) {
                    spTipoVeiculo.setSelection(i);
                    break;
                }
            }
        } else {
            // Same split as in edit mode, using the plate that was searched for.
            String[] placaPesquisaSplit = placaPesquisa.split("-");
            txtLetra.setText(placaPesquisaSplit[0]);
            txtNumero.setText(placaPesquisaSplit[1]);
            // "0" makes Integer.valueOf yield 0 on OK, so salvaVeiculos sends the vehicle to the
            // save endpoint.
            txtIdVeiculo.setText("0");
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The selected item is null only when tipoVeiculosList was empty when the dialog
                // was built.
                if (spTipoVeiculo.getSelectedItem() == null) {
                    Toast.makeText(getBaseContext(), "Tipo de veículo não carregado.", Toast.LENGTH_SHORT).show();
                } else if (!txtLetra.getText().toString().equals("") && !txtNumero.getText().toString().equals("")) {
                    final TipoVeiculos tipoveiculo = (TipoVeiculos) spTipoVeiculo.getSelectedItem();
                    SharedPreferences s = getSharedPreferences("idFuncionario", MODE_PRIVATE);
                    // The employee id from preferences, or 0 when none is stored, is recorded on
                    // the vehicle.
                    final Integer idFuncionario = s.getInt("idFuncionario", 0);
                
                    // In the order carregaVeiculos uses, the arguments are id, type id, quantity
                    // 1, payment type 0, employee, rebuilt plate, an empty entry date, and 0.
                    final Veiculos v = new Veiculos(Integer.valueOf(txtIdVeiculo.getText().toString()), tipoveiculo.getIdTipoVeiculo(), 1, 0,
                            idFuncionario, txtLetra.getText().toString() + "-" + txtNumero.getText().toString(), "", 0);
                    // Types with a value above 0 ask how the vehicle is paid. Free types,
                    // including the 0.00 placeholder, save at once with payment type 0.
                    if (tipoveiculo.getValorTipoVeiculo() > 0) {
                        final CharSequence[] items = {"Cartão", "Dinheiro"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(VeiculosActivity.this, R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Selecione uma ação");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                if (item == 0) {
                                    // Verifica se o aplicativo PagSeguro está instalado, se sim, chama a tela de pagamento, se não, salva como cartão.
                                    if (checkIfAppIsInstalled()) {
                                        // The vehicle must outlive this dialog because the payment
                                        // result arrives later in onActivityResult.
                                        veiculoPagSeguro = v;
                                        callPagSeguro(tipoveiculo.getValorTipoVeiculo());
                                    } else {
                                        v.setTipoPagamento(1);
                                        salvaVeiculos(v);
                                    }
                                } else if (item == 1) {
                                    // A cash payment keeps payment type 0 from the constructor.
                                    salvaVeiculos(v);
                                }
                            }
                        });
                        builder.show();
                    } else {
                        salvaVeiculos(v);
                    }
                
                } else {
                    Toast.makeText(getBaseContext(), "Informe a placa do veículo.", Toast.LENGTH_SHORT).show();
                }
                // Runs as soon as OK is handled, before the payment choice is answered.
                // hideProgressDialog closes the dialog left open by pesquisaVeiculo.
                dialog.dismiss();
                hideProgressDialog();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel also closes any progress dialog left open by the plate search.
                dialog.cancel();
                hideProgressDialog();
            }
        });
        builder.show();
    
    }
    
    private void carregaVeiculos() {
        showProgressDialog();
        // Fetches every vehicle for the idBd database from the list endpoint. No body is sent.
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/veiculos/list").newBuilder();
        httpBuilder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        httpBuilder.addQueryParameter("idBd", iBD.toString());
        
        OkHttpHandler okHttpHandler = new OkHttpHandler(String.valueOf(httpBuilder.build()), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                // Gson maps the JSON array to a list. The result can be null, for example on an
                // empty reply, and the null check below covers that case.
                List<Veiculos> veiculosRetorno = new Gson().fromJson(result, new TypeToken<List<Veiculos>>() {
                }.getType());
                veiculosList.clear();
                if (veiculosRetorno != null && veiculosRetorno.size() > 0) {
                    for (int i = 0; i < veiculosRetorno.size(); i++) {
                        // Each row is copied field by field, with the last constructor argument
                        // forced to 0.
                        Veiculos veiculos = new Veiculos(veiculosRetorno.get(i).getIdVeiculo(), veiculosRetorno.get(i).getIdTipoVeiculo(),
                                veiculosRetorno.get(i).getQuantidade(), veiculosRetorno.get(i).getTipoPagamento(),
                                veiculosRetorno.get(i).getIdFuncionario(), veiculosRetorno.get(i).getPlaca(),
                                veiculosRetorno.get(i).getDataEntrada(), 0);
                        veiculosList.add(veiculos);
                    }
                } else {
                    // The placeholder carries its message in the plate field. Its id of 0 makes
                    // the item click handler ignore it.
                    Veiculos veiculos = new Veiculos(0, 0, 0, 0, 0, "Nenhum Veículo Cadastrado.", "", 0);
                    veiculosList.add(veiculos);
                }
                // A new adapter is built on every load. This local variable shadows the mAdapter
                // field, which keeps the first adapter.
                AdapterListaVeiculos mAdapter = new AdapterListaVeiculos(veiculosList);
                rvVeiculos.setAdapter(mAdapter);
                hideProgressDialog();
            }
            
            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandler.execute();
    }
    
    private void carregaTipoVeiculos() {
        showProgressDialog();
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/tipoveiculos/list").newBuilder();
        httpBuilder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        httpBuilder.addQueryParameter("idBd", iBD.toString());
        
        OkHttpHandler okHttpHandler = new OkHttpHandler(String.valueOf(httpBuilder.build()), 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                // Same parsing as the vehicle list. A null or empty result falls through to the
                // placeholder below.
                List<TipoVeiculos> tipoVeiculosRetorno = new Gson().fromJson(result, new TypeToken<List<TipoVeiculos>>() {
                }.getType());
                tipoVeiculosList.clear();
                if (tipoVeiculosRetorno != null && tipoVeiculosRetorno.size() > 0) {
                    for (int i = 0; i < tipoVeiculosRetorno.size(); i++) {
                        TipoVeiculos tipoveiculos = new TipoVeiculos(tipoVeiculosRetorno.get(i).getIdTipoVeiculo(), tipoVeiculosRetorno.get(i).getAtivoTipoVeiculo(), tipoVeiculosRetorno.get(i).getNomeTipoVeiculo(), tipoVeiculosRetorno.get(i).getValorTipoVeiculo());
                        tipoVeiculosList.add(tipoveiculos);
                    }
                } else {
                    // This placeholder can still be chosen in the spinner. Its id 0 is then saved
                    // as the type, and its 0.00 value skips the payment prompt.
                    TipoVeiculos tipoveiculos = new TipoVeiculos(0, 0, "Nenhum Tipo de Veículo Cadastrado.", 0.00);
                    tipoVeiculosList.add(tipoveiculos);
                }
                hideProgressDialog();
            }
            
            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
            }
        });
        okHttpHandler.execute();
    }
    
    private void salvaVeiculos(final Veiculos veiculos) {
        showProgressDialog();
        Gson gson = new Gson();
        
        String endPoint;
        // The id decides the endpoint. A new vehicle from a search has id 0 and goes to "save". An
        // edited row, for example with id 17, goes to "upd".
        if (veiculos.getIdVeiculo() > 0) {
            endPoint = "upd";
        } else {
            endPoint = "save";
        }
        
        HttpUrl.Builder httpBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/veiculos/" + endPoint).newBuilder();
        httpBuilder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        httpBuilder.addQueryParameter("idBd", iBD.toString());
        // The vehicle is sent as Gson JSON, once in the query string and once in the form body.
        httpBuilder.addQueryParameter("veiculos", gson.toJson(veiculos));
        
        FormBody body = new FormBody.Builder().add("sWs", "YOUR_WS_SECRET").add("idBd", iBD.toString()).add("veiculos", gson.toJson(veiculos)).build();
        if (veiculos.getIdVeiculo() > 0) {
            // Mode 1 is used for updates and mode 2 for inserts. The two branches otherwise differ
            // only in their toast text.
            OkHttpHandler okHttpHandler = new OkHttpHandler(String.valueOf(httpBuilder.build()), 1, body, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String result) {
                    carregaVeiculos();
                    // These are the activity's search fields, not the dialog's. Clearing them
                    // readies the screen for the next plate.
                    txtLetra.setText("");
                    txtNumero.setText("");
                    txtLetra.setFocusable(true);
                    txtLetra.requestFocus();
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Veículo Alterado.", Toast.LENGTH_SHORT).show();
                }
                
                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            });
            okHttpHandler.execute();
        } else {
            OkHttpHandler okHttpHandler = new OkHttpHandler(String.valueOf(httpBuilder.build()), 2, body, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String result) {
                    carregaVeiculos();
                    txtLetra.setText("");
                    txtNumero.setText("");
                    txtLetra.setFocusable(true);
                    txtLetra.requestFocus();
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Veículo Incluído.", Toast.LENGTH_SHORT).show();
                }
                
                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                }
            });
            okHttpHandler.execute();
        }
    }
    
    private boolean checkIfAppIsInstalled() {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            // The lookup throws NameNotFoundException when the package is absent. The flag only
            // asks the system to also gather the package's activities.
            pm.getPackageInfo(PAG_SEGURO_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    
    private void callPagSeguro(Double valorPagamento) {
        // BigDecimal.valueOf uses the double's shortest decimal text, then rounds half up to
        // cents. For example, 12.5 becomes 12.50 and 7.345 becomes 7.35.
        BigDecimal paymentValue = BigDecimal.valueOf(valorPagamento).setScale(2, RoundingMode.HALF_UP);
        Intent i = new Intent(Intent.ACTION_MAIN);
        // Sets an explicit component, so the launch fails instead of opening a chooser if that
        // activity does not exist.
        i.setClassName(PAG_SEGURO_PACKAGE_NAME, PAG_SEGURO_CLASS_NAME);
        i.putExtra(FLAG_APP_PAYMENT_VALUE, paymentValue);
        
        try {
            startActivityForResult(i, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Aplicativo PagSeguro não instalado", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void findViews() {
        // These ids come from the activityveiculos layout, so this method only works after
        // setContentView.
        txtLetra = (EditText) findViewById(R.id.txtLetra);
        txtNumero = (EditText) findViewById(R.id.txtNumero);
        btnPesquisaPlaca = (ImageButton) findViewById(R.id.btnPesquisaPlaca);
        swipeVeiculos = (SwipeRefreshLayout) findViewById(R.id.swipeVeiculos);
        rvVeiculos = (RecyclerView) findViewById(R.id.rvVeiculos);
    }
    
    private void showProgressDialog() {
        // The dialog is built once with a fixed message and indeterminate progress. Later calls
        // only show it again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }
    
    private void hideProgressDialog() {
        // The isShowing check makes repeated hides harmless. This matters because several
        // callbacks hide the same dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
