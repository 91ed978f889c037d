/*
 * Checks the registrations menu of CadastrosActivity for each kind of database. The test logs in
 * as the event employee, then as the bar employee. Each time it opens the menu and taps every
 * entry in order, expecting the listed screens in exactly that order. It then removes the
 * registrations permission and expects a denial toast and no screen. abre starts a fresh menu each
 * time, so the preferences login has just written apply to it.
 */
package io.moth.mothapp.cadastros;

import android.widget.ListView;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.caixa.ListaCaixaActivity;
import io.moth.mothapp.cadastros.combos.ListaCombosActivity;
import io.moth.mothapp.cadastros.consumacao.ListaConsumacaoActivity;
import io.moth.mothapp.cadastros.funcionario.ListaFuncionariosActivity;
import io.moth.mothapp.cadastros.listasportaria.ListaPortariaActivity;
import io.moth.mothapp.cadastros.pessoaslistas.ListaPessoasListasActivity;
import io.moth.mothapp.cadastros.produto.ListaProdutosActivity;
import io.moth.mothapp.cadastros.tipoingresso.ListaTipoIngressoActivity;
import io.moth.mothapp.cadastros.tipoveiculos.ListaTipoVeiculosActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CadastrosActivityTest extends io.moth.mothapp.AppTestBase {

    // The event database lists nine registrations, the bar database three; each opens its screen,
    // and without the permission none opens.
    @Test
    public void menuAbreCadaCadastroDoTipoDeBanco() {
        login("evento");
        abre(ListaCaixaActivity.class, ListaCombosActivity.class, ListaConsumacaoActivity.class,
                ListaFuncionariosActivity.class, ListaPortariaActivity.class, ListaPessoasListasActivity.class,
                ListaProdutosActivity.class, ListaTipoIngressoActivity.class, ListaTipoVeiculosActivity.class);
        // Logging in again overwrites the same preferences: bdFuncionario becomes 2 and
        // tipoBdFuncionario becomes 1, so the next menu shows the bar's three entries.
        login("bar");
        abre(ListaCaixaActivity.class, ListaFuncionariosActivity.class, ListaProdutosActivity.class);

        setPerm("permCadastrosFuncionario", 0);
        CadastrosActivity tela = start(CadastrosActivity.class, null);
        ((ListView) tela.findViewById(R.id.lvCadastros)).performItemClick(null, 0, 0);
        assertEquals("Acesso negado!", lastToast());
        // getNextStartedActivity returns null when nothing has been started, which proves the
        // denied tap opened no screen.
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    private void abre(Class<?>... telas) {
        CadastrosActivity tela = start(CadastrosActivity.class, null);
        ListView lista = tela.findViewById(R.id.lvCadastros);
        // The count is checked first, so an extra or missing entry fails here instead of showing
        // up as a wrong screen.
        assertEquals(telas.length, lista.getAdapter().getCount());
        for (int i = 0; i < telas.length; i++) {
            lista.performItemClick(null, i, i);
            // aberta takes the next started intent, so each tap is matched to the screen that tap
            // opened.
            aberta(tela, telas[i]);
        }
    }
}
