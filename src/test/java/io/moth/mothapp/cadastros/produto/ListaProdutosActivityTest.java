package io.moth.mothapp.cadastros.produto;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.CadastroTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaProdutosActivityTest extends CadastroTestBase {

    // Job 18: a product without a value is refused; one with only its name and value typed is added,
    // then edited and deleted.
    @Test
    public void cadastraAlteraExcluiProduto() {
        login("bar");
        ListaProdutosActivity tela = start(ListaProdutosActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvProdutos);
        tela.findViewById(R.id.btnAddProduto).performClick();
        type(dialog(), R.id.txtNomeProduto, "Água");
        okToast("Informe o valor do produto.");

        tela.findViewById(R.id.btnAddProduto).performClick();
        AlertDialog d = dialog();
        type(d, R.id.txtNomeProduto, "Água");
        type(d, R.id.txtValorProduto, "4.5");
        okToast("Produto Incluído.");
        assertTrue(shows(row(rv, "Água"), "4.5"));

        escolhe(rv, "Água", 0);
        d = dialog();
        type(d, R.id.txtValorProduto, "5");
        ((Spinner) d.findViewById(R.id.spTipoProduto)).setSelection(1);
        okToast("Produto Alterado.");
        assertTrue(shows(row(rv, "Água"), "5.0") && shows(row(rv, "Água"), "Cozinha"));

        escolhe(rv, "Água", 1);
        okToast("Produto Excluído.");
        assertNull(row(rv, "Água"));
    }

    // The key-tag product (id 1) cannot be deleted.
    @Test
    public void naoExcluiTagChaveiro() {
        login("evento");
        ListaProdutosActivity tela = start(ListaProdutosActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvProdutos);
        escolhe(rv, "Cartão", 1);
        assertEquals("Não é possivel excluir a Tag Chaveiro.", lastToast());
        assertNotNull(row(rv, "Cartão"));
    }
}
