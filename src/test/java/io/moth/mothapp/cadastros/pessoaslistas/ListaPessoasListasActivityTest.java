package io.moth.mothapp.cadastros.pessoaslistas;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.CadastroTestBase;
import io.moth.mothapp.cadastros.listasportaria.ListasPortaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaPessoasListasActivityTest extends CadastroTestBase {

    // Job 17: a person without a name is refused; then one is added to the second door list, edited (the
    // dialog shows her own list, so OK keeps her there) and deleted.
    @Test
    public void cadastraAlteraExcluiPessoa() throws Exception {
        salva("listasportaria", "{idTipoIngresso:1,ativo:1,descricao:'Amigos'}");
        salva("listasportaria", "{idTipoIngresso:1,ativo:1,descricao:'Imprensa'}");
        login("evento");
        ListaPessoasListasActivity tela = start(ListaPessoasListasActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvPessoasListas);
        tela.findViewById(R.id.btnAddPessoaLista).performClick();
        type(dialog(), R.id.txtQuantidadePessoaLista, "2");
        okToast("Informe o nome da pessoa.");

        tela.findViewById(R.id.btnAddPessoaLista).performClick();
        AlertDialog d = dialog();
        Spinner lista = d.findViewById(R.id.spListaPortaria);
        lista.setSelection(1);
        String nomeLista = lista.getSelectedItem().toString();
        type(d, R.id.txtNomePessoaLista, "Ana");
        type(d, R.id.txtQuantidadePessoaLista, "2");
        type(d, R.id.txtCPFPessoaLista, "12345678901");
        okToast("Pessoa Incluída.");
        assertTrue(shows(row(rv, "Ana"), "Qtde: 2") && shows(row(rv, "Ana"), nomeLista));

        escolhe(rv, "Ana", 0);
        d = dialog();
        assertEquals("123.456.789-01", ((EditText) d.findViewById(R.id.txtCPFPessoaLista)).getText().toString());
        type(d, R.id.txtQuantidadePessoaLista, "3");
        okToast("Pessoa Alterada.");
        assertTrue(shows(row(rv, "Ana"), "Qtde: 3") && shows(row(rv, "Ana"), nomeLista));

        escolhe(rv, "Ana", 1);
        okToast("Pessoa Lista Excluída.");
        assertNull(row(rv, "Ana"));
    }

    // The person's list is found by the value of its id: 300 boxed twice gives two Integer objects.
    @Test
    public void mostraListaDeIdAlto() {
        AdapterListaPessoasListas adapter = new AdapterListaPessoasListas(
                Collections.singletonList(new PessoasListas(1, 300, 1, "Ana", "")),
                Collections.singletonList(new ListasPortaria(300, 1, 1, "VIP")));
        AdapterListaPessoasListas.MyViewHolder linha =
                adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(linha, 0);
        assertEquals("VIP", linha.txtListaPortaria.getText().toString());
    }
}
