/*
 * Shows the management menu as a plain list and opens the chosen screen when an entry is tapped. A
 * whole number saved in shared preferences decides whether "Clientes" is the first entry. The same
 * number is then used to turn a tapped position into the right activity. onCreate finds the list
 * view first and then fills it, because filling it needs that view.
 */
package io.moth.mothapp.gerencial;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListViewCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import io.moth.mothapp.R;
import io.moth.mothapp.gerencial.caixagestao.ListaCaixaGestaoActivity;
import io.moth.mothapp.gerencial.clientes.ClientesActivity;
import io.moth.mothapp.gerencial.entradaprodutos.ListaEntradaProdutosActivity;
import io.moth.mothapp.gerencial.sangria.ListaSangriaActivity;

import java.util.ArrayList;
import java.util.List;

public class GerencialActivity extends AppCompatActivity {
    private ListViewCompat lvGerencial;
    private ArrayAdapter<String> adapter;
    private List<String> gerencias;
    /**
     * Read once in events() and used both to build the list and to map taps, so the two always
     * agree for the life of this screen.
     */
    Integer iTipoBdFuncionario;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistagerencial);

        // Must run before events(), which sets the adapter on lvGerencial; in the other order the
        // list view is still null.
        findViews();
        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow closes this screen the same way the back key does.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void events() {
        SharedPreferences sp = getSharedPreferences("tipoBdFuncionario", MODE_PRIVATE);
        // Falls back to 0 when the key has never been stored, so the list then includes
        // "Clientes".
        iTipoBdFuncionario = sp.getInt("tipoBdFuncionario",0);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Gerencial");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gerencias = new ArrayList<>();
        // With the value 0 the list has four entries; with any other value, e.g. 1, it has three
        // and every later entry moves up one position.
        if(iTipoBdFuncionario == 0){
            gerencias.add("Clientes");
        }
        gerencias.add("Entrada Produtos");
        gerencias.add("Gestão Caixa");
        gerencias.add("Sangria Caixa");

        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, gerencias);
        lvGerencial.setAdapter(adapter);
        lvGerencial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each switch must match the order of the list built above: with 0, position 1 is
                // "Entrada Produtos", otherwise that entry is position 0. Adding or reordering
                // entries means updating both the list and both switches.
                if(iTipoBdFuncionario == 0){
                    switch (position) {
                        case 0:
                            startActivity(new Intent(getApplicationContext(), ClientesActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(getApplicationContext(), ListaEntradaProdutosActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(getApplicationContext(), ListaCaixaGestaoActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(getApplicationContext(), ListaSangriaActivity.class));
                            break;
                    }
                }else{
                    switch (position) {
                        case 0:
                            startActivity(new Intent(getApplicationContext(), ListaEntradaProdutosActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(getApplicationContext(), ListaCaixaGestaoActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(getApplicationContext(), ListaSangriaActivity.class));
                            break;
                    }
                }

            }
        });
    }

    private void findViews() {
        // The view with this id must be a ListViewCompat, or the cast throws ClassCastException.
        lvGerencial = (ListViewCompat) findViewById(R.id.lvGerencial);
    }


}
