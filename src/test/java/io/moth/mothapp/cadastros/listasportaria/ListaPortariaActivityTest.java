package io.moth.mothapp.cadastros.listasportaria;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.CadastroTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaPortariaActivityTest extends CadastroTestBase {

    // Job 16: a door list without a name is refused; then one is added with a ticket type chosen, edited
    // (the type shows chosen; deactivated) and deleted.
    @Test
    public void cadastraAlteraExcluiListaPortaria() throws Exception {
        salva("tipoingresso", "{ativo:1,descricao:'Pista',valor:50}");
        salva("tipoingresso", "{ativo:1,descricao:'Camarote',valor:90}");
        login("evento");
        ListaPortariaActivity tela = start(ListaPortariaActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvListaPortaria);
        tela.findViewById(R.id.btnAddListaPortaria).performClick();
        okToast("Informe o nome da lista.");

        tela.findViewById(R.id.btnAddListaPortaria).performClick();
        AlertDialog d = dialog();
        type(d, R.id.txtDescricaoListaPortaria, "Aniversário");
        Spinner tipo = d.findViewById(R.id.spTipoIngressoListaPortaria);
        tipo.setSelection(1);
        String ingresso = (String) tipo.getSelectedItem();
        okToast("Lista Incluída.");
        assertTrue(shows(row(rv, "Aniversário"), ingresso));

        escolhe(rv, "Aniversário", 0);
        d = dialog();
        assertEquals(ingresso, ((Spinner) d.findViewById(R.id.spTipoIngressoListaPortaria)).getSelectedItem());
        d.findViewById(R.id.chkAtivoListaPortaria).performClick();
        okToast("Lista Alterada.");
        assertTrue(shows(row(rv, "Aniversário"), "Desativado"));

        escolhe(rv, "Aniversário", 1);
        okToast("Lista Excluída.");
        assertNull(row(rv, "Aniversário"));
    }
}
