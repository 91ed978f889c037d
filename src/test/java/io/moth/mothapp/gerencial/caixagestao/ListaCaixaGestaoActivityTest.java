/*
 * Tests the register session screen: opening a session, the closing summary, deleting a session,
 * and the case where the register list did not load. Sessions, credits and withdrawals are seeded
 * through the service with the GerencialTestBase helpers before the screen starts, and
 * rvCaixaGestao is read back as pipe-joined texts. The last test stops ws and starts a new
 * MothWebService on 8080 in its place, so later calls reach a running service.
 */
package io.moth.mothapp.gerencial.caixagestao;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.gerencial.GerencialTestBase;
import io.moth.stub.MothWebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ListaCaixaGestaoActivityTest extends GerencialTestBase {

    /** Open a session (its value asked for), compute and confirm its closing, then delete another one. */
    @Test
    public void abreFechaExcluiSessao() {
        login("evento");
        // Register 1 already exists, since sessions below use idCaixa 1, so these 126 push Caixa
        // Bar to id 128, past the Integer cache range that ends at 127; the withdrawal below
        // refers to it as 128.
        salva("caixas", "caixa", "{\"nomeCaixa\":\"Inativo\",\"ativo\":0,\"tipoCaixa\":0}", 126);
        caixa("Caixa Bar", true);
        // A session on register 1 opening at 7.0 exists before the screen loads; it is the one
        // deleted at the end.
        ws(1, "caixasgestao/save", "caixagestao", "{\"idCaixa\":1,\"valorAbertura\":7.0}");
        ListaCaixaGestaoActivity a = start(ListaCaixaGestaoActivity.class, null);

        // Nothing typed, so the opening value is asked for; the next try gets the same message
        // from '.'.
        a.btnAddAberturaCaixa.performClick();
        ok("Informe o valor de abertura.");
        a.btnAddAberturaCaixa.performClick();
        digita(R.id.txtValorAbertura, ".");
        ok("Informe o valor de abertura.");
        a.btnAddAberturaCaixa.performClick();
        // The dialog fills in the current date and time as dd/MM/20yy HH:mm:ss.
        assertTrue(textos(dialog().findViewById(R.id.txtDataAbertura)).matches("\\|\\d\\d/\\d\\d/20\\d\\d \\d\\d:\\d\\d:\\d\\d\\|"));
        seleciona(R.id.spCaixaGestao, 1);
        digita(R.id.txtValorAbertura, "100");
        ok("Caixa Aberto.");
        assertTrue(textos(a.rvCaixaGestao), textos(a.rvCaixaGestao).matches("\\|Caixa\\|.*\\|Caixa Bar\\|.*\\|R\\$ 100.0\\|\\|\\|"));

        // Two credits on card c1 by employee 1, who has access to Caixa Bar: 30 with tipoPagamento
        // 0, shown as Dinheiro, and 20 with 1, shown as Cartão.
        credito("c1", 30.0, 0);
        credito("c1", 20.0, 1);
        ws(1, "sangrias/save", "sangria", "{\"idCaixa\":128,\"idFuncionario\":1,\"valorSangria\":5.0,\"obsSangria\":\"Troco\"}");
        escolhe(a.rvCaixaGestao, "R$ 100.0", 0);
        String f = textos(dialog().getWindow().getDecorView());
        // Closing value = opening 100 + takings 50 (30 cash + 20 card) - withdrawal 5 = 125.
        assertTrue(f, f.contains("|Caixa: Caixa Bar|Valor: R$ 100.0|") && f.contains("|Entrada: R$ 50.0|Dinheiro: R$ 30.0|"
                + "Cartão: R$ 20.0|Sangria: R$ 5.0|Valor: R$ 125.0|"));
        ok("Caixa Fechado.");
        assertTrue(textos(a.rvCaixaGestao).contains("|R$ 125.0|"));
        // Touching a closed session gives a message instead of the closing dialog.
        toque(a.rvCaixaGestao, "R$ 125.0");
        assertEquals("O Caixa encontra-se fechado.", lastToast());

        // Item 1 on the 7.0 session deletes it, leaving the 125.0 one.
        escolhe(a.rvCaixaGestao, "R$ 7.0", 1);
        assertEquals("Gestão de Caixa Excluído.", lastToast());
        assertFalse(textos(a.rvCaixaGestao).contains("R$ 7.0"));
    }

    /** A session's closing counts only its register's takings (by the employees with access) and withdrawals. */
    @Test
    public void fechamentoSoDoProprioCaixa() {
        login("evento");
        // Caixa 2 gets id 2 and no employee access, so employee 1's credit counts for register 1
        // only.
        caixa("Caixa 2", false);
        ws(1, "caixasgestao/save", "caixagestao", "{\"idCaixa\":1,\"valorAbertura\":0.0}");
        ws(1, "caixasgestao/save", "caixagestao", "{\"idCaixa\":2,\"valorAbertura\":10.0}");
        credito("c1", 30.0, 0);
        ws(1, "sangrias/save", "sangria", "{\"idCaixa\":1,\"valorSangria\":5.0,\"obsSangria\":\"a\"}");
        ws(1, "sangrias/save", "sangria", "{\"idCaixa\":2,\"valorSangria\":7.0,\"obsSangria\":\"b\"}");
        ListaCaixaGestaoActivity a = start(ListaCaixaGestaoActivity.class, null);

        escolhe(a.rvCaixaGestao, "R$ 0.0", 0);
        String f = textos(dialog().getWindow().getDecorView());
        // Register 1: 0 + 30 - 5 = 25; register 2 below: 10 + 0 - 7 = 3, so neither session picks
        // up the other's credit or withdrawal.
        assertTrue(f, f.contains("|Entrada: R$ 30.0|Dinheiro: R$ 30.0|Cartão: R$ 0.0|Sangria: R$ 5.0|Valor: R$ 25.0|"));
        escolhe(a.rvCaixaGestao, "R$ 10.0", 0);
        f = textos(dialog().getWindow().getDecorView());
        assertTrue(f, f.contains("|Entrada: R$ 0.0|Dinheiro: R$ 0.0|Cartão: R$ 0.0|Sangria: R$ 7.0|Valor: R$ 3.0|"));
    }

    /** When the register list failed to load (the service was down), opening a session asks for the register. */
    @Test
    public void semListaDeCaixasPedeOCaixa() {
        login("evento");
        // With the service stopped, the register list load fails when the screen starts; the
        // service is started again before the click.
        ws.stop();
        ListaCaixaGestaoActivity a = start(ListaCaixaGestaoActivity.class, null);
        ws = MothWebService.start(8080);
        a.btnAddAberturaCaixa.performClick();
        digita(R.id.txtValorAbertura, "100");
        ok("Informe o caixa.");
    }
}
