/*
 * Seeds two ticket types through the service, then runs the door list screen through four steps:
 * an add refused with nothing typed, an add with the second ticket type, an edit that deactivates
 * the list, and a delete.
 */
package io.moth.mothapp.cadastros.listasportaria;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import org.junit.Test;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaPortariaActivityTest extends AppTestBase {

    // A door list without a name is refused; then one is added with a ticket type chosen, edited
    // (the type shows chosen; deactivated) and deleted.
    @Test
    public void cadastraAlteraExcluiListaPortaria() {
        // Two types are saved so the spinner has a position 1 for setSelection(1) to pick.
        ws(1, "tipoingresso/save", "tipoingresso", "{ativo:1,descricao:'Pista',valor:50}");
        ws(1, "tipoingresso/save", "tipoingresso", "{ativo:1,descricao:'Camarote',valor:90}");
        login("evento");
        ListaPortariaActivity tela = start(ListaPortariaActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvListaPortaria);
        tela.findViewById(R.id.btnAddListaPortaria).performClick();
        ok("Informe o nome da lista.");

        tela.findViewById(R.id.btnAddListaPortaria).performClick();
        digita(R.id.txtDescricaoListaPortaria, "Aniversário");
        Spinner tipo = dialog().findViewById(R.id.spTipoIngressoListaPortaria);
        tipo.setSelection(1);
        // The chosen label is read back rather than written out, so the row check holds whatever
        // text the spinner shows for that type.
        String ingresso = (String) tipo.getSelectedItem();
        ok("Lista Incluída.");
        assertTrue(textos(linha(rv, "Aniversário")).contains("|" + ingresso + "|"));

        escolhe(rv, "Aniversário", 0);
        // The edit dialog must preselect the list's saved ticket type.
        assertEquals(ingresso, ((Spinner) dialog().findViewById(R.id.spTipoIngressoListaPortaria)).getSelectedItem());
        dialog().findViewById(R.id.chkAtivoListaPortaria).performClick();
        ok("Lista Alterada.");
        // Clicking the active box unticks it, so the row now shows Desativado.
        assertTrue(textos(linha(rv, "Aniversário")).contains("|Desativado|"));

        escolhe(rv, "Aniversário", 1);
        ok("Lista Excluída.");
        assertNull(linha(rv, "Aniversário"));
    }
}
