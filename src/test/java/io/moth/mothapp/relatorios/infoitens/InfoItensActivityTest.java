/*
 * Robolectric test of the items-sold report: two beer sales on a credited card, read for today and
 * then for another period chosen from the menu.
 */
package io.moth.mothapp.relatorios.infoitens;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.produto.Produto;
import io.moth.mothapp.gerencial.GerencialTestBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InfoItensActivityTest extends GerencialTestBase {

    /** The items sold in the period with their quantity and amount, and the list's total. */
    @Test
    public void itensVendidosComTotal() {
        login("evento");
        ws(1, "produtos/save", "produto", new Produto(0, 1, "Cerveja", "0", 8.0, 0.0, 0, 4.0, 1.0, 1.0, 1, 0));
        credito("c1", 50.0, 0);
        venda(1, 2, 3, 24.0);
        venda(1, 2, 1, 8.0);
        InfoItensActivity a = start(InfoItensActivity.class, null);
        filtro(0);

        // The card row is the single 5.00 card sale. Beer adds up to 3 + 1 = 4 units for 24 + 8 =
        // 32.00, so the list total is 37.00.
        assertEquals("|Cartão|QUANT.: 1|R$ 5.00|Cerveja|QUANT.: 4|R$ 32.00|", textos(a.rvListaItens));
        assertEquals("TOTAL LISTA: R$ 37.00", a.txtValorLista.getText().toString());

        shadowOf(a).clickMenuItem(R.id.filtros);
        filtro(1);
        // A period with no sales shows a placeholder row with quantity 0 and no amount, and the
        // total resets to 0.00.
        assertEquals("|Não possui itens vendidos.|QUANT.: 0||", textos(a.rvListaItens));
        assertEquals("TOTAL LISTA: R$ 0.00", a.txtValorLista.getText().toString());
    }
}
