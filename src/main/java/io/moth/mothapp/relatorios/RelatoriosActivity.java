/*
 * Shows a fixed menu of four report names and opens the matching report screen when one is tapped.
 * onCreate inflates the layout and runs findViews before events, because events sets the adapter
 * and click listener on lvRelatorios and needs that view already found. events also turns on the
 * action bar's Up button, and onOptionsItemSelected answers that button by behaving like Back.
 */
package io.moth.mothapp.relatorios;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListViewCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import io.moth.mothapp.R;
import io.moth.mothapp.relatorios.infoestoque.InfoEstoqueActivity;
import io.moth.mothapp.relatorios.infofechamento.InfoFechamentoActivity;
import io.moth.mothapp.relatorios.infoitens.InfoItensActivity;
import io.moth.mothapp.relatorios.infototais.RelatoriosTotaisActivity;

import java.util.ArrayList;
import java.util.List;

public class RelatoriosActivity extends AppCompatActivity {

    private ListViewCompat lvRelatorios;
    private List<String> relatorios;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistarelatorios);

        findViews();
        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in events. Any other menu id goes to the
        // default handling.
        switch (item.getItemId()) {
            // respond to menu item selection
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void events() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Relatórios");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The order of these strings defines the list positions that the click switch relies on.
        // Inserting or reordering an entry means renumbering the cases below to match.
        relatorios = new ArrayList<>();
        relatorios.add("Estoque");
        relatorios.add("Fechamentos Caixas");
        relatorios.add("Saída Itens");
        relatorios.add("Totais");

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, relatorios);
        lvRelatorios.setAdapter(adapter);

        lvRelatorios.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // i is the tapped row's position in relatorios. For example, tapping "Saída Itens"
                // gives 2 and opens InfoItensActivity. A position with no case does nothing.
                switch (i) {
                    case 0: //Estoque
                        startActivity(new Intent(getApplicationContext(), InfoEstoqueActivity.class));
                        break;
                    case 1: //Fechamento Caixas
                        startActivity(new Intent(getApplicationContext(), InfoFechamentoActivity.class));
                        break;
                    case 2: //Itens saídos
                        startActivity(new Intent(getApplicationContext(), InfoItensActivity.class));
                        break;
                    case 3: //Totais
                        startActivity(new Intent(getApplicationContext(), RelatoriosTotaisActivity.class));
                        break;
                }

            }
        });

    }

    private void findViews() {
        lvRelatorios = (ListViewCompat) findViewById(R.id.lvRelatorios);
    }
}
