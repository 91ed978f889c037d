/*
 * Robolectric tests of the register closing report. Register sessions are opened, credited,
 * withdrawn from and closed through ws. After a period is picked with filtro, the screen's list
 * text is matched. Rows are grouped by register name, and dates are matched by pattern because
 * sessions without a given date carry the current time.
 */
package io.moth.mothapp.relatorios.infofechamento;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.gerencial.GerencialTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoFechamentoActivityTest extends GerencialTestBase {

    /** Today's sessions by register name: opening, takings, withdrawals, and the closing once closed. */
    @Test
    public void fechamentosPorCaixa() {
        login("evento");
        caixa("Bar", false);
        ws(1, "caixasgestao/save", "caixagestao", "{\"idCaixa\":1,\"valorAbertura\":100.0}");
        // Register 2, the Bar register added just above, is opened with 20; the expected text
        // lists it before Caixa, register 1.
        ws(1, "caixasgestao/save", "caixagestao", "{\"idCaixa\":2,\"valorAbertura\":20.0}");
        credito("c1", 30.0, 0);
        ws(1, "sangrias/save", "sangria", "{\"idCaixa\":1,\"valorSangria\":5.0,\"obsSangria\":\"Troco\"}");
        // Only session 1 is closed, so only the Caixa row has a closing; 125.0 equals 100 opening
        // + 30 taken − 5 withdrawn.
        ws(1, "caixasgestao/upd", "caixagestao", "{\"idCaixaGestao\":1,\"dataFechamento\":\"\",\"valorFechamento\":125.0}");
        InfoFechamentoActivity a = start(InfoFechamentoActivity.class, null);
        filtro(0);

        // Matches one date cell such as |dd/mm/20yy hh:mm:ss|. The Bar session is still open, so
        // its row leaves blank cells where the closing date and Fe would go.
        String d = "\\|\\d\\d/\\d\\d/20\\d\\d \\d\\d:\\d\\d:\\d\\d\\|";
        String t = textos(a.rvInfoFechamento);
        assertTrue(t, t.matches("\\|Bar" + d + "Ab: R\\$ 20.0\\|Cx: R\\$ 0.0\\|Sa: R\\$ 0.0\\|\\|\\|Caixa" + d
                + "Ab: R\\$ 100.0\\|Cx: R\\$ 30.0\\|Sa: R\\$ 5.0" + d + "Fe: R\\$ 125.0\\|"));
    }

    /** The period filter leaves out sessions opened before it; the menu opens it again. */
    @Test
    public void filtroDeixaForaSessoesAntigas() {
        login("evento");
        // This session carries an explicit 2020 opening date, so a period of today leaves it out.
        ws(1, "caixasgestao/save", "caixagestao", "{\"idCaixa\":1,\"dataAbertura\":\"01/01/2020 08:00:00\",\"valorAbertura\":50.0}");
        ws(1, "caixasgestao/save", "caixagestao", "{\"idCaixa\":1,\"valorAbertura\":100.0}");
        InfoFechamentoActivity a = start(InfoFechamentoActivity.class, null);
        filtro(5);
        assertTrue(textos(a.rvInfoFechamento).contains("|01/01/2020 08:00:00|Ab: R$ 50.0|"));
        assertTrue(textos(a.rvInfoFechamento).contains("|Ab: R$ 100.0|"));

        // The filters menu item reopens the period dialog, and filtro(0) narrows the list to
        // today.
        shadowOf(a).clickMenuItem(R.id.filtros);
        filtro(0);
        assertTrue(textos(a.rvInfoFechamento).contains("|Ab: R$ 100.0|"));
        assertEquals(-1, textos(a.rvInfoFechamento).indexOf("R$ 50.0"));
    }
}
