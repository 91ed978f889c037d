/*
 * Robolectric tests of the totals reports and of the screen that chooses among them. totais opens
 * a report with a tipoMoeda extra, picks the period and returns all of the window's text, keeping
 * the activity in tela so a test can reopen its filter menu. One test walks each chooser option to
 * the activity and tipoMoeda it opens. The others seed a day of cash and card credits, bar and
 * kitchen sales, consumption, gate tickets and vehicles, then check each report's figures,
 * formatting with cents, and zeros for an empty period.
 */
package io.moth.mothapp.relatorios.infototais;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.produto.Produto;
import io.moth.mothapp.gerencial.GerencialTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoTotaisTest extends GerencialTestBase {

    /**
     * The activity last opened by totais; periodoSemDadosZeraOTotal uses it to click the filters
     * menu.
     */
    private Activity tela;

    /** Opens a totals screen, picks the period (0 Hoje) and returns every text it shows, its title first. */
    private String totais(Class<? extends Activity> c, int tipoMoeda, int periodo) {
        Bundle b = new Bundle();
        b.putInt("tipoMoeda", tipoMoeda);
        tela = start(c, b);
        filtro(periodo);
        return textos(tela.getWindow().getDecorView());
    }

    /** The chooser: Caixa → Local, Moeda, Tipo; Portaria → Moeda, Tipo; Veículos → Moeda, Tipo. */
    @Test
    public void escolhaDosTotais() {
        login("evento");
        RelatoriosTotaisActivity a = start(RelatoriosTotaisActivity.class, null);
        ListView lista = a.findViewById(R.id.lvTotais);
        // Each case holds the list position, the dialog item, the expected activity and the
        // expected tipoMoeda, where -1 means no extras. Moeda receives 0 from Caixa, 1 from
        // Portaria and 2 from Veículos.
        Object[][] casos = {{0, 0, InfoTotaisLocalActivity.class, -1}, {0, 1, InfoTotaisMoedaAcitivity.class, 0},
                {0, 2, InfoTotaisTipoAcitivity.class, -1}, {1, 0, InfoTotaisMoedaAcitivity.class, 1},
                {1, 1, InfoTotaisPortariaActivity.class, -1}, {2, 0, InfoTotaisMoedaAcitivity.class, 2},
                {2, 1, InfoTotaisVeiculosActivity.class, -1}};
        for (Object[] c : casos) {
            lista.performItemClick(null, (int) c[0], 0);
            item((int) c[1]);
            Intent i = aberta(a, (Class<?>) c[2]);
            // Bundle.getInt returns 0 for a missing key, so an intent without extras maps to -1 to
            // keep it apart from tipoMoeda 0.
            assertEquals(c[3], i.getExtras() == null ? -1 : i.getExtras().getInt("tipoMoeda"));
        }
    }

    /** The figures of the day: by place, by payment (caixa, portaria, veículos), by type, per ticket and
     *  vehicle type (description and figures side by side, row for row). */
    @Test
    public void totaisDoDia() {
        login("evento");
        ws(1, "produtos/save", "produto", new Produto(0, 1, "Cerveja", "0", 8.0, 0.0, 0, 4.0, 1.0, 1.0, 1, 0));
        ws(1, "produtos/save", "produto", new Produto(0, 1, "Porção", "0", 30.0, 0.0, 1, 0.0, 1.0, 1.0, 0, 0));
        // 100 in cash on c1 and 40 by card on c2 give the caixa payment figures 100.00 / 40.00 /
        // 140.00.
        credito("c1", 100.0, 0);
        credito("c2", 40.0, 1);
        // A consumption entry of 20 gives CONSUMAÇÃO 20.00; added to CAIXA 140.00 it makes the
        // type TOTAL of 160.00.
        ws(1, "comandas/upd", "comanda", "{\"idComanda\":1}", "entrada", "{\"idFuncionario\":1,\"consuma\":1,\"valorEntrada\":20.0}");
        venda(1, 2, 2, 16.0);
        // The Porção is the only product saved with 1 in the seventh constructor slot, and its
        // 30.00 is the whole COZINHA figure.
        venda(1, 3, 1, 30.0);
        ws(1, "tipoingresso/save", "tipoingresso", "{\"ativo\":1,\"descricao\":\"Inteira\",\"valor\":20.0}");
        // Two tickets in cash and one by card, all at 20.0: DINHEIRO 40.00, CARTÃO 20.00, and Qtde
        // 3 for 60.00.
        ws(1, "portaria/save", "portaria", "[{\"idTipoIngresso\":1,\"quantidade\":2,\"tipoPagamento\":0,\"idFuncionario\":1},"
                + "{\"idTipoIngresso\":1,\"quantidade\":1,\"tipoPagamento\":1,\"idFuncionario\":1}]");
        ws(1, "tipoveiculos/save", "tipoveiculos", "{\"ativoTipoVeiculo\":1,\"nomeTipoVeiculo\":\"Carro\",\"valorTipoVeiculo\":15.0}");
        // One car at 15.0 paid by card gives the vehicle figures 0.00 / 15.00 / 15.00.
        ws(1, "veiculos/save", "veiculos", "{\"idTipoVeiculo\":1,\"quantidade\":1,\"tipoPagamento\":1,\"idFuncionario\":1,\"placa\":\"ABC1234\"}");

        assertTrue(totais(InfoTotaisLocalActivity.class, 0, 0).contains("|BAR: R$ 26.00|COZINHA: R$ 30.00|TOTAL: R$ 56.00|"));
        assertTrue(totais(InfoTotaisMoedaAcitivity.class, 0, 0).contains("|DINHEIRO: R$ 100.00|CARTÃO: R$ 40.00|TOTAL: R$ 140.00|"));
        assertTrue(totais(InfoTotaisMoedaAcitivity.class, 1, 0).contains("|DINHEIRO: R$ 40.00|CARTÃO: R$ 20.00|TOTAL: R$ 60.00|"));
        assertTrue(totais(InfoTotaisMoedaAcitivity.class, 2, 0).contains("|DINHEIRO: R$ 0.00|CARTÃO: R$ 15.00|TOTAL: R$ 15.00|"));
        assertTrue(totais(InfoTotaisTipoAcitivity.class, 0, 0)
                .contains("|CAIXA: R$ 140.00|CONSUMAÇÃO: R$ 20.00|ORGANIZAÇÃO: R$ 0.00|TOTAL: R$ 160.00|"));
        String t = totais(InfoTotaisPortariaActivity.class, 0, 0);
        assertTrue(t, t.contains("|Totais - Portaria|") && t.contains("|TOTAL PORTARIA: R$ 60.00|Inteira|Qtde: 3    R$ 60.00|"));
        t = totais(InfoTotaisVeiculosActivity.class, 0, 0);
        assertTrue(t, t.contains("|Totais - Veículos|") && t.contains("|TOTAL VEÍCULOS: R$ 15.00|Carro|Qtde: 1    R$ 15.00|"));
    }

    /** Vehicle types priced with cents: their total is shown to the cent, with two decimals. */
    @Test
    public void totalVeiculosComCentavos() {
        login("evento");
        ws(1, "tipoveiculos/save", "tipoveiculos", "{\"ativoTipoVeiculo\":1,\"nomeTipoVeiculo\":\"Carro\",\"valorTipoVeiculo\":10.7}");
        ws(1, "tipoveiculos/save", "tipoveiculos", "{\"ativoTipoVeiculo\":1,\"nomeTipoVeiculo\":\"Moto\",\"valorTipoVeiculo\":5.2}");
        ws(1, "veiculos/save", "veiculos", "{\"idTipoVeiculo\":1,\"quantidade\":1,\"tipoPagamento\":0,\"idFuncionario\":1,\"placa\":\"ABC1234\"}");
        ws(1, "veiculos/save", "veiculos", "{\"idTipoVeiculo\":2,\"quantidade\":1,\"tipoPagamento\":0,\"idFuncionario\":1,\"placa\":\"XYZ9876\"}");
        String t = totais(InfoTotaisVeiculosActivity.class, 0, 0);
        // 10.70 + 5.20 = 15.90. The descriptions come first and then their figures, in the same
        // row order.
        assertTrue(t, t.contains("|TOTAL VEÍCULOS: R$ 15.90|Carro|Moto|Qtde: 1    R$ 10.70|Qtde: 1    R$ 5.20|"));
    }

    /** A period with no data shows zeros, TOTAL included (not the previous period's), by place, payment and type. */
    @Test
    public void periodoSemDadosZeraOTotal() {
        login("evento");
        credito("c1", 100.0, 0);
        for (Class<? extends Activity> c : new Class[]{InfoTotaisLocalActivity.class, InfoTotaisMoedaAcitivity.class,
                InfoTotaisTipoAcitivity.class}) {
            // Today's period must show a nonzero TOTAL first, so that a zero after the filter
            // change comes from resetting.
            assertTrue(totais(c, 0, 0).matches(".*TOTAL: R\\$ [1-9].*"));
            shadowOf(tela).clickMenuItem(R.id.filtros);
            filtro(1);
            String t = textos(tela.getWindow().getDecorView());
            // A zero value must directly precede TOTAL, which itself may read 0.00 or 0.0, so a
            // TOTAL left over from the previous period fails the match.
            assertTrue(t, t.matches(".*: R\\$ 0.00\\|TOTAL: R\\$ 0.00?\\|.*"));
        }
    }
}
