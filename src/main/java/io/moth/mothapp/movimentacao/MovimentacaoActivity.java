/*
 * Shows a list of four movement areas (Bar, Caixa, Cozinha, Saldo) and opens the matching screen
 * when one is tapped. The RFID arrives in the launching intent's extras under "rfidComanda" and is
 * shown in a TextView. That TextView's text is what gets checked and passed on. Each tap first
 * reads a per-area permission integer from SharedPreferences, then requires a non-empty RFID, then
 * starts the area's activity with the RFID under the same key. A short toast explains any refusal.
 * onCreate must bind the views before wiring events, because events uses them.
 */
package io.moth.mothapp.movimentacao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListViewCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import io.moth.mothapp.R;
import io.moth.mothapp.movimentacao.bar.BarActivity;
import io.moth.mothapp.movimentacao.caixa.CaixaActivity;
import io.moth.mothapp.movimentacao.cozinha.CozinhaActivity;
import io.moth.mothapp.movimentacao.saldo.SaldoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Atividade onde será escolhida onde será registrada a movimentação
 * sendo elas: Bar, Caixa, Cozinha ou Saldo. Para isso verifica se o
 * funcionario logado tem permissão para executar a função naquele local.
 */
public class MovimentacaoActivity extends AppCompatActivity {

    private ListViewCompat lvMovimentacoes;
    /**
     * Holds the RFID received from the caller; its text is both the emptiness check and the value
     * forwarded to the chosen area.
     */
    private TextView txtRfid;
    /**
     * The position of each entry is the switch case that handles it, so the order here and the
     * case numbers must stay in step.
     */
    private List<String> movimentacoes;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activitylistamovimentacoes);

        findViews();
        // Must follow findViews: events dereferences lvMovimentacoes and txtRfid, which are null
        // until findViews assigns them.
        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's Up arrow, enabled in events, is treated like the back button; returning
        // true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lista os locais de movimentação e abre o escolhido,
     * se o funcionário tiver permissão e houver RFID.
     */
    private void events() {
        // Expects extras carrying "rfidComanda". If the key is absent, getString yields null, the
        // text shows empty, and later taps get the "RFID não encontrado!" toast.
        Bundle bd = getIntent().getExtras();
        txtRfid.setText(bd.getString("rfidComanda"));

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Movimentacões");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Tapping "Cozinha" gives position 2, which selects case 2 below.
        movimentacoes = new ArrayList<>();
        movimentacoes.add("Bar");
        movimentacoes.add("Caixa");
        movimentacoes.add("Cozinha");
        movimentacoes.add("Saldo");

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, movimentacoes);
        lvMovimentacoes.setAdapter(adapter);

        lvMovimentacoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                SharedPreferences pref;
                switch (position) {
                    case 0:
                        // Each area uses a preferences file and key of the same name. A missing
                        // value defaults to 0, so only a stored value above zero grants access: 1
                        // opens the screen, while 0 or a negative value shows "Acesso negado!".
                        pref = getSharedPreferences("permBarFuncionario", Context.MODE_PRIVATE);
                        Integer response = pref.getInt("permBarFuncionario", 0);
                        if (response > 0) {
                            // Permission is checked before the RFID, so a user without permission
                            // sees "Acesso negado!" even when no RFID is present.
                            if (!txtRfid.getText().toString().equals("")) {
                                Intent intent = new Intent(getApplicationContext(), BarActivity.class);
                                Bundle parametros = new Bundle();
                                // Forwarded under the same key this activity received it with, so
                                // each area screen reads it the same way.
                                parametros.putString("rfidComanda", txtRfid.getText().toString());
                                intent.putExtras(parametros);
                                startActivity(intent);
                            } else Toast.makeText(getBaseContext(), "RFID não encontrado!", Toast.LENGTH_SHORT).show();
                        } else Toast.makeText(getBaseContext(), "Acesso negado!", Toast.LENGTH_SHORT).show();
                    break;
                    case 1:
                        pref = getSharedPreferences("permCaixaFuncionario", Context.MODE_PRIVATE);
                        // Reuses the response variable declared in case 0, which is in scope for
                        // the whole switch; it must be assigned here before use because case 0's
                        // assignment does not run on this path.
                        response = pref.getInt("permCaixaFuncionario", 0);
                        if (response > 0) {
                            if (!txtRfid.getText().toString().equals("")) {
                                Intent intent = new Intent(getApplicationContext(), CaixaActivity.class);
                                Bundle parametros = new Bundle();
                                parametros.putString("rfidComanda", txtRfid.getText().toString());
                                intent.putExtras(parametros);
                                startActivity(intent);
                            } else Toast.makeText(getBaseContext(), "RFID não encontrado!", Toast.LENGTH_SHORT).show();
                        } else Toast.makeText(getBaseContext(), "Acesso negado!", Toast.LENGTH_SHORT).show();
                    break;
                    case 2:
                        pref = getSharedPreferences("permCozinhaFuncionario", Context.MODE_PRIVATE);
                        response = pref.getInt("permCozinhaFuncionario", 0);
                        if (response > 0) {
                            if (!txtRfid.getText().toString().equals("")) {
                                Intent intent = new Intent(getApplicationContext(), CozinhaActivity.class);
                                Bundle parametros = new Bundle();
                                parametros.putString("rfidComanda", txtRfid.getText().toString());
                                intent.putExtras(parametros);
                                startActivity(intent);
                            } else Toast.makeText(getBaseContext(), "RFID não encontrado!", Toast.LENGTH_SHORT).show();
                        } else Toast.makeText(getBaseContext(), "Acesso negado!", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        pref = getSharedPreferences("permSaldoFuncionario", Context.MODE_PRIVATE);
                        response = pref.getInt("permSaldoFuncionario", 0);
                        if (response > 0) {
                            if (!txtRfid.getText().toString().equals("")) {
                                Intent intent = new Intent(getApplicationContext(), SaldoActivity.class);
                                Bundle parametros = new Bundle();
                                parametros.putString("rfidComanda", txtRfid.getText().toString());
                                intent.putExtras(parametros);
                                startActivity(intent);
                            } else Toast.makeText(getBaseContext(), "RFID não encontrado!", Toast.LENGTH_SHORT).show();
                        } else Toast.makeText(getBaseContext(), "Acesso negado!", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        });

    }

    private void findViews() {
        // The casts must match the view types declared in the layout, or the cast fails at
        // runtime.
        lvMovimentacoes = (ListViewCompat) findViewById(R.id.lvMovimentacoes);
        txtRfid = (TextView) findViewById(R.id.infoRfidMovimentacoes);
    }
}
