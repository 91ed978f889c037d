/*
 * Shows the list of registry screens and opens the one the user taps. On creation it first binds
 * the list view, then reads two saved integers: the staff member's access level and database type.
 * The type decides which entries are listed and which switch maps a tapped position to a screen.
 * Taps are refused with a toast unless the access level is above zero. The list contents and the
 * two switch methods must stay in the same order, because only the position is passed along.
 */
package io.moth.mothapp.cadastros;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListViewCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.caixa.ListaCaixaActivity;
import io.moth.mothapp.cadastros.combos.ListaCombosActivity;
import io.moth.mothapp.cadastros.consumacao.ListaConsumacaoActivity;
import io.moth.mothapp.cadastros.funcionario.ListaFuncionariosActivity;
import io.moth.mothapp.cadastros.listasportaria.ListaPortariaActivity;
import io.moth.mothapp.cadastros.pessoaslistas.ListaPessoasListasActivity;
import io.moth.mothapp.cadastros.produto.ListaProdutosActivity;
import io.moth.mothapp.cadastros.tipoingresso.ListaTipoIngressoActivity;
import io.moth.mothapp.cadastros.tipoveiculos.ListaTipoVeiculosActivity;

import java.util.ArrayList;
import java.util.List;

public class CadastrosActivity extends AppCompatActivity {

    /*VARIAVEL ACESSO*/
    Integer iTipoBdFuncionario;
    /**
     * Both fields are read once in events. A missing preference yields 0, which means access is
     * denied and the full nine-entry list is shown.
     */
    Integer permCadastrosFuncionario;

    /*VARIAVEIS LISTA*/
    private List<String> cadastros;
    private ArrayAdapter<String> adapter;

    /*VARIAVEIS ACTIVITY*/
    private ListViewCompat lvCadastros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistacadastros);

        // findViews must run first, because events sets the adapter and the click listener on
        // lvCadastros.
        findViews();
        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in events arrives here as the home id and is handled like the
            // back key, closing this screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void events() {
        //PEGA PERMISSODA SOBRE OS CADASTROS
        SharedPreferences prefs;
        // Each value lives in its own preferences file whose key repeats the file name. The
        // default 0 applies when nothing was stored.
        prefs = getSharedPreferences("permCadastrosFuncionario", MODE_PRIVATE);
        permCadastrosFuncionario = prefs.getInt("permCadastrosFuncionario", 0);

        //PEGA TIPO BD DO FUNCIONÁRIO
        prefs = getSharedPreferences("tipoBdFuncionario", MODE_PRIVATE);
        iTipoBdFuncionario = prefs.getInt("tipoBdFuncionario", 0);

        //CONFIGURA TOOLBAR
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Cadastros");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //CONFIGURA LISTA
        cadastros = new ArrayList<>();
        cadastros.add("Caixas");
        // Type 0 gets all nine entries, at positions 0 to 8 from Caixas to Tipo Veículos. Any
        // other type gets only Caixas, Funcionários and Produtos, at positions 0, 1 and 2.
        if (iTipoBdFuncionario == 0) {
            cadastros.add("Combos");
            cadastros.add("Consumação");
        }
        cadastros.add("Funcionários");
        if (iTipoBdFuncionario == 0) {
            cadastros.add("Listas Portaria");
            cadastros.add("Pessoas Listas Portaria");
        }
        cadastros.add("Produtos");
        if (iTipoBdFuncionario == 0) {
            cadastros.add("Tipo Ingressos");
            cadastros.add("Tipo Veículos");
        }

        //CONFIGURA ADAPTER
        adapter = new ArrayAdapter<>(CadastrosActivity.this, android.R.layout.simple_list_item_1, cadastros);
        lvCadastros.setAdapter(adapter);
        lvCadastros.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Access is checked at tap time against the value read above, so the list is
                // visible even without access. With type 0, tapping Produtos at position 6 goes to
                // switchEvento. With type 1, Produtos sits at position 2 and goes to switchBar.
                if (permCadastrosFuncionario > 0) {
                    if (iTipoBdFuncionario == 0) {
                        switchEvento(i);
                    }else{
                        switchBar(i);
                    }
                }else
                    Toast.makeText(getBaseContext(),"Acesso negado!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps the three-entry list used when the database type is not 0. Positions outside 0 to 2 do
     * nothing.
     */
    private void switchBar(int i) {
        switch (i) {
            //CAIXA
            case 0:
                startActivity(new Intent(getApplicationContext(), ListaCaixaActivity.class));
                break;

            //FUNCIONARIO
            case 1:
                startActivity(new Intent(getApplicationContext(), ListaFuncionariosActivity.class));
                break;

            //PRODUTOS
            case 2:
                startActivity(new Intent(getApplicationContext(), ListaProdutosActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Maps the nine-entry list for database type 0. Each case matches the position that entry was
     * given in events.
     */
    private void switchEvento(int i) {
        switch (i) {
            //CAIXA
            case 0:
                startActivity(new Intent(getApplicationContext(), ListaCaixaActivity.class));
                break;

            //COMBOS
            case 1:
                startActivity(new Intent(getApplicationContext(), ListaCombosActivity.class));
                break;

            //CONSUMACAO
            case 2:
                startActivity(new Intent(getApplicationContext(), ListaConsumacaoActivity.class));
                break;

            //FUNCIONARIO
            case 3:
                startActivity(new Intent(getApplicationContext(), ListaFuncionariosActivity.class));
                break;

            //PORTARIA
            case 4:
                startActivity(new Intent(getApplicationContext(), ListaPortariaActivity.class));
                break;

            //PESSOAS PORTARIA
            case 5:
                startActivity(new Intent(getApplicationContext(), ListaPessoasListasActivity.class));
                break;

            //PRODUTOS
            case 6:
                startActivity(new Intent(getApplicationContext(), ListaProdutosActivity.class));
                break;

            //TIPO INGRESSOS
            case 7:
                startActivity(new Intent(getApplicationContext(), ListaTipoIngressoActivity.class));
                break;

            //TIPO VEICULOS
            case 8:
                startActivity(new Intent(getApplicationContext(), ListaTipoVeiculosActivity.class));
                break;

            default:
                break;
        }
    }

    private void findViews() {
        // The cast requires the layout's lvCadastros view to be a ListViewCompat.
        lvCadastros = (ListViewCompat) findViewById(R.id.lvCadastros);
    }

}
