/*
 * Tests the product screen: the value checks, an add, an edit of value and type, a delete, and
 * that the key-tag product survives a delete. The first test logs in as 'bar' and the second as
 * 'evento', where a row named Cartão is already listed.
 */
package io.moth.mothapp.cadastros.produto;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaProdutosActivityTest extends AppTestBase {

    // A product without a value, or with a number field emptied, is refused; one with only its name
    // and value typed is added, then edited and deleted.
    @Test
    public void cadastraAlteraExcluiProduto() {
        login("bar");
        ListaProdutosActivity tela = start(ListaProdutosActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvProdutos);
        tela.findViewById(R.id.btnAddProduto).performClick();
        digita(R.id.txtNomeProduto, "Água");
        ok("Informe o valor do produto.");

        tela.findViewById(R.id.btnAddProduto).performClick();
        digita(R.id.txtNomeProduto, "Água");
        digita(R.id.txtValorProduto, "4.5");
        // The minimum quantity field is emptied while a value is typed; since the third add
        // succeeds with only name and value, this field is otherwise filled by the dialog, and
        // emptying it gets the value message.
        digita(R.id.txtQuantidadeMinima, "");
        ok("Informe o valor do produto.");
        assertNull(linha(rv, "Água"));

        tela.findViewById(R.id.btnAddProduto).performClick();
        digita(R.id.txtNomeProduto, "Água");
        digita(R.id.txtValorProduto, "4.5");
        ok("Produto Incluído.");
        // 4.5 shows unchanged as 4.5, while 5 typed in the edit shows as 5.0.
        assertTrue(textos(linha(rv, "Água")).contains("|4.5|"));

        escolhe(rv, "Água", 0);
        digita(R.id.txtValorProduto, "5");
        // Type position 1 shows in the row as Cozinha.
        seleciona(R.id.spTipoProduto, 1);
        ok("Produto Alterado.");
        String t = textos(linha(rv, "Água"));
        assertTrue(t, t.contains("|5.0|") && t.contains("|Cozinha|"));

        escolhe(rv, "Água", 1);
        ok("Produto Excluído.");
        assertNull(linha(rv, "Água"));
    }

    // The key-tag product (id 1) cannot be deleted.
    @Test
    public void naoExcluiTagChaveiro() {
        login("evento");
        ListaProdutosActivity tela = start(ListaProdutosActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvProdutos);
        // Item 1 is delete; the toast explains the refusal and the Cartão row must still be
        // listed.
        escolhe(rv, "Cartão", 1);
        assertEquals("Não é possivel excluir a Tag Chaveiro.", lastToast());
        assertNotNull(linha(rv, "Cartão"));
    }
}
