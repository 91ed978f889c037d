/*
 * Walks the ticket type screen through two refused adds, one add, an edit of the value to a
 * fractional 95.5 and a delete, checking the list row after each save.
 */
package io.moth.mothapp.cadastros.tipoingresso;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaTipoIngressoActivityTest extends AppTestBase {

    // A ticket type without a name, or with a lone '.' as value, is refused; then one is added,
    // edited and deleted.
    @Test
    public void cadastraAlteraExcluiTipoIngresso() {
        login("evento");
        ListaTipoIngressoActivity tela = start(ListaTipoIngressoActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvTipoIngresso);
        tela.findViewById(R.id.btnAddTipoIngresso).performClick();
        // Only the value is typed, so the name check is the one reached.
        digita(R.id.txtValorTipoIngresso, "80");
        ok("Informe o nome do ingresso.");

        tela.findViewById(R.id.btnAddTipoIngresso).performClick();
        digita(R.id.txtDescricaoTipoIngresso, "Camarote");
        digita(R.id.txtValorTipoIngresso, ".");
        ok("Informe o valor do ingresso.");
        assertNull(linha(rv, "Camarote"));

        tela.findViewById(R.id.btnAddTipoIngresso).performClick();
        digita(R.id.txtDescricaoTipoIngresso, "Camarote");
        digita(R.id.txtValorTipoIngresso, "80");
        ok("Tipo Ingresso Incluído.");
        // 80 typed shows as 80.0; the pipes keep 180.0 from matching.
        assertTrue(textos(linha(rv, "Camarote")).contains("|80.0|"));

        escolhe(rv, "Camarote", 0);
        // A fractional value checks that decimals survive saving and reloading as 95.5.
        digita(R.id.txtValorTipoIngresso, "95.5");
        ok("Tipo Ingresso Alterado.");
        assertTrue(textos(linha(rv, "Camarote")).contains("|95.5|"));

        escolhe(rv, "Camarote", 1);
        ok("Tipo Ingresso Excluído.");
        assertNull(linha(rv, "Camarote"));
    }
}
