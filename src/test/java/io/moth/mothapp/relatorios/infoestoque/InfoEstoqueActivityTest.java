/*
 * Robolectric test of the stock report: one product with stock control, a stock entry of 2 and a
 * sale of 3, read back as one formatted row.
 */
package io.moth.mothapp.relatorios.infoestoque;

import org.junit.Test;

import io.moth.mothapp.cadastros.produto.Produto;
import io.moth.mothapp.gerencial.GerencialTestBase;

import static org.junit.Assert.assertEquals;

public class InfoEstoqueActivityTest extends GerencialTestBase {

    /** Per product with stock control, its prices, totals, quantities in and out, measures and stock. */
    @Test
    public void estoquePorProduto() {
        login("evento");
        ws(1, "produtos/save", "produto", new Produto(0, 1, "Cerveja", "0", 8.0, 0.0, 0, 4.0, 12.0, 1.0, 1, 0));
        ws(1, "estoque/save", "estoque", "{\"idEstoque\":0,\"idProduto\":2,\"idFuncionario\":1,\"quantidadeEntrada\":2.0}");
        credito("c1", 50.0, 0);
        venda(1, 2, 3, 24.0);
        InfoEstoqueActivity a = start(InfoEstoqueActivity.class, null);

        // The figures add up: Total C 8.0 is 2 entered × 4.0, Total V 24.0 is 3 sold × 8.0, and
        // Est 21.0 is Qtd E/C 24.0 less Qtd E/S 3.0.
        assertEquals("|Cerveja|Compra: R$ 4.0|Venda: R$ 8.0|Total C: R$ 8.0|Total V: R$ 24.0|Qtd C: 2.0|Qtd S: 3.0|"
                + "Qtd E/C 24.0|Qtd E/S 3.0|Est: 21.0|", textos(a.rvInfoEstoque));
    }
}
