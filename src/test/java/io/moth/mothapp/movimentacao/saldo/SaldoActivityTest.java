/*
 * Robolectric tests of the card balance screen, all built on one card set up in @Before: bought
 * with 50 in cash, credited 10 by card, and charged one beer. The tests read the balance, entry
 * and consumption figures and register the card's client. They delete an entry and a consumption
 * under different permissions. One test also holds back the history load to see the client button
 * refuse to act until the history arrives.
 */
package io.moth.mothapp.movimentacao.saldo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.moth.mothapp.R;
import io.moth.mothapp.movimentacao.MovimentacaoTestBase;

public class SaldoActivityTest extends MovimentacaoTestBase {
    private int id;

    /** A card bought with 50 in cash (card 5.00), credited 10 by card, and a beer of 8.00 sold: balance 47. */
    @Before
    public void cartaoComVenda() {
        login("evento");
        produto(1, "Cerveja", 8.0, 0);
        id = cartao(RFID, "50");
        credita(extras(id, RFID, "txtSaldo", "R$ 45.0"), R.id.chkCartao, "10");
        // A bar sale of one unit of product 2, the beer, at 8.0, charged to this card's id.
        ws(1, "barevento/save", "valortotal", 8.0, "saidas", "[" + saida(id, 2, 1, 8.0) + "]");
    }

    // Balance, entries and consumption of the card; the card's client is registered.
    @Test
    public void showsBalanceAndRegistersClient() {
        // Entries are 50 + 10 = 60, and consumption is the 5.00 card fee + the 8.00 beer = 13, so
        // the balance is 60 − 13 = 47.
        SaldoActivity tela = start(SaldoActivity.class, extras(id, RFID, "txtSaldo", "R$ 47.0"));
        assertEquals("R$ 47.0", texto(tela, R.id.txtValorSaldo));
        assertEquals("Total Entradas: R$ 60.0", texto(tela, R.id.txtTotalEntradas));
        assertEquals("Total Consumo: R$ 13.0", texto(tela, R.id.txtTotalConsumo));
        assertTrue(textos(tela.findViewById(R.id.rvSaldoEntrada)).contains("|Crédito|R$ 10.00|"));
        assertTrue(textos(tela.findViewById(R.id.rvSaldoConsumo)).contains("|Cerveja|R$ 8.00|"));

        tela.findViewById(R.id.btnCliente).performClick();
        digita(R.id.txtNomeCliente, "Ana");
        digita(R.id.txtCpfCliente, "12345678909");
        ok();
        assertTrue(ShadowToast.showedToast("Cliente Salvo."));
        // Once a client is saved, reopening the dialog shows the name but with the field disabled.
        tela.findViewById(R.id.btnCliente).performClick();
        TextView nome = dialog().findViewById(R.id.txtNomeCliente);
        assertEquals("Ana", nome.getText().toString());
        assertFalse(nome.isEnabled());
    }

    // Deleting an entry (management permission) or a consumption (administrator) moves the balance.
    @Test
    public void deletionsMoveBalance() {
        SaldoActivity tela = start(SaldoActivity.class, extras(id, RFID, "txtSaldo", "R$ 47.0"));
        RecyclerView entradas = tela.findViewById(R.id.rvSaldoEntrada);
        RecyclerView consumo = tela.findViewById(R.id.rvSaldoConsumo);
        // Without the management permission, deleting an entry only shows a toast.
        setPerm("permGerencialFuncionario", 0);
        toque(entradas, "R$ 10.00");
        assertEquals("Não possui permissão para excluir.", lastToast());
        setPerm("permGerencialFuncionario", 1);
        toque(entradas, "R$ 10.00");
        ok();
        assertTrue(ShadowToast.showedToast("Entrada Excluída."));
        // Deleting the 10.00 credit takes the balance from 47 to 37.
        assertEquals("R$ 37.0", texto(tela, R.id.txtValorSaldo));

        // An employee id other than 1 is refused, and id 1 is the administrator.
        setPerm("idFuncionario", 2);
        toque(consumo, "Cerveja");
        assertEquals("Apenas o Administrador pode excluir.", lastToast());
        setPerm("idFuncionario", 1);
        toque(consumo, "Cerveja");
        ok();
        assertTrue(ShadowToast.showedToast("Consumo Excluído."));
        // Deleting the 8.00 beer takes the balance from 37 to 45; the line after checks that the
        // server balance agrees.
        assertEquals("R$ 45.0", texto(tela, R.id.txtValorSaldo));
        assertEquals(45.0, saldo(RFID), 0.001);
    }

    // The client button before the history has loaded says so, and works once it has.
    @Test
    public void clientButtonWaitsForLoad() {
        List<Runnable> fila = new ArrayList<>();
        // Tasks are queued instead of run, so the history never loads and the client button finds
        // no balance.
        ShadowPausedAsyncTask.overrideExecutor(fila::add);
        SaldoActivity tela = start(SaldoActivity.class, extras(id, RFID, "txtSaldo", "R$ 47.0"));
        tela.findViewById(R.id.btnCliente).performClick();
        assertEquals("Saldo não carregado.", lastToast());

        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The default executor is restored and the queued tasks are replayed, so the delayed load
        // now finishes.
        fila.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        settle();
        tela.findViewById(R.id.btnCliente).performClick();
        // No client is registered yet, so the name field is editable.
        assertTrue(dialog().findViewById(R.id.txtNomeCliente).isEnabled());
    }
}
