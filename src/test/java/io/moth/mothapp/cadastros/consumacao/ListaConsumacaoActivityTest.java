package io.moth.mothapp.cadastros.consumacao;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.CadastroTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaConsumacaoActivityTest extends CadastroTestBase {

    // Job 14: a voucher without a name is refused; then one is added, edited as withdrawn (its row turns
    // green) and deleted.
    @Test
    public void cadastraAlteraExcluiConsumacao() {
        login("evento");
        ListaConsumacaoActivity tela = start(ListaConsumacaoActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvConsumacao);
        tela.findViewById(R.id.btnAddConsumacao).performClick();
        type(dialog(), R.id.txtValorConsuma, "50");
        okToast("Informe o nome da consumação.");

        tela.findViewById(R.id.btnAddConsumacao).performClick();
        AlertDialog d = dialog();
        type(d, R.id.txtNomeConsuma, "Maria");
        type(d, R.id.txtDocumentoConsuma, "12345");
        type(d, R.id.txtValorConsuma, "50");
        okToast("Consumação Incluída.");
        assertTrue(shows(row(rv, "Maria"), "50.0"));
        assertNotEquals(Color.GREEN, cor(row(rv, "Maria")));

        escolhe(rv, "Maria", 0);
        dialog().findViewById(R.id.chkRetiradaConsuma).performClick();
        okToast("Consumação Alterada.");
        assertEquals(Color.GREEN, cor(row(rv, "Maria")));

        escolhe(rv, "Maria", 1);
        assertEquals("Consumação Excluída.", lastToast());
        assertNull(row(rv, "Maria"));
    }

    // A row bound to a withdrawn voucher and then reused for one not withdrawn is no longer green.
    @Test
    public void linhaReaproveitadaVoltaACorNormal() {
        AdapterListaConsumacao adapter = new AdapterListaConsumacao(Arrays.asList(
                new Consumacao(1, 1, "Retirada", "", "", 10.0), new Consumacao(2, 0, "Nova", "", "", 10.0)));
        AdapterListaConsumacao.MyViewHolder linha =
                adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(linha, 0);
        assertEquals(Color.GREEN, cor(linha.itemView));
        adapter.onBindViewHolder(linha, 1);
        assertNotEquals(Color.GREEN, cor(linha.itemView));
    }

    private int cor(View linha) {
        return linha.getBackground() instanceof ColorDrawable ? ((ColorDrawable) linha.getBackground()).getColor() : 0;
    }
}
