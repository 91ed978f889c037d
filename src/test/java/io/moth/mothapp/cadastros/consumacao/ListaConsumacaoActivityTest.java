/*
 * Tests the voucher screen through its dialog and row menu, and its adapter on its own. A
 * withdrawn voucher's row gets a green ColorDrawable background, and the cor helper reads that
 * color for both tests. The adapter test binds one view holder twice to show that the background
 * is reset on rebinding, not only set when green.
 */
package io.moth.mothapp.cadastros.consumacao;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaConsumacaoActivityTest extends AppTestBase {

    // A voucher without a name, or with a value that is no number, is refused; then one is added,
    // edited as withdrawn (its row turns green) and deleted.
    @Test
    public void cadastraAlteraExcluiConsumacao() {
        login("evento");
        ListaConsumacaoActivity tela = start(ListaConsumacaoActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvConsumacao);
        tela.findViewById(R.id.btnAddConsumacao).performClick();
        digita(R.id.txtValorConsuma, "50");
        ok("Informe o nome da consumação.");

        tela.findViewById(R.id.btnAddConsumacao).performClick();
        digita(R.id.txtNomeConsuma, "Maria");
        // A name is typed, so the refusal comes from '.' as value; the null row check shows
        // nothing reached the list.
        digita(R.id.txtValorConsuma, ".");
        ok("Informe o valor da consumação.");
        assertNull(linha(rv, "Maria"));

        tela.findViewById(R.id.btnAddConsumacao).performClick();
        digita(R.id.txtNomeConsuma, "Maria");
        digita(R.id.txtDocumentoConsuma, "12345");
        digita(R.id.txtValorConsuma, "50");
        ok("Consumação Incluída.");
        assertTrue(textos(linha(rv, "Maria")).contains("|50.0|"));
        // The row must not be green before the edit, so the later green check proves the checkbox
        // change and not the initial state.
        assertNotEquals(Color.GREEN, cor(linha(rv, "Maria")));

        escolhe(rv, "Maria", 0);
        // The click flips the withdrawn flag from the off state the voucher was saved with.
        dialog().findViewById(R.id.chkRetiradaConsuma).performClick();
        ok("Consumação Alterada.");
        assertEquals(Color.GREEN, cor(linha(rv, "Maria")));

        escolhe(rv, "Maria", 1);
        assertEquals("Consumação Excluída.", lastToast());
        assertNull(linha(rv, "Maria"));
    }

    // A row bound to a withdrawn voucher and then reused for one not withdrawn is no longer green.
    @Test
    public void linhaReaproveitadaVoltaACorNormal() {
        // Position 0 is built with 1 as its second argument and position 1 with 0, giving the
        // withdrawn row first and the plain one second.
        AdapterListaConsumacao adapter = new AdapterListaConsumacao(Arrays.asList(
                new Consumacao(1, 1, "Retirada", "", "", 10.0), new Consumacao(2, 0, "Nova", "", "", 10.0)));
        AdapterListaConsumacao.MyViewHolder linha =
                adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(linha, 0);
        assertEquals(Color.GREEN, cor(linha.itemView));
        // Rebinding the same holder to another position is what RecyclerView does when it reuses a
        // row while scrolling.
        adapter.onBindViewHolder(linha, 1);
        assertNotEquals(Color.GREEN, cor(linha.itemView));
    }

    /**
     * Returns the background color when it is a ColorDrawable and 0 otherwise, so a row with no
     * background, or another kind of background, never equals Color.GREEN.
     */
    private int cor(View linha) {
        return linha.getBackground() instanceof ColorDrawable ? ((ColorDrawable) linha.getBackground()).getColor() : 0;
    }
}
