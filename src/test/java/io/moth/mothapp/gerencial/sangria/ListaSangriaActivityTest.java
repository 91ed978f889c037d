package io.moth.mothapp.gerencial.sangria;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.gerencial.GerencialTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ListaSangriaActivityTest extends GerencialTestBase {

    /** Add a withdrawal (named after its register, id of 128 or more), edit it (its date kept), delete it. */
    @Test
    public void incluiAlteraExcluiSangria() {
        login("evento");
        salva("caixas", "caixa", "{\"nomeCaixa\":\"Inativo\",\"ativo\":0,\"tipoCaixa\":0}", 126);
        caixa("Caixa Bar", true);
        ListaSangriaActivity a = start(ListaSangriaActivity.class, null);

        a.btnAddSangria.performClick();
        seleciona(R.id.spSangriaCaixa, 1);
        digita(R.id.txtValorSangria, "15");
        digita(R.id.txtObsSangria, "Troco");
        ok("Sangria Incluída.");
        String linha = textos(a.rvSangria);
        assertTrue(linha, linha.matches("\\|R\\$ 15.0\\|\\d\\d/\\d\\d/20\\d\\d \\d\\d:\\d\\d:\\d\\d\\|Caixa Bar\\|Troco\\|"));

        escolhe(a.rvSangria, "Troco", 0);
        digita(R.id.txtValorSangria, "20.5");
        ok("Sangria Alterada.");
        assertEquals(linha.replace("15.0", "20.5"), textos(a.rvSangria));

        escolhe(a.rvSangria, "Troco", 1);
        assertEquals("Sangria Excluída.", lastToast());
        assertEquals("|R$ 0.0|Não possui sangrias cadastradas.|||", textos(a.rvSangria));
    }

    /** Only the administrator (employee 1) may edit or delete a withdrawal. */
    @Test
    public void outroFuncionarioNaoAlteraNemExclui() {
        login("evento");
        ws(1, "sangrias/save", "sangria", "{\"idCaixa\":1,\"idFuncionario\":1,\"valorSangria\":5.0,\"obsSangria\":\"Troco\"}");
        setPerm("idFuncionario", 2);
        ListaSangriaActivity a = start(ListaSangriaActivity.class, null);

        for (int acao = 0; acao < 2; acao++) {
            toque(a.rvSangria, "Troco");
            item(acao);
            assertEquals("Apenas o Administrador pode editar/excluir.", lastToast());
        }
        assertTrue(ws(1, "sangrias/list", "tipo", "0").contains("\"valorSangria\":5.0"));
    }

    /** A value that is no plain decimal is refused as missing; with the register list not loaded, the register is asked for. */
    @Test
    public void valorInvalidoOuSemCaixaNaoSalva() {
        login("evento");
        ListaSangriaActivity a = start(ListaSangriaActivity.class, null);
        for (String v : new String[]{".", "15,5"}) {
            a.btnAddSangria.performClick();
            digita(R.id.txtValorSangria, v);
            digita(R.id.txtObsSangria, "Troco");
            ok("Informe o valor da sangria.");
        }
        assertEquals("[]", ws(1, "sangrias/list", "tipo", "0"));

        setPerm("bdFuncionario", 9); // a database the service does not know: the loads fail
        a = start(ListaSangriaActivity.class, null);
        a.btnAddSangria.performClick();
        digita(R.id.txtValorSangria, "15");
        digita(R.id.txtObsSangria, "Troco");
        ok("Informe o caixa da sangria.");
    }
}
