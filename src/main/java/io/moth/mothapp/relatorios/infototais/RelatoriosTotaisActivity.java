/*
 * Lists the totals reports the employee can open and routes a tap to the matching detail screen.
 * The entries depend on a stored database-type preference: Caixa is always present, while Portaria
 * and Veículos appear only when that value is 0. Tapping an entry opens a chooser dialog. Its
 * options either open a category-specific activity or open the shared currency activity with a
 * tipoMoeda extra of 0, 1 or 2 set by the category.
 */
package io.moth.mothapp.relatorios.infototais;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListViewCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import io.moth.mothapp.R;

import java.util.ArrayList;
import java.util.List;

public class RelatoriosTotaisActivity extends AppCompatActivity {

    //Views
    private ListViewCompat lvRelatorios;
    /**
     * Built over relatorios in events(), so the list order decides which position each report
     * gets.
     */
    private ArrayAdapter<String> adapter;

    //Variáveis
    Integer iTipoBdFuncionario;
    /**
     * Order matters: the click listener assumes Caixa at 0, Portaria at 1 and Veículos at 2.
     */
    private List<String> relatorios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistainfototais);
        findViews();
        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void events(){

        SharedPreferences prefs = getSharedPreferences("tipoBdFuncionario", MODE_PRIVATE);
        // Defaults to 0 when nothing is stored, so in that case all three reports are listed.
        iTipoBdFuncionario = prefs.getInt("tipoBdFuncionario", 0);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Relatórios - Totais");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        relatorios = new ArrayList<>();

        relatorios.add("Caixa");
        // With any other value the list holds only Caixa, so cases 1 and 2 of the click switch
        // cannot be reached.
        if (iTipoBdFuncionario == 0) {
            relatorios.add("Portaria");
            relatorios.add("Veículos");
        }

        adapter = new ArrayAdapter<>(RelatoriosTotaisActivity.this, android.R.layout.simple_list_item_1, relatorios);
        lvRelatorios.setAdapter(adapter);

        lvRelatorios.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on list position, not on the item text, so it must stay in step with
                // the order items are added above.
                switch (position){
                    case 0: //Caixa
                        // The order of these labels must match the cases of the inner switch,
                        // which also dispatches on index.
                        final CharSequence[] items = {"Local", "Moeda", "Tipo"};

                        AlertDialog.Builder builder = new AlertDialog.Builder(RelatoriosTotaisActivity.this, R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Selecione uma ação");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                switch (item){
                                    case 0: //Local
                                        // The intent's context is the application, but
                                        // startActivity is called on this activity, so the new
                                        // screen joins this task.
                                        startActivity(new Intent(getApplicationContext(), InfoTotaisLocalActivity.class));
                                        break;
                                    case 1: //Moeda
                                        Intent intentMoeda = new Intent(getApplicationContext(), InfoTotaisMoedaAcitivity.class);
                                        Bundle params = new Bundle();
                                        // Caixa passes 0; Portaria passes 1 and Veículos 2, all to
                                        // the same InfoTotaisMoedaAcitivity.
                                        params.putInt("tipoMoeda", 0);
                                        intentMoeda.putExtras(params);
                                        startActivity(intentMoeda);
                                        break;
                                    case 2: //Tipo
                                        startActivity(new Intent(getApplicationContext(), InfoTotaisTipoAcitivity.class));
                                        break;
                                }
                            }
                        });

                        builder.show();
                        break;
                    case 1: //Portaria
                        final CharSequence[] itemsPortaria = {"Moeda", "Tipo"};

                        AlertDialog.Builder builderPortaria = new AlertDialog.Builder(RelatoriosTotaisActivity.this, R.style.AppCompatAlertDialogStyle);
                        builderPortaria.setTitle("Selecione uma ação");
                        builderPortaria.setItems(itemsPortaria, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                switch (item){

                                    case 0: //Moeda
                                        Intent intentMoeda = new Intent(getApplicationContext(), InfoTotaisMoedaAcitivity.class);
                                        Bundle params = new Bundle();
                                        params.putInt("tipoMoeda", 1);
                                        intentMoeda.putExtras(params);
                                        startActivity(intentMoeda);
                                        break;
                                    case 1: //Tipo
                                        // Portaria's Tipo opens its own activity, not
                                        // InfoTotaisTipoAcitivity as Caixa does.
                                        startActivity(new Intent(getApplicationContext(), InfoTotaisPortariaActivity.class));
                                        break;
                                }
                            }
                        });

                        builderPortaria.show();
                        break;
                    case 2: //Veículos
                        // Vehicles offer only two options, so the inner switch has no Local case.
                        final CharSequence[] itemsVeiculos = {"Moeda", "Tipo"};

                        AlertDialog.Builder builderVeiculos = new AlertDialog.Builder(RelatoriosTotaisActivity.this, R.style.AppCompatAlertDialogStyle);
                        builderVeiculos.setTitle("Selecione uma ação");
                        builderVeiculos.setItems(itemsVeiculos, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                switch (item){
                                    case 0: //Moeda
                                        Intent intentMoeda = new Intent(getApplicationContext(), InfoTotaisMoedaAcitivity.class);
                                        Bundle params = new Bundle();
                                        params.putInt("tipoMoeda", 2);
                                        intentMoeda.putExtras(params);
                                        startActivity(intentMoeda);
                                        break;
                                    case 1: //Tipo
                                        // InfoTotaisVeiculosActivity opens its period filter as
                                        // soon as it starts, before loading anything.
                                        startActivity(new Intent(getApplicationContext(), InfoTotaisVeiculosActivity.class));
                                        break;
                                }
                            }
                        });

                        builderVeiculos.show();
                        break;
                }

            }
        });
    }

    private void findViews(){
        // Must run before events, which sets the adapter and click listener on lvRelatorios.
        lvRelatorios = (ListViewCompat) findViewById(R.id.lvTotais);
    }

}
