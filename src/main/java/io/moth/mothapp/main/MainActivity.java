/*
 * Reads a customer tab identifier from an NFC tag or an encrypted QR code, looks it up on a web
 * service at a configurable host, and sends the user to service screens through a circular menu.
 * The stored tipoBdFuncionario value picks the mode: 0 enables NFC, builds a six-item menu and
 * shows the tab balance through carregaSaldo, while 1 builds a three-item menu, scans QR codes and
 * shows the table through carregaMesa. The views share state across callbacks: txtRfid holds the
 * identifier, txtSaldo holds the balance or table text, idComanda holds the found tab id and
 * bAcessar allows or blocks automatic navigation. Service screens are started with the FINALIZAR
 * request code, and onActivityResult clears or keeps that state when they return. Permissions,
 * host and mode come from SharedPreferences files, each named after the single key it holds.
 */
package io.moth.mothapp.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.hitomi.cmlibrary.CircleMenu;
import io.hitomi.cmlibrary.OnMenuSelectedListener;
import io.hitomi.cmlibrary.OnMenuStatusChangeListener;
import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.CadastrosActivity;
import io.moth.mothapp.cadastros.comandas.Comandas;
import io.moth.mothapp.gerencial.GerencialActivity;
import io.moth.mothapp.movimentacao.bar.BarActivity;
import io.moth.mothapp.movimentacao.caixa.CaixaActivity;
import io.moth.mothapp.movimentacao.cozinha.CozinhaActivity;
import io.moth.mothapp.movimentacao.listapedidos.ListaPedidosActivity;
import io.moth.mothapp.movimentacao.portaria.PortariaActivity;
import io.moth.mothapp.movimentacao.saldo.SaldoActivity;
import io.moth.mothapp.movimentacao.saldobar.SaldoBarActivity;
import io.moth.mothapp.movimentacao.veiculos.VeiculosActivity;
import io.moth.mothapp.relatorios.RelatoriosActivity;
import io.moth.mothapp.splash.Splash;
import io.moth.mothapp.uteis.AESEncyption;
import io.moth.mothapp.ws.OkHttpHandler;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity holding all logic; the NFC reader task and every menu and dialog listener are
 * inner classes that read and write the same view and field state.
 */
public class MainActivity extends AppCompatActivity {

    //NFC
    public static final String MIME_TEXT_PLAIN = "text/plain";
    /**
     * Log tag used only when an NDEF intent carries a MIME type other than text/plain.
     */
    public static final String TAG = "NfcDemo";
    /**
     * Assigned only in mode 0; in mode 1 it stays null, so onResume, onPause and onNewIntent skip
     * every NFC call.
     */
    NfcAdapter nfcAdapter;
    //CircleMenu
    CircleMenu circleMenu;
    //Componentes
    TextView txtRfid;
    TextView txtSaldo;
    //Variaveis
    Integer iTipoBdFuncionario;
    /**
     * Sent as the idBd query parameter on both lookups; events falls back to -2 when no value was
     * ever stored.
     */
    Integer iBD;
    /**
     * When true, a successful balance lookup may open a service screen by itself; onActivityResult
     * and the finish button reset it.
     */
    Boolean bAcessar = true;
    //Codigo de retorno das telas de atendimento
    private static final int FINALIZAR = 2;
    /**
     * 0 means no tab was found or none is loaded yet; event-mode menu items 1 to 3 refuse to open
     * while it is not above 0.
     */
    Integer idComanda;
    //IP
    String ipMoth;
    //Dialog
    ProgressDialog mProgressDialog;
    /**
     * Bound in findViews from the layout alongside the other views.
     */
    TextInputLayout inputSaldo;
    Button btnFinalizar;
    /**
     * Hidden in events, but its click listener still opens CriptografiaActivity.
     */
    Button btnCript;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitymain);
        // Views must be bound before events runs, because events writes hints, the title and
        // listeners onto them.
        findViews();
        events();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Foreground dispatch sends matching NFC intents to this activity while it is in front
            // instead of letting the system choose a handler.
            setupForegroundDispatch(this, nfcAdapter);
        }
        circleMenu.openMenu();
    }

    @Override
    protected void onPause() {
        if (nfcAdapter != null) {
            // Dispatch is disabled before super.onPause because the platform requires it to be
            // turned off while the activity is still resumed.
            stopForegroundDispatch(this, nfcAdapter);
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The SINGLE_TOP pending intent from setupForegroundDispatch delivers each new tag here
        // instead of creating another instance.
        if (nfcAdapter != null) {
            handleIntent(intent);
        }
    }

    //MENU DO TOOLBAR
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar menu is inflated only when a positive employee id is stored; the default 0
        // leaves the toolbar with no options.
        SharedPreferences sharedPreferences = getSharedPreferences("idFuncionario", Context.MODE_PRIVATE);
        Integer iFuncionario = sharedPreferences.getInt("idFuncionario", 0);
        if (iFuncionario > 0) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    //CLICK MENU OPCOES
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The three screen entries below each require a stored permission above 0, while the
        // circle menus require exactly 1.
        switch (item.getItemId()) {
            case R.id.opcoes:
                infoIp(); // Acessar Opcoes
                return true;

            case R.id.cadastros: {
                SharedPreferences sharedPreferences = getSharedPreferences("permCadastrosFuncionario", Context.MODE_PRIVATE);
                Integer iPermissao = sharedPreferences.getInt("permCadastrosFuncionario", 0);
                if (iPermissao > 0) {
                    Intent intent = new Intent(MainActivity.this, CadastrosActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getBaseContext(), "Acesso negado!", Toast.LENGTH_SHORT).show();
                }
            }
            return true;

            case R.id.relatorios: {
                SharedPreferences sharedPreferences = getSharedPreferences("permInformacoesFuncionario", Context.MODE_PRIVATE);
                Integer iPermissao = sharedPreferences.getInt("permInformacoesFuncionario", 0);
                if (iPermissao > 0) {
                    Intent intent = new Intent(MainActivity.this, RelatoriosActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getBaseContext(), "Acesso negado!", Toast.LENGTH_SHORT).show();
                }
            }
            return true;

            case R.id.gerencial: {
                SharedPreferences sharedPreferences = getSharedPreferences("permGerencialFuncionario", Context.MODE_PRIVATE);
                Integer iPermissao = sharedPreferences.getInt("permGerencialFuncionario", 0);
                if (iPermissao > 0) {
                    Intent intent = new Intent(MainActivity.this, GerencialActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getBaseContext(), "Acesso negado!", Toast.LENGTH_SHORT).show();
                }
            }
            return true;

            case R.id.sair:
                sairApp(); // Deslogar do Aplicativo
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        circleMenu.openMenu();
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onBackPressed() {
        // Back toggles the circle menu and never calls super, so this button does not leave the
        // screen.
        if (circleMenu.isOpened()) {
            circleMenu.closeMenu();
        } else {
            circleMenu.openMenu();
        }
    }

    //LISTER DAS ACTIVITYS
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The scanner helper returns null for results that did not come from a scan, so the same
        // call can still reach the FINALIZAR check below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.getContents() != null) {
                try {
                    // Decryption failure or any exception here ends in the same error toast as a
                    // rejected payload.
                    String sDados = AESEncyption.decrypt(scanResult.getContents());
                    // Accepted only if the decrypted text contains a fixed marker and its last '@'
                    // is the final character; for "ab@" the index 2 equals length 3 minus 1 and
                    // passes, while "a@b" fails.
                    if (sDados.contains("C0m@nd@M0th@") && sDados.lastIndexOf("@") == sDados.length() - 1) {
                        txtRfid.setText(sDados);
                        carregaMesa(sDados);
                    } else {
                        Toast.makeText(getApplicationContext(), "Erro ao carregar comanda Qr Code!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Erro ao carregar comanda Qr Code!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Runs even after a scan result, because the scanner's request code differs from
        // FINALIZAR.
        if (requestCode == FINALIZAR) {
            if (resultCode == Activity.RESULT_OK) {
                txtRfid.setText("");
                txtSaldo.setText("");
                Toast.makeText(getApplicationContext(), "Atendimento Finalizado!", Toast.LENGTH_SHORT).show();
                bAcessar = true;
            } else {
                // On cancel or any other result, automatic navigation stays allowed only if no
                // balance is shown, so returning from a screen with a loaded tab does not reopen
                // one by itself.
                bAcessar = txtSaldo.getText().toString().length() == 0;
            }
        }
        // The menu is reopened after every result so the user lands back on the options.
        circleMenu.openMenu();
    }

    //NFC
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        // NDEF_DISCOVERED is read only for text/plain; TECH_DISCOVERED is read only if the tag
        // lists Ndef; any other action, such as a normal launch, is ignored.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            String type = intent.getType();
            if (MIME_TEXT_PLAIN.equals(type)) {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                new NdefReaderTask().execute(tag);
            } else {
                Log.d(TAG, "Wrong mime type: " + type);
            }
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // The tag is read from the intent extra and its technology list scanned for the Ndef
            // class name.
            String[] techList = tag.getTechList();
            String searchedTech = Ndef.class.getName();
            for (String tech : techList) {
                if (searchedTech.equals(tech)) {
                    new NdefReaderTask().execute(tag);
                    break;
                }
            }
        }
    }

    public static void setupForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        // The pending intent points back at the same activity class with SINGLE_TOP, which is what
        // routes scans to onNewIntent.
        final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);
        // One filter for NDEF text/plain with the default category; the empty tech list adds no
        // technology-based matching.
        IntentFilter[] filters = new IntentFilter[1];
        String[][] techList = new String[][]{};
        filters[0] = new IntentFilter();
        filters[0].addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        filters[0].addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filters[0].addDataType(MIME_TEXT_PLAIN);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The MIME string is a constant, so this only turns the checked exception into an
            // unchecked one.
            throw new RuntimeException("Check your mime type.");
        }
        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
    }

    public static void stopForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        adapter.disableForegroundDispatch(activity);
    }

    /**
     * Reads a tag off the UI thread; onPreExecute shows the loading dialog, and the lookup
     * callbacks in carregaSaldo and carregaMesa hide it.
     */
    private class NdefReaderTask extends AsyncTask<Tag, Void, String> {
        protected String readTag(Tag tag) {
            // A null tag yields a message string that onPostExecute then puts into txtRfid in
            // place of an identifier.
            if (tag == null) return "Tag n\u00e3o encontrada!";
            // Each ID byte is masked with 0xFF to drop sign extension, then written as unpadded
            // lowercase hex plus a space; bytes 0x04, 0xA1, 0x0F give "4 a1 f " with the trailing
            // space kept.
            byte[] sId = tag.getId();
            String tagRfid = "";
            for (int i = 0; i < sId.length; i++) {
                tagRfid += Integer.toHexString(sId[i] & 0xFF) + " ";
            }
            // The mode is read again here so the lookup matches the current stored value: 0
            // queries the balance, anything else queries the table.
            SharedPreferences sharedPreferences = getSharedPreferences("tipoBdFuncionario", Context.MODE_PRIVATE);
            iTipoBdFuncionario = sharedPreferences.getInt("tipoBdFuncionario", 0);
            if (iTipoBdFuncionario == 0) {
                carregaSaldo(tagRfid);
            } else {
                carregaMesa(tagRfid);
            }
            // The same spaced hex string sent to the service is returned for display.
            return tagRfid;
        }

        @Override
        protected String doInBackground(Tag... params) {
            Tag tag = params[0];
            // Tags without NDEF support return null, and onPostExecute then leaves the shown
            // identifier unchanged.
            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                // NDEF is not supported by this Tag.
                return null;
            }
            return readTag(tag);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the identifier is written to the view here rather than in
            // doInBackground.
            if (result != null) {
                txtRfid.setText(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until a lookup callback hides it.
            showProgressDialog();
        }
    }

    private void findViews() {
        txtRfid = (TextView) findViewById(R.id.infoRfid);
        txtSaldo = (TextView) findViewById(R.id.infoSaldo);
        circleMenu = (CircleMenu) findViewById(R.id.circle_menu);
        inputSaldo = (TextInputLayout) findViewById(R.id.inputSaldo);
        btnFinalizar = (Button) findViewById(R.id.btnFinalizar);
        btnCript = (Button) findViewById(R.id.btnCript);
    }

    private void events() {
        // Starts with no loaded tab, so tab-dependent menu items refuse until a lookup sets it.
        idComanda = 0;
        SharedPreferences sharedPreferencesIp = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
        // Host used to build both lookup URLs; infoIp updates this field and the stored value
        // together.
        ipMoth = sharedPreferencesIp.getString("ipMoth", "0.0.0.0");
        SharedPreferences sharedPreferencesBd = getSharedPreferences("bdFuncionario", Context.MODE_PRIVATE);
        iBD = sharedPreferencesBd.getInt("bdFuncionario", -2);
        SharedPreferences sharedPreferences = getSharedPreferences("tipoBdFuncionario", Context.MODE_PRIVATE);
        iTipoBdFuncionario = sharedPreferences.getInt("tipoBdFuncionario", 0);
        // Mode 0 checks NFC support and state, and only when the adapter exists and is enabled
        // does it process the launching intent, so a tag that started the app is read at once.
        if (iTipoBdFuncionario == 0) {
            showProgressDialog();
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            if (nfcAdapter == null) {
                // Dispositivo nao possui NFC
                Toast.makeText(this, "N\u00e3o possui suporte para NFC neste aparelho!", Toast.LENGTH_LONG).show();
            } else if (!nfcAdapter.isEnabled()) {
                // Dispositivo esta desativado
                Toast.makeText(this, "NFC Desativado!", Toast.LENGTH_LONG).show();
            } else {
                // Dispositivo esta ativo
                handleIntent(getIntent());
            }
            criaBotaoPrincipalEvento();
            txtSaldo.setHint("SALDO");
            // A lookup runs here only if the identifier field already holds text; otherwise the
            // screen waits for a tag.
            if (!txtRfid.getText().toString().equals("")) {
                carregaSaldo(txtRfid.getText().toString());
            }
            // Hides the dialog opened at the start of this branch; the lookup callbacks hide it
            // again when their response arrives.
            hideProgressDialog();
        } else if (iTipoBdFuncionario == 1) {
            showProgressDialog();
            criaBotaoPrincipalBar();
            txtSaldo.setHint("MESA");
            if (!txtRfid.getText().toString().equals("")) {
                carregaMesa(txtRfid.getText().toString());
            }
            hideProgressDialog();
        }
        SharedPreferences sharedPreferencesFuncionario = getSharedPreferences("nomeFuncionario", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferencesEmpresa = getSharedPreferences("nomeEmpresa", Context.MODE_PRIVATE);
        // Title reads company name, a dash, then employee name, each empty when not stored.
        getSupportActionBar().setTitle(sharedPreferencesEmpresa.getString("nomeEmpresa", "") + " - " + sharedPreferencesFuncionario.getString("nomeFuncionario", ""));
        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loaded balance or table means the button ends the service and clears both
                // fields; with nothing loaded it starts a QR scan in mode 1 and does nothing in
                // mode 0.
                if (txtSaldo.getText().toString().length() > 0) {
                    txtRfid.setText("");
                    txtSaldo.setText("");
                    Toast.makeText(getApplicationContext(), "Atendimento Finalizado!", Toast.LENGTH_LONG).show();
                    bAcessar = true;
                } else {
                    if (iTipoBdFuncionario == 1) {
                        // Scanner limited to QR codes, camera 0, locked portrait capture screen
                        // and a beep; the decoded text returns through onActivityResult.
                        IntentIntegrator integrator = new IntentIntegrator(MainActivity.this);
                        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                        integrator.setPrompt("Camera Scan - Qr Code - Moth App");
                        integrator.setCameraId(0);
                        integrator.setOrientationLocked(true);
                        integrator.setBeepEnabled(true);
                        integrator.setCaptureActivity(CaptureActivityPortrait.class);
                        integrator.initiateScan();
                        Toast.makeText(getApplicationContext(), "Qr Code!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        btnCript.setVisibility(View.INVISIBLE);
        btnCript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), CriptografiaActivity.class);
                startActivity(intent);
            }
        });
    }

    private void criaBotaoPrincipalBar() {
        // Sub-menu indexes follow the order added: 0 bar, 1 cashier balance, 2 waiting lists.
        circleMenu.setMainMenu(Color.parseColor("#ffffff"), R.drawable.ic_moth, R.drawable.ic_logo_moth_final_simbolo)
                .addSubMenu(Color.parseColor("#f2a91c"), R.drawable.ic_bar)
                .addSubMenu(Color.parseColor("#e6b940"), R.drawable.ic_caixa)
                .addSubMenu(Color.parseColor("#9b83bb"), R.drawable.ic_cozinha)
                .setOnMenuSelectedListener(new OnMenuSelectedListener() {
                    @Override
                    public void onMenuSelected(int index) {
                        // Permissions are read on every selection, so stored changes apply without
                        // rebuilding the menu.
                        SharedPreferences sharedPreferencesBar = getSharedPreferences("permBarFuncionario", Context.MODE_PRIVATE);
                        Integer permBarFuncionario = sharedPreferencesBar.getInt("permBarFuncionario", 0);
                        SharedPreferences sharedPreferencesCaixa = getSharedPreferences("permCaixaFuncionario", Context.MODE_PRIVATE);
                        Integer permCaixaFuncionario = sharedPreferencesCaixa.getInt("permCaixaFuncionario", 0);
                        SharedPreferences sharedPreferencesCozinha = getSharedPreferences("permCozinhaFuncionario", Context.MODE_PRIVATE);
                        Integer permCozinhaFuncionario = sharedPreferencesCozinha.getInt("permCozinhaFuncionario", 0);
                        switch (index) {
                            case 0:
                                if (permBarFuncionario == 1) {
                                    if (!txtRfid.getText().toString().equals("")) {
                                        Intent intent = new Intent(getApplicationContext(), BarActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("idComanda", idComanda);
                                        bundle.putString("rfidComanda", txtRfid.getText().toString());
                                        // The "Mesa: " prefix is stripped so the next screen gets
                                        // only the table text; "Mesa: 12" becomes "12", while
                                        // "Entrega" passes unchanged.
                                        bundle.putString("mesa", txtSaldo.getText().toString().replace("Mesa: ", ""));
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, FINALIZAR);
                                    } else {
                                        Toast.makeText(getBaseContext(), "Qr-Code n\u00e3o encontrado!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getBaseContext(), "Sem permiss\u00e3o para acesso!", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case 1:
                                if (permCaixaFuncionario == 1) {
                                    if (!txtRfid.getText().toString().equals("")) {
                                        // Index 1 opens the bar balance screen but is gated by the
                                        // cashier permission.
                                        Intent intent = new Intent(getBaseContext(), SaldoBarActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("idComanda", idComanda);
                                        bundle.putString("rfidComanda", txtRfid.getText().toString());
                                        bundle.putString("mesa", txtSaldo.getText().toString().replace("Mesa: ", ""));
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, FINALIZAR);
                                    } else {
                                        Toast.makeText(getBaseContext(), "Qr-Code n\u00e3o encontrado!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getBaseContext(), "Sem permiss\u00e3o para acesso!", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case 2:
                                // The waiting lists need no loaded tab: both permissions show a
                                // chooser, one permission opens its list directly, with
                                // iTipoFuncionario 0 for bar and 1 for kitchen.
                                if (permCozinhaFuncionario == 1 && permBarFuncionario == 1) {
                                    final CharSequence[] items = {"Bar", "Cozinha"};
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyle);
                                    builder.setTitle("Selecione a lista de espera");
                                    builder.setItems(items, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int item) {
                                            if (item == 0) {
                                                Intent intent = new Intent(getBaseContext(), ListaPedidosActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("iTipoFuncionario", 0);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            } else if (item == 1) {
                                                Intent intent = new Intent(getBaseContext(), ListaPedidosActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("iTipoFuncionario", 1);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    builder.show();
                                } else if (permBarFuncionario == 1) {
                                    Intent intent = new Intent(getBaseContext(), ListaPedidosActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("iTipoFuncionario", 0);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else if (permCozinhaFuncionario == 1) {
                                    Intent intent = new Intent(getBaseContext(), ListaPedidosActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("iTipoFuncionario", 1);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getBaseContext(), "Sem permiss\u00e3o para acesso!", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                })
                .setOnMenuStatusChangeListener(new OnMenuStatusChangeListener() {
                    @Override
                    public void onMenuOpened() {
                    }

                    @Override
                    public void onMenuClosed() {
                    }
                })
                .openMenu();
    }

    private void criaBotaoPrincipalEvento() {
        // Sub-menu indexes follow the order added: 0 cashier, 1 balance, 2 bar, 3 kitchen, 4
        // vehicles, 5 gate.
        circleMenu.setMainMenu(Color.parseColor("#ffffff"), R.drawable.ic_moth, R.drawable.ic_logo_moth_final_simbolo)
                .addSubMenu(Color.parseColor("#e6b940"), R.drawable.ic_caixa)
                .addSubMenu(Color.parseColor("#a1c268"), R.drawable.ic_saldo)
                .addSubMenu(Color.parseColor("#f2a91c"), R.drawable.ic_bar)
                .addSubMenu(Color.parseColor("#9b83bb"), R.drawable.ic_cozinha)
                .addSubMenu(Color.parseColor("#b867b3"), R.drawable.ic_veiculos)
                .addSubMenu(Color.parseColor("#40a3bf"), R.drawable.ic_portaria)
                .setOnMenuSelectedListener(new OnMenuSelectedListener() {
                    @Override
                    public void onMenuSelected(int index) {
                        switch (index) {
                            // The cashier item needs only an identifier, not a found tab, so it
                            // opens even after a lookup reported a new card with idComanda 0.
                            case 0:
                                SharedPreferences sharedPreferencesCaixa = getSharedPreferences("permCaixaFuncionario", Context.MODE_PRIVATE);
                                Integer permCaixaFuncionario = sharedPreferencesCaixa.getInt("permCaixaFuncionario", 0);
                                if (permCaixaFuncionario == 1) {
                                    if (!txtRfid.getText().toString().equals("")) {
                                        Intent intent = new Intent(getBaseContext(), CaixaActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("idComanda", idComanda);
                                        bundle.putString("rfidComanda", txtRfid.getText().toString());
                                        bundle.putString("txtSaldo", txtSaldo.getText().toString());
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, FINALIZAR);
                                    } else {
                                        Toast.makeText(getBaseContext(), "RFID n\u00e3o encontrado!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getBaseContext(), "Sem permiss\u00e3o para acesso!", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case 1:
                                // Balance, bar and kitchen check in order: found tab, then
                                // permission equal to 1, then a non-empty identifier, each with
                                // its own toast.
                                if (idComanda > 0) {
                                    SharedPreferences sharedPreferencesSaldo = getSharedPreferences("permSaldoFuncionario", Context.MODE_PRIVATE);
                                    Integer permSaldoFuncionario = sharedPreferencesSaldo.getInt("permSaldoFuncionario", 0);
                                    if (permSaldoFuncionario == 1) {
                                        if (!txtRfid.getText().toString().equals("")) {
                                            Intent intent = new Intent(getBaseContext(), SaldoActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("idComanda", idComanda);
                                            bundle.putString("rfidComanda", txtRfid.getText().toString());
                                            bundle.putString("txtSaldo", txtSaldo.getText().toString());
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, FINALIZAR);
                                        } else {
                                            Toast.makeText(getBaseContext(), "RFID n\u00e3o encontrado!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getBaseContext(), "Sem permiss\u00e3o para acesso!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getBaseContext(), "Cliente n\u00e3o encontrado.", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case 2:
                                if (idComanda > 0) {
                                    SharedPreferences sharedPreferencesBar = getSharedPreferences("permBarFuncionario", Context.MODE_PRIVATE);
                                    Integer permBarFuncionario = sharedPreferencesBar.getInt("permBarFuncionario", 0);
                                    if (permBarFuncionario == 1) {
                                        if (!txtRfid.getText().toString().equals("")) {
                                            Intent intent = new Intent(getApplicationContext(), BarActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("idComanda", idComanda);
                                            bundle.putString("rfidComanda", txtRfid.getText().toString());
                                            bundle.putString("txtSaldo", txtSaldo.getText().toString());
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, FINALIZAR);
                                        } else {
                                            Toast.makeText(getBaseContext(), "RFID n\u00e3o encontrado!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getBaseContext(), "Sem permiss\u00e3o para acesso!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getBaseContext(), "Cliente n\u00e3o encontrado.", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case 3:
                                if (idComanda > 0) {
                                    SharedPreferences sharedPreferencesCozinha = getSharedPreferences("permCozinhaFuncionario", Context.MODE_PRIVATE);
                                    Integer permCozinhaFuncionario = sharedPreferencesCozinha.getInt("permCozinhaFuncionario", 0);
                                    if (permCozinhaFuncionario == 1) {
                                        if (!txtRfid.getText().toString().equals("")) {
                                            Intent intent = new Intent(getBaseContext(), CozinhaActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("idComanda", idComanda);
                                            bundle.putString("rfidComanda", txtRfid.getText().toString());
                                            bundle.putString("txtSaldo", txtSaldo.getText().toString());
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, FINALIZAR);
                                        } else {
                                            Toast.makeText(getBaseContext(), "RFID n\u00e3o encontrado!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getBaseContext(), "Sem permiss\u00e3o para acesso!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getBaseContext(), "Cliente n\u00e3o encontrado.", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case 4:
                                // Vehicles and gate need no tab and receive an empty bundle, but
                                // still use FINALIZAR so their return runs the same reset logic.
                                SharedPreferences sharedPreferencesVeiculos = getSharedPreferences("permVeiculosFuncionario", Context.MODE_PRIVATE);
                                Integer permVeiculosFuncionario = sharedPreferencesVeiculos.getInt("permVeiculosFuncionario", 0);
                                if (permVeiculosFuncionario == 1) {
                                    Intent intent = new Intent(getBaseContext(), VeiculosActivity.class);
                                    Bundle bundle = new Bundle();
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, FINALIZAR);
                                } else {
                                    Toast.makeText(getBaseContext(), "Sem permiss\u00e3o para acesso!", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case 5:
                                SharedPreferences sharedPreferencesPortaria = getSharedPreferences("permPortariaFuncionario", Context.MODE_PRIVATE);
                                Integer permPortariaFuncionario = sharedPreferencesPortaria.getInt("permPortariaFuncionario", 0);
                                if (permPortariaFuncionario == 1) {
                                    Intent intent = new Intent(getBaseContext(), PortariaActivity.class);
                                    Bundle bundle = new Bundle();
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, FINALIZAR);
                                } else {
                                    Toast.makeText(getBaseContext(), "Sem permiss\u00e3o para acesso!", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                })
                .setOnMenuStatusChangeListener(new OnMenuStatusChangeListener() {
                    @Override
                    public void onMenuOpened() {
                    }

                    @Override
                    public void onMenuClosed() {
                    }
                })
                .openMenu();
    }

    /**
     * Lets the user either pick the fixed cloud host or type a server address, validated and saved
     * to the ipMoth preference.
     */
    private void infoIp() {
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyle);
        alert.setTitle("Informe o IP do Servidor:");
        final View dialoglayout = LayoutInflater.from(this).inflate(R.layout.inputopcoes, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        final EditText txtIp = (EditText) dialoglayout.findViewById(R.id.txtIp);
        final CheckBox chkNuvem = (CheckBox) dialoglayout.findViewById(R.id.chkNuvem);
        alert.setView(dialoglayout);
        SharedPreferences sharedPreferencesIp = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
        String sIp = sharedPreferencesIp.getString("ipMoth", "0.0.0.0");
        // A stored value equal to the cloud host is shown as a checked box with the address field
        // blank and disabled.
        if (sIp.equals("servidor-nuvem.example")) {
            chkNuvem.setChecked(true);
            txtIp.setEnabled(false);
            txtIp.setText("");
        } else {
            txtIp.setText(sIp);
            chkNuvem.setChecked(false);
        }
        chkNuvem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box clears and disables the field; unchecking re-enables it without
                // restoring the old text.
                if (chkNuvem.isChecked()) {
                    txtIp.setEnabled(false);
                    txtIp.setText("");
                } else {
                    txtIp.setEnabled(true);
                }
            }
        });
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (chkNuvem.isChecked()) {
                    SharedPreferences sharedPreferencesIp = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editIp = sharedPreferencesIp.edit();
                    editIp.putString("ipMoth", "servidor-nuvem.example");
                    editIp.apply();
                } else if (HttpUrl.parse("http://" + txtIp.getText().toString() + ":8080/") == null) {
                    Toast.makeText(getBaseContext(), "Sem IP Configurado!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    SharedPreferences sharedPreferencesIp = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editIp = sharedPreferencesIp.edit();
                    editIp.putString("ipMoth", txtIp.getText().toString());
                    editIp.apply();
                }
                // Re-read so later lookups use the new host at once; apply updates the in-memory
                // preferences before its disk write finishes.
                ipMoth = getSharedPreferences("ipMoth", Context.MODE_PRIVATE).getString("ipMoth", "0.0.0.0");
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the address field's window token on both buttons.
                inputManager.hideSoftInputFromWindow(txtIp.getWindowToken(), 0);
                Toast.makeText(getBaseContext(), "IP Configurado!", Toast.LENGTH_SHORT).show();
            }
        });
        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(txtIp.getWindowToken(), 0);
                dialog.cancel();
            }
        });
        alert.show();
    }

    //SAIR DO APLICATIVO
    private void sairApp() {
        // Only the employee-id file is cleared, with a synchronous commit before leaving; the
        // permission, mode and host files keep their values.
        DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showProgressDialog();
                    SharedPreferences sharedPreferences = getSharedPreferences("idFuncionario", MODE_PRIVATE);
                    sharedPreferences.edit().clear().commit();
                    // CLEAR_TOP, NEW_TASK and CLEAR_TASK together start the splash screen as a
                    // fresh task, so back does not return here.
                    Intent intent = new Intent(MainActivity.this, Splash.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainActivity.this.finish();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    hideProgressDialog();
                }
            }
        };
        new AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyle).setMessage("Deseja deslogar do aplicativo?").setPositiveButton("Sim", mOnClickListener).setNegativeButton("N\u00e3o", mOnClickListener).show();
    }

    /**
     * The dialog is created once and reused; later calls only show it again.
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
        // Dismiss happens only when showing, so the many callbacks that call this may do so
        // repeatedly.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Builds the balance query with sWs, idBd and the identifier as query parameters,
     * percent-encoded by the builder so the spaces in the NFC hex are sent safely.
     */
    private void carregaSaldo(String key) {
        String url = "http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/comandas/buscasaldo";
        // The stored host must form a valid URL here; infoIp refuses to save an address that does
        // not parse.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("rfid", key);
        url = urlBuilder.build().toString();
        OkHttpHandler okHttpHandler = new OkHttpHandler(url, 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Gson gson = new Gson();
                    Comandas comandas = gson.fromJson(jsonObject.get("comanda").toString(), Comandas.class);
                    // A null id means an unknown card: idComanda is reset to 0, a zero balance is
                    // shown as new, and an employee with only the cashier permission is sent to
                    // the cashier screen whatever bAcessar holds.
                    if (comandas.getIdComanda() == null) {
                        hideProgressDialog();
                        idComanda = 0;
                        txtSaldo.setText("R$ 0,00 - Novo");
                        SharedPreferences sharedPreferencesBar = getSharedPreferences("permBarFuncionario", Context.MODE_PRIVATE);
                        Integer permBarFuncionario = sharedPreferencesBar.getInt("permBarFuncionario", 0);
                        SharedPreferences sharedPreferencesCaixa = getSharedPreferences("permCaixaFuncionario", Context.MODE_PRIVATE);
                        Integer permCaixaFuncionario = sharedPreferencesCaixa.getInt("permCaixaFuncionario", 0);
                        SharedPreferences sharedPreferencesCozinha = getSharedPreferences("permCozinhaFuncionario", Context.MODE_PRIVATE);
                        Integer permCozinhaFuncionario = sharedPreferencesCozinha.getInt("permCozinhaFuncionario", 0);
                        if (permBarFuncionario == 0 && permCaixaFuncionario == 1 && permCozinhaFuncionario == 0) {
                            if (!txtRfid.getText().toString().equals("")) {
                                Intent intent = new Intent(getBaseContext(), CaixaActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("idComanda", 0);
                                bundle.putString("rfidComanda", txtRfid.getText().toString());
                                bundle.putString("txtSaldo", txtSaldo.getText().toString());
                                intent.putExtras(bundle);
                                startActivityForResult(intent, FINALIZAR);
                            }
                        }
                    } else {
                        // A known tab stores its id and shows "R$ " followed by the value exactly
                        // as returned.
                        idComanda = comandas.getIdComanda();
                        txtSaldo.setText("R$ " + comandas.getValorComanda());
                        // Automatic routing needs bAcessar; with a positive balance the one screen
                        // matching a single bar, cashier or kitchen permission opens, otherwise
                        // only a cashier-only employee is routed; anyone with more than one
                        // permission stays here to choose.
                        if (bAcessar) {
                            SharedPreferences sharedPreferencesBar = getSharedPreferences("permBarFuncionario", Context.MODE_PRIVATE);
                            Integer permBarFuncionario = sharedPreferencesBar.getInt("permBarFuncionario", 0);
                            SharedPreferences sharedPreferencesCaixa = getSharedPreferences("permCaixaFuncionario", Context.MODE_PRIVATE);
                            Integer permCaixaFuncionario = sharedPreferencesCaixa.getInt("permCaixaFuncionario", 0);
                            SharedPreferences sharedPreferencesCozinha = getSharedPreferences("permCozinhaFuncionario", Context.MODE_PRIVATE);
                            Integer permCozinhaFuncionario = sharedPreferencesCozinha.getInt("permCozinhaFuncionario", 0);
                            if (comandas.getValorComanda() > 0) {
                                if (permBarFuncionario == 1 && permCaixaFuncionario == 0 && permCozinhaFuncionario == 0) {
                                    if (!txtRfid.getText().toString().equals("")) {
                                        Intent intent = new Intent(getApplicationContext(), BarActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("idComanda", comandas.getIdComanda());
                                        bundle.putString("rfidComanda", txtRfid.getText().toString());
                                        bundle.putString("txtSaldo", txtSaldo.getText().toString());
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, FINALIZAR);
                                    }
                                } else if (permBarFuncionario == 0 && permCaixaFuncionario == 1 && permCozinhaFuncionario == 0) {
                                    if (!txtRfid.getText().toString().equals("")) {
                                        Intent intent = new Intent(getBaseContext(), CaixaActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("idComanda", comandas.getIdComanda());
                                        bundle.putString("rfidComanda", txtRfid.getText().toString());
                                        bundle.putString("txtSaldo", txtSaldo.getText().toString());
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, FINALIZAR);
                                    }
                                } else if (permBarFuncionario == 0 && permCaixaFuncionario == 0 && permCozinhaFuncionario == 1) {
                                    if (!txtRfid.getText().toString().equals("")) {
                                        Intent intent = new Intent(getBaseContext(), CozinhaActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("idComanda", comandas.getIdComanda());
                                        bundle.putString("rfidComanda", txtRfid.getText().toString());
                                        bundle.putString("txtSaldo", txtSaldo.getText().toString());
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, FINALIZAR);
                                    }
                                }
                            } else {
                                if (permBarFuncionario == 0 && permCaixaFuncionario == 1 && permCozinhaFuncionario == 0) {
                                    if (!txtRfid.getText().toString().equals("")) {
                                        Intent intent = new Intent(getBaseContext(), CaixaActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("idComanda", comandas.getIdComanda());
                                        bundle.putString("rfidComanda", txtRfid.getText().toString());
                                        bundle.putString("txtSaldo", txtSaldo.getText().toString());
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, FINALIZAR);
                                    }
                                }
                            }
                        }
                    }
                    // Both the new-card and known-tab paths end by hiding the dialog and reopening
                    // the menu.
                    hideProgressDialog();
                    circleMenu.openMenu();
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
        okHttpHandler.execute();
    }

    /**
     * Queries a different endpoint whose response is parsed straight into Comandas without a
     * wrapper object; it fills only the table text and leaves idComanda as it was.
     */
    private void carregaMesa(String key) {
        String url = "http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/comandas/buscarrfid";
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("rfid", key);
        url = urlBuilder.build().toString();
        OkHttpHandler okHttpHandler = new OkHttpHandler(url, 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String json) {
                try {
                    Gson gson = new Gson();
                    Comandas comandas = gson.fromJson(json, Comandas.class);
                    if (comandas.getMesa() != null) {
                        // A table number of -1 means delivery and is shown as "Entrega"; any other
                        // number is shown after the "Mesa: " prefix that the bar menu later
                        // strips.
                        if (comandas.getMesa().intValue() == -1) {
                            txtSaldo.setText("Entrega");
                        } else {
                            txtSaldo.setText("Mesa: " + comandas.getMesa());
                        }
                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), "Mesa em Tela.", Toast.LENGTH_SHORT).show();
                    } else if (comandas.getMesa() == null) {
                        // A missing table means an unknown card, shown as a new customer.
                        txtSaldo.setText("Mesa: Novo Cliente");
                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), "Cliente n\u00e3o encontrado.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any parse or mapping exception lands here, not only JSON errors.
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
        okHttpHandler.execute();
    }
}
