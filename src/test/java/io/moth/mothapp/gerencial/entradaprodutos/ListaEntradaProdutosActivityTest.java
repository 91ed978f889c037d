/*
 * Tests stock entries: a full add, edit and delete cycle, the refusal for an employee other than
 * 1, and the input checks, including the case where product loading fails. Products are saved
 * through the service by the produto helper; the list groups entries by product name and shows
 * quantities as doubles.
 */
package io.moth.mothapp.gerencial.entradaprodutos;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.produto.Produto;
import io.moth.mothapp.gerencial.GerencialTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ListaEntradaProdutosActivityTest extends GerencialTestBase {

    /**
     * Only the name and the estoque argument differ between calls.
     */
    private void produto(String nome, int estoque) {
        ws(1, "produtos/save", "produto", new Produto(0, 1, nome, "0", 8.0, 0.0, 0, 4.0, 1.0, 1.0, estoque, 0));
    }

    /** Entries grouped by product; add, edit (the product of an id of 128 or more stays chosen), delete. */
    @Test
    public void incluiAlteraExcluiEntradas() {
        login("evento");
        // Cerveja becomes product 2, after the existing product 1; the entry seeded below uses id
        // 2.
        produto("Cerveja", 1);
        // With these 126, Vinho gets id 129, past the Integer cache range that ends at 127.
        for (int i = 0; i < 126; i++) {
            produto("Sem estoque", 0);
        }
        produto("Vinho", 1);
        ws(1, "estoque/save", "estoque", "{\"idEstoque\":0,\"idProduto\":2,\"idFuncionario\":1,\"quantidadeEntrada\":6.0}");
        ListaEntradaProdutosActivity a = start(ListaEntradaProdutosActivity.class, null);

        a.btnAddEntradaEstoque.performClick();
        seleciona(R.id.spProdutoEntrada, 1);
        digita(R.id.txtQuantidadeEntrada, "10");
        ok("Entrada Incluída.");
        // Rows are grouped per product: Cerveja with the seeded 6.0 before Vinho with the 10.0
        // just added.
        assertTrue(textos(a.rvEntradaProdutos), textos(a.rvEntradaProdutos).matches("\\|Cerveja\\|6.0\\|.*\\|Vinho\\|10.0\\|.*"));

        // The edit keeps Vinho as the product despite its high id, as the Vinho 12.0 row shows
        // after saving.
        escolhe(a.rvEntradaProdutos, "10.0", 0);
        digita(R.id.txtQuantidadeEntrada, "12");
        ok("Entrada Alterada.");
        assertTrue(textos(a.rvEntradaProdutos).matches(".*\\|Vinho\\|12.0\\|.*"));

        escolhe(a.rvEntradaProdutos, "12.0", 1);
        assertEquals("Entrada Excluída.", lastToast());
        assertFalse(textos(a.rvEntradaProdutos).contains("Vinho"));
    }

    /** Only the administrator (employee 1) may edit or delete an entry. */
    @Test
    public void outroFuncionarioNaoAlteraNemExclui() {
        login("evento");
        produto("Cerveja", 1);
        ws(1, "estoque/save", "estoque", "{\"idEstoque\":0,\"idProduto\":2,\"idFuncionario\":1,\"quantidadeEntrada\":6.0}");
        // From here the screen runs as employee 2, not the administrator.
        setPerm("idFuncionario", 2);
        ListaEntradaProdutosActivity a = start(ListaEntradaProdutosActivity.class, null);

        // acao 0 is edit and 1 is delete; both are refused with the same toast.
        for (int acao = 0; acao < 2; acao++) {
            toque(a.rvEntradaProdutos, "6.0");
            item(acao);
            assertEquals("Apenas o Administrador pode editar/excluir.", lastToast());
        }
        // The service still holds 6.0, so neither action reached it.
        assertTrue(ws(1, "estoque/list").contains("\"quantidadeEntrada\":6.0"));
    }

    /** A quantity that is no number is refused as missing; with the product list not loaded, the product is asked for. */
    @Test
    public void quantidadeInvalidaOuSemProdutoNaoSalva() {
        login("evento");
        produto("Cerveja", 1);
        ListaEntradaProdutosActivity a = start(ListaEntradaProdutosActivity.class, null);
        // Neither '.' nor '-' is a number; each is refused as if empty, and the list check after
        // the loop shows nothing was saved.
        for (String q : new String[]{".", "-"}) {
            a.btnAddEntradaEstoque.performClick();
            digita(R.id.txtQuantidadeEntrada, q);
            ok("Informe a quantidade do produto.");
        }
        assertFalse(ws(1, "estoque/list").contains("quantidadeEntrada"));

        setPerm("bdFuncionario", 9); // a database the service does not know: the loads fail
        // A fresh screen is started so its loads run under the changed database setting.
        a = start(ListaEntradaProdutosActivity.class, null);
        a.btnAddEntradaEstoque.performClick();
        digita(R.id.txtQuantidadeEntrada, "10");
        ok("Informe o produto.");
    }
}
