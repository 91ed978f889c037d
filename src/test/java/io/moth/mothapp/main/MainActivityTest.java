package io.moth.mothapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.CadastrosActivity;
import io.moth.mothapp.cadastros.comandas.Comandas;
import io.moth.mothapp.cadastros.consumacao.Consumacao;
import io.moth.mothapp.gerencial.GerencialActivity;
import io.moth.mothapp.login.LoginActivity;
import io.moth.mothapp.movimentacao.bar.BarActivity;
import io.moth.mothapp.movimentacao.caixa.CaixaActivity;
import io.moth.mothapp.movimentacao.caixa.Entradas;
import io.moth.mothapp.movimentacao.listapedidos.ListaPedidosActivity;
import io.moth.mothapp.movimentacao.portaria.PortariaActivity;
import io.moth.mothapp.movimentacao.saldo.SaldoActivity;
import io.moth.mothapp.movimentacao.veiculos.VeiculosActivity;
import io.moth.mothapp.relatorios.RelatoriosActivity;
import io.moth.mothapp.splash.Splash;
import io.moth.mothapp.uteis.AESEncyption;

public class MainActivityTest extends AppTestBase {

    private static final String CARTAO = "4 a2 1b 3c ";
    private static final String QR = "C0m@nd@M0th@22@";

    private MainActivity abre(String empresa) {
        login(empresa);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        return start(MainActivity.class, null);
    }

    /** Taps sub-menu i of the circle menu (child 0 is its main button). */
    private void menu(MainActivity m, int i) {
        ((ViewGroup) m.findViewById(R.id.circle_menu)).getChildAt(i + 1).performClick();
        settle();
    }

    /** An NDEF tag with this uid, delivered as the foreground dispatch delivers it. */
    private void leCartao(MainActivity m, int... uid) {
        byte[] id = new byte[uid.length];
        for (int i = 0; i < uid.length; i++) {
            id[i] = (byte) uid[i];
        }
        Tag tag = Tag.createMockTag(id, new int[]{TagTechnology.NDEF}, new Bundle[]{new Bundle()}, 0L);
        m.onNewIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain").putExtra(NfcAdapter.EXTRA_TAG, tag));
        settle();
    }

    /** Finalizar with nothing shown opens the scanner; its result comes back with the text read. */
    private void escaneia(MainActivity m, String lido) {
        m.findViewById(R.id.btnFinalizar).performClick();
        Intent scan = aberta(m, CaptureActivityPortrait.class);
        shadowOf(m).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", lido));
        settle();
    }

    /** A card of the event database credited with 20.00 (the card itself costs 5.00). */
    private void cartaoComSaldo() {
        ws(1, "comandas/save", "comanda", new Comandas(0, CARTAO, 20.0, 0, 0), "entrada",
                new Entradas(0, 0, 1, 0, 0, 0, 0, 0, 20.0, ""), "consumacao", new Consumacao(0, 1, "", "", "", 0.0));
    }

    // Event database: title, SALDO, circle menu gated by a card read and by permissions.
    @Test
    public void eventMainScreen() {
        MainActivity m = abre("evento");
        assertEquals("Moth Evento - Administrador", m.getSupportActionBar().getTitle().toString());
        assertEquals("SALDO", ((TextView) m.findViewById(R.id.infoSaldo)).getHint().toString());
        menu(m, 0);
        assertEquals("RFID não encontrado!", lastToast());
        for (int i = 1; i <= 3; i++) {
            menu(m, i);
            assertEquals("Cliente não encontrado.", lastToast());
        }
        menu(m, 4);
        aberta(m, VeiculosActivity.class);
        menu(m, 5);
        aberta(m, PortariaActivity.class);
        setPerm("permPortariaFuncionario", 0);
        menu(m, 5);
        assertEquals("Sem permissão para acesso!", lastToast());
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    // Bar database: MESA, Bar/Caixa need a scanned comanda, Cozinha offers the Bar/Cozinha lists.
    @Test
    public void barMainScreen() {
        MainActivity m = abre("bar");
        assertEquals("MESA", ((TextView) m.findViewById(R.id.infoSaldo)).getHint().toString());
        menu(m, 0);
        assertEquals("Qr-Code não encontrado!", lastToast());
        menu(m, 2);
        item(1);
        assertEquals(1, aberta(m, ListaPedidosActivity.class).getIntExtra("iTipoFuncionario", -1));
        setPerm("permCozinhaFuncionario", 0);
        menu(m, 2);
        assertEquals(0, aberta(m, ListaPedidosActivity.class).getIntExtra("iTipoFuncionario", -1));
        setPerm("permCaixaFuncionario", 0);
        menu(m, 1);
        assertEquals("Sem permissão para acesso!", lastToast());
    }

    // A card's uid gives its balance (also after a screen left with back while no card was shown);
    // another card read after a screen left with back shows and acts on its own comanda;
    // a new card after it is shown as new and acts on no comanda.
    @Test
    public void nfcCardShowsBalance() {
        cartaoComSaldo();
        MainActivity m = abre("evento");
        menu(m, 4);
        shadowOf(m).receiveResult(aberta(m, VeiculosActivity.class), Activity.RESULT_CANCELED, new Intent());
        leCartao(m, 0x04, 0xa2, 0x1b, 0x3c);
        assertEquals(CARTAO, texto(m, R.id.infoRfid));
        assertEquals("R$ 15.0", texto(m, R.id.infoSaldo));
        menu(m, 1);
        Intent saldo = aberta(m, SaldoActivity.class);
        int idComanda = saldo.getIntExtra("idComanda", 0);
        assertTrue(idComanda > 0);

        ws(1, "comandas/save", "comanda", new Comandas(0, "5 6 ", 30.0, 0, 0), "entrada",
                new Entradas(0, 0, 1, 0, 0, 0, 0, 0, 30.0, ""));
        shadowOf(m).receiveResult(saldo, Activity.RESULT_CANCELED, new Intent());
        leCartao(m, 0x05, 0x06);
        assertEquals("R$ 25.0", texto(m, R.id.infoSaldo));
        menu(m, 1);
        assertNotEquals(idComanda, aberta(m, SaldoActivity.class).getIntExtra("idComanda", 0));

        leCartao(m, 0x01, 0x02);
        assertEquals("1 2 ", texto(m, R.id.infoRfid));
        assertEquals("R$ 0,00 - Novo", texto(m, R.id.infoSaldo));
        menu(m, 1);
        assertEquals("Cliente não encontrado.", lastToast());
        menu(m, 0);
        assertEquals(0, aberta(m, CaixaActivity.class).getIntExtra("idComanda", -1));
    }

    // Single-permission employees go straight to their screen when a card is read.
    @Test
    public void nfcSinglePermissionOpensScreen() {
        cartaoComSaldo();
        MainActivity m = abre("evento");
        setPerm("permBarFuncionario", 0);
        setPerm("permCozinhaFuncionario", 0);
        leCartao(m, 0x01, 0x02);
        assertEquals(0, aberta(m, CaixaActivity.class).getIntExtra("idComanda", -1));

        setPerm("permBarFuncionario", 1);
        setPerm("permCaixaFuncionario", 0);
        leCartao(m, 0x04, 0xa2, 0x1b, 0x3c);
        Intent bar = aberta(m, BarActivity.class);
        assertEquals(CARTAO, bar.getStringExtra("rfidComanda"));

        // Left with back while its balance is shown, the card stays in service until Finalizar.
        shadowOf(m).receiveResult(bar, Activity.RESULT_CANCELED, new Intent());
        leCartao(m, 0x04, 0xa2, 0x1b, 0x3c);
        assertNull(shadowOf(m).getNextStartedActivity());
        m.findViewById(R.id.btnFinalizar).performClick();
        leCartao(m, 0x04, 0xa2, 0x1b, 0x3c);
        aberta(m, BarActivity.class);
    }

    // The scanned QR text is decrypted, checked and its table shown.
    @Test
    public void qrScanShowsTable() throws Exception {
        ws(2, "bar/save", "mesa", 5, "qrcode", QR, "saidas", "[{\"idProduto\":1}]");
        MainActivity m = abre("bar");
        escaneia(m, AESEncyption.encrypt(QR));
        assertEquals(QR, texto(m, R.id.infoRfid));
        assertEquals("Mesa: 5", texto(m, R.id.infoSaldo));
    }

    // QR refusals: a text that is no code, and a code that is not a comanda's.
    @Test
    public void qrScanRefusesOtherTexts() throws Exception {
        MainActivity m = abre("bar");
        escaneia(m, "http://example.org");
        assertEquals("Erro ao carregar comanda Qr Code!", lastToast());
        escaneia(m, AESEncyption.encrypt("Outro@Texto@"));
        assertEquals("Erro ao carregar comanda Qr Code!", lastToast());
        assertEquals("", texto(m, R.id.infoRfid));
    }

    // Finalizar clears the comanda shown, as does a screen returning RESULT_OK.
    @Test
    public void finalizarClearsService() throws Exception {
        MainActivity m = abre("bar");
        escaneia(m, AESEncyption.encrypt(QR));
        assertEquals("Mesa: Novo Cliente", texto(m, R.id.infoSaldo));
        menu(m, 0);
        shadowOf(m).receiveResult(aberta(m, BarActivity.class), Activity.RESULT_OK, new Intent());
        assertEquals("", texto(m, R.id.infoSaldo));
        assertEquals("", texto(m, R.id.infoRfid));
        assertEquals("Atendimento Finalizado!", lastToast());

        escaneia(m, AESEncyption.encrypt(QR));
        m.findViewById(R.id.btnFinalizar).performClick();
        assertEquals("", texto(m, R.id.infoSaldo));
        assertEquals("Atendimento Finalizado!", lastToast());
    }

    // The IP dialog from the main menu: the cloud host ticked on the login screen is seen here, and an IP is stored
    // and used by the next card read; an address that makes no URL (here empty) is refused.
    @Test
    public void opcoesSharesCloudHostWithLogin() {
        start(LoginActivity.class, null);
        ((CheckBox) dialog().findViewById(R.id.chkNuvem)).setChecked(true);
        ok();

        MainActivity m = abre("evento");
        shadowOf(m).clickMenuItem(R.id.opcoes);
        CheckBox chkNuvem = dialog().findViewById(R.id.chkNuvem);
        EditText txtIp = dialog().findViewById(R.id.txtIp);
        assertTrue(chkNuvem.isChecked());
        assertFalse(txtIp.isEnabled());
        chkNuvem.setChecked(false);
        txtIp.setText("127.0.0.1");
        ok();
        assertEquals("127.0.0.1", m.getSharedPreferences("ipMoth", Context.MODE_PRIVATE).getString("ipMoth", ""));
        cartaoComSaldo();
        leCartao(m, 0x04, 0xa2, 0x1b, 0x3c);
        assertEquals("R$ 15.0", texto(m, R.id.infoSaldo));

        shadowOf(m).clickMenuItem(R.id.opcoes);
        digita(R.id.txtIp, "");
        ok("Sem IP Configurado!");
        assertEquals("127.0.0.1", m.getSharedPreferences("ipMoth", Context.MODE_PRIVATE).getString("ipMoth", ""));
    }

    // Cadastros, Relatórios and Gerencial open with their permission and are refused without it.
    @Test
    public void optionsMenuByPermission() {
        MainActivity m = abre("evento");
        shadowOf(m).clickMenuItem(R.id.cadastros);
        aberta(m, CadastrosActivity.class);
        shadowOf(m).clickMenuItem(R.id.relatorios);
        aberta(m, RelatoriosActivity.class);
        shadowOf(m).clickMenuItem(R.id.gerencial);
        aberta(m, GerencialActivity.class);

        setPerm("permCadastrosFuncionario", 0);
        setPerm("permInformacoesFuncionario", 0);
        setPerm("permGerencialFuncionario", 0);
        for (int item : new int[]{R.id.cadastros, R.id.relatorios, R.id.gerencial}) {
            shadowOf(m).clickMenuItem(item);
            assertEquals("Acesso negado!", lastToast());
        }
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    // Sair, confirmed, forgets the employee and goes back to Splash.
    @Test
    public void logoutReturnsToSplash() {
        MainActivity m = abre("evento");
        shadowOf(m).clickMenuItem(R.id.sair);
        ok();
        assertEquals(0, m.getSharedPreferences("idFuncionario", Context.MODE_PRIVATE).getInt("idFuncionario", 0));
        assertTrue(m.isFinishing());
        Intent intent = aberta(m, Splash.class);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
