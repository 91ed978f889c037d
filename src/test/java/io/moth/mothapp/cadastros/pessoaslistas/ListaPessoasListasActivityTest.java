package io.moth.mothapp.cadastros.pessoaslistas;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.listasportaria.ListasPortaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListaPessoasListasActivityTest extends AppTestBase {

    // A person without a name is refused; then one is added to the second door list, edited (the
    // dialog shows her own list, so OK keeps her there) and deleted.
    @Test
    public void cadastraAlteraExcluiPessoa() {
        ws(1, "listasportaria/save", "listasportaria", "{idTipoIngresso:1,ativo:1,descricao:'Amigos'}");
        ws(1, "listasportaria/save", "listasportaria", "{idTipoIngresso:1,ativo:1,descricao:'Imprensa'}");
        login("evento");
        ListaPessoasListasActivity tela = start(ListaPessoasListasActivity.class, null);
        RecyclerView rv = tela.findViewById(R.id.rvPessoasListas);
        tela.findViewById(R.id.btnAddPessoaLista).performClick();
        digita(R.id.txtQuantidadePessoaLista, "2");
        ok("Informe o nome da pessoa.");

        tela.findViewById(R.id.btnAddPessoaLista).performClick();
        Spinner lista = dialog().findViewById(R.id.spListaPortaria);
        lista.setSelection(1);
        String nomeLista = lista.getSelectedItem().toString();
        digita(R.id.txtNomePessoaLista, "Ana");
        digita(R.id.txtQuantidadePessoaLista, "2");
        digita(R.id.txtCPFPessoaLista, "12345678901");
        ok("Pessoa Incluída.");
        String t = textos(linha(rv, "Ana"));
        assertTrue(t, t.contains("|Qtde: 2|") && t.contains("|" + nomeLista + "|"));

        escolhe(rv, "Ana", 0);
        assertEquals("123.456.789-01", texto(R.id.txtCPFPessoaLista));
        digita(R.id.txtQuantidadePessoaLista, "3");
        ok("Pessoa Alterada.");
        t = textos(linha(rv, "Ana"));
        assertTrue(t, t.contains("|Qtde: 3|") && t.contains("|" + nomeLista + "|"));

        escolhe(rv, "Ana", 1);
        ok("Pessoa Lista Excluída.");
        assertNull(linha(rv, "Ana"));
    }

    // The door lists did not load (the service failed): OK on a new person is refused, no crash.
    @Test
    public void semListasRecusaPessoa() {
        login("evento");
        setPerm("bdFuncionario", 99);
        ListaPessoasListasActivity tela = start(ListaPessoasListasActivity.class, null);
        assertEquals("Ocorreu um erro.", lastToast());
        tela.findViewById(R.id.btnAddPessoaLista).performClick();
        digita(R.id.txtNomePessoaLista, "Ana");
        digita(R.id.txtQuantidadePessoaLista, "2");
        ok("Informe a lista da pessoa.");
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
