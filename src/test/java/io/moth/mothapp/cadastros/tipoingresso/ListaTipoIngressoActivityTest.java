package io.moth.mothapp.cadastros.tipoingresso;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.CadastroTestBase;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaTipoIngressoActivityTest extends CadastroTestBase {

    // Job 19: a ticket type without a name is refused; then one is added, edited and deleted.
    @Test
    public void cadastraAlteraExcluiTipoIngresso() {
        login("evento");
        ListaTipoIngressoActivity tela = start(ListaTipoIngressoActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvTipoIngresso);
        tela.findViewById(R.id.btnAddTipoIngresso).performClick();
        type(dialog(), R.id.txtValorTipoIngresso, "80");
        okToast("Informe o nome do ingresso.");

        tela.findViewById(R.id.btnAddTipoIngresso).performClick();
        AlertDialog d = dialog();
        type(d, R.id.txtDescricaoTipoIngresso, "Camarote");
        type(d, R.id.txtValorTipoIngresso, "80");
        okToast("Tipo Ingresso Incluído.");
        assertTrue(shows(row(rv, "Camarote"), "80.0"));

        escolhe(rv, "Camarote", 0);
        type(dialog(), R.id.txtValorTipoIngresso, "95.5");
        okToast("Tipo Ingresso Alterado.");
        assertTrue(shows(row(rv, "Camarote"), "95.5"));

        escolhe(rv, "Camarote", 1);
        okToast("Tipo Ingresso Excluído.");
        assertNull(row(rv, "Camarote"));
    }
}
