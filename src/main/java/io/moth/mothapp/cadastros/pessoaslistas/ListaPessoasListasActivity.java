/*
 * Lists people registered on portaria lists, loads and changes them through a web service, and
 * lets the user add, edit and delete them. The service host and database id come from shared
 * preferences. At startup and on swipe-to-refresh, one load fills listasportariaList, which
 * supplies row labels and the spinner in the dialog, and another fills pessoaslistaList and
 * installs a new adapter over both lists. Tapping a row offers edit or delete; the input dialog
 * checks its fields and posts the entry as JSON, delete posts the id, and each successful write
 * reloads the people list. All requests share one lazily created progress dialog.
 */
package io.moth.mothapp.cadastros.pessoaslistas;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.listasportaria.ListasPortaria;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.uteis.MaskEditUtil;
import io.moth.mothapp.ws.OkHttpHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public class ListaPessoasListasActivity extends AppCompatActivity {

    /**
     * Both lists are cleared and refilled in place by the load callbacks, so adapters and spinners
     * that hold them see the new contents without being rebuilt.
     */
    private List<PessoasListas> pessoaslistaList = new ArrayList<>();
    private List<ListasPortaria> listasportariaList = new ArrayList<>();
    private RecyclerView rvPessoasListas;
    private AdapterListaPessoasListas mAdapter;
    private ImageButton btnAddPessoaLista;
    private SwipeRefreshLayout swipePessoasListas;
    private ProgressDialog mProgressDialog;
    /**
     * Sent as idBd on every request and set in events(). Calling any request method before
     * events() has run would fail on iBD.toString().
     */
    private Integer iBD;
    private String ipMoth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistapessoaslistas);
        // findViews must run first because events() uses the view fields it sets.
        findViews();
        events();
    }

    private void events() {
        SharedPreferences sharedPreferences = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
        ipMoth = sharedPreferences.getString("ipMoth", "0.0.0.0");
        sharedPreferences = getSharedPreferences("bdFuncionario", Context.MODE_PRIVATE);
        iBD = sharedPreferences.getInt("bdFuncionario", -2);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Pessoas Listas");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The portaria load is started first so its list can supply labels, but nothing here waits
        // for it before the people load starts. Each row takes its label from whatever
        // listasportariaList holds when that row is bound.
        carregaListaPortaria();
        carregaPessoasListas();
        // This first adapter wraps lists that are still empty; carregaPessoasListas replaces it
        // with a new adapter after each successful load.
        mAdapter = new AdapterListaPessoasListas(pessoaslistaList, listasportariaList);
        rvPessoasListas.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvPessoasListas.setLayoutManager(mLayoutManager);
        rvPessoasListas.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rvPessoasListas.setItemAnimator(new DefaultItemAnimator());
        rvPessoasListas.setAdapter(mAdapter);
        btnAddPessoaLista.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An id of 0 opens the dialog with empty fields, and saving with id 0 goes to the
                // save endpoint, which creates a new entry. The position argument is not read in
                // that case.
                infoPessoaLista(0,0);
            }
        });
        this.rvPessoasListas.addOnItemTouchListener(new ClickRecycler(this, rvPessoasListas, new ClickRecycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Option 0 is edit and option 1 is delete. Delete is offered on placeholder rows
                // too but does nothing when the id is 0 or less. Edit on a placeholder opens an
                // empty dialog that creates a new entry.
                CharSequence options[] = new CharSequence[] {"Editar", "Excluir"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ListaPessoasListasActivity.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Selecione uma ação");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 0) {
                            // position is fixed when the row is tapped but read from the list only
                            // when an option is chosen, so it indexes the list as it stands at
                            // that moment.
                            infoPessoaLista(pessoaslistaList.get(position).getIdPessoaLista(), position);
                        } else if(which == 1 && pessoaslistaList.get(position).getIdPessoaLista() > 0) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both dialog buttons share this listener; only the positive
                                    // button triggers the delete request.
                                    if(which == DialogInterface.BUTTON_POSITIVE) {
                                        excluirPessoaLista(pessoaslistaList.get(position).getIdPessoaLista());
                                    }
                                }
                            };
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(ListaPessoasListasActivity.this, R.style.AppCompatAlertDialogStyle);
                            builder2.setMessage("Deseja excluir a pessoa da lista?").setPositiveButton("Sim", dialogClickListener)
                                    .setNegativeButton("Não", dialogClickListener).show();
                        }
                    }
                });
                builder.show();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        swipePessoasListas.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregaListaPortaria();
                carregaPessoasListas();
                // The refresh indicator is turned off right after the loads start, so from then on
                // only the progress dialog shows that loading is under way.
                swipePessoasListas.setRefreshing(false);
            }
        });
    }

    private void carregaPessoasListas() {
        showProgressDialog();
        // GET request with idListaPortaria set to 0 as the list filter. Both list loads use
        // handler mode 0 and a null body.
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/pessoaslistas/list").newBuilder();
        urlBuilder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("idListaPortaria", "0");
        String url = urlBuilder.build().toString();
        OkHttpHandler handler = new OkHttpHandler(url, 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String response) {
                Gson gson = new Gson();
                List<PessoasListas> finalResult = gson.fromJson(response, new TypeToken<List<PessoasListas>>() {
                }.getType());
                // The list is cleared before it is refilled, so repeated loads replace the entries
                // instead of appending to them. Each parsed item is copied into a new
                // PessoasListas built from its five fields.
                pessoaslistaList.clear();
                if (finalResult.size() > 0) {
                    for (int i = 0; i < finalResult.size(); i++) {
                        PessoasListas pessoaslistas = new PessoasListas(
                                finalResult.get(i).getIdPessoaLista(),
                                finalResult.get(i).getIdListaPortaria(),
                                finalResult.get(i).getQuantidade(),
                                finalResult.get(i).getNome(),
                                finalResult.get(i).getCPF()
                        );
                        pessoaslistaList.add(pessoaslistas);
                    }
                } else {
                    // An empty result gives one placeholder row with id 0. The adapter shows only
                    // its message text, and the delete option ignores it.
                    PessoasListas pessoaslistas = new PessoasListas(
                            0,
                            0,
                            0,
                            "Não possui pessoas cadastradas.",
                            ""
                    );
                    pessoaslistaList.add(pessoaslistas);
                }
                // A fresh adapter over the same two lists is set here instead of notifying
                // mAdapter, so every row is rebound with the current portaria labels.
                AdapterListaPessoasListas adapter = new AdapterListaPessoasListas(pessoaslistaList, listasportariaList);
                rvPessoasListas.setAdapter(adapter);
                // The progress dialog is shared with the other requests, so this hides it even if
                // another request started it and is still running.
                hideProgressDialog();
            }
            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.",
                        Toast.LENGTH_SHORT).show();
            }
        });
        handler.execute();
    }

    private void carregaListaPortaria() {
        showProgressDialog();
        // Uses the same URL pattern and secret as the people load, but with tipo set to 1 instead
        // of a list filter.
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/listasportaria/list").newBuilder();
        urlBuilder.addQueryParameter("sWs", "YOUR_WS_SECRET");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("tipo", "1");
        String url = urlBuilder.build().toString();
        OkHttpHandler handler = new OkHttpHandler(url, 0, null, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String response) {
                Gson gson = new Gson();
                List<ListasPortaria> finalResult = gson.fromJson(response, new TypeToken<List<ListasPortaria>>() {
                }.getType());
                // The list is refilled in place, which is what lets the adapters and the spinner
                // that already hold it see the new items. No adapter is refreshed here, so rows
                // already on screen keep their labels until they are bound again.
                listasportariaList.clear();
                if (finalResult.size() > 0) {
                    for (int i = 0; i < finalResult.size(); i++) {
                        ListasPortaria listasportaria = new ListasPortaria(
                                finalResult.get(i).getIdListaPortaria(),
                                finalResult.get(i).getIdTipoIngresso(),
                                finalResult.get(i).getAtivo(),
                                finalResult.get(i).getDescricao()
                        );
                        listasportariaList.add(listasportaria);
                    }
                } else {
                    // The placeholder has id 0, so if it is picked in the dialog's spinner, the id
                    // > 0 check rejects it as a choice.
                    ListasPortaria listasportaria = new ListasPortaria(
                            0,
                            0,
                            0,
                            "Não possui tipo de ingressos cadastrados."
                    );
                    listasportariaList.add(listasportaria);
                }
                hideProgressDialog();
            }
            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.",
                        Toast.LENGTH_SHORT).show();
            }
        });
        handler.execute();
    }

    private void salvaPessoaLista(Integer idPessoaLista, Integer idListaPortaria, Integer quantidade, String nome, String cpf) {
        showProgressDialog();
        Gson gson = new Gson();
        PessoasListas pessoaslistas = new PessoasListas(idPessoaLista, idListaPortaria, quantidade, nome, cpf);
        String acao;
        // An id above zero means an existing entry: it goes to endpoint upd with handler mode 1.
        // Anything else goes to save with mode 2. For example, id 7 posts to
        // .../pessoaslistas/upd, and id 0 posts to .../pessoaslistas/save.
        if(idPessoaLista > 0) {
            acao = "upd";
        } else {
            acao = "save";
        }
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/pessoaslistas/" + acao).newBuilder();
        // Both paths send the same form: sWs, idBd, and the whole entry serialized by Gson under
        // the field pessoaslistas.
        RequestBody formBody = new FormBody.Builder()
                .add("sWs", "YOUR_WS_SECRET")
                .add("idBd", iBD.toString())
                .add("pessoaslistas", gson.toJson(pessoaslistas))
                .build();
        if (idPessoaLista > 0) {
            OkHttpHandler handler = new OkHttpHandler(urlBuilder.build().toString(), 1, formBody, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String response) {
                    hideProgressDialog();
                    // On success the whole list is reloaded from the server instead of being
                    // patched locally, so the screen shows what the server stored.
                    carregaPessoasListas();
                    Toast.makeText(getBaseContext(), "Pessoa Alterada.",
                            Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.",
                            Toast.LENGTH_SHORT).show();
                }
            });
            handler.execute();
        } else {
            OkHttpHandler handler = new OkHttpHandler(urlBuilder.build().toString(), 2, formBody, new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String response) {
                    hideProgressDialog();
                    // Same reload after a create, which also replaces a placeholder row once the
                    // server returns the new entry.
                    carregaPessoasListas();
                    Toast.makeText(getBaseContext(), "Pessoa Incluída.",
                            Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.",
                            Toast.LENGTH_SHORT).show();
                }
            });
            handler.execute();
        }
    }

    /**
     * position is read only when idPessoaLista is non-zero, to prefill the fields from that row of
     * pessoaslistaList.
     */
    private void infoPessoaLista(final Integer idPessoaLista, final Integer position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ListaPessoasListasActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Informe os dados da pessoa da lista:");
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.inputpessoalista, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        final Spinner spListaPortaria = (Spinner) viewInflated.findViewById(R.id.spListaPortaria);
        final EditText txtNome = (EditText) viewInflated.findViewById(R.id.txtNomePessoaLista);
        final EditText txtQuantidade = (EditText) viewInflated.findViewById(R.id.txtQuantidadePessoaLista);
        final EditText txtCPF = (EditText) viewInflated.findViewById(R.id.txtCPFPessoaLista);
        // The spinner is backed directly by listasportariaList. ArrayAdapter shows each item's
        // toString in the spinner.
        ArrayAdapter<ListasPortaria> spinnerArrayAdapterCb = new ArrayAdapter<ListasPortaria>(this, android.R.layout.simple_spinner_item, listasportariaList);
        spinnerArrayAdapterCb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spListaPortaria.setAdapter(spinnerArrayAdapterCb);
        // Formats the CPF as it is typed into the ###.###.###-## pattern. The masked text,
        // punctuation included, is what gets saved.
        txtCPF.addTextChangedListener(MaskEditUtil.mask(txtCPF, "###.###.###-##"));
        builder.setView(viewInflated);
        // Prefill for editing. The spinner is set to the entry whose list id equals this person's
        // list id; if several match, the last one wins, and if none match the spinner stays on its
        // first item.
        if(idPessoaLista != 0) {
            txtNome.setText(pessoaslistaList.get(position).getNome());
            txtQuantidade.setText(String.valueOf(pessoaslistaList.get(position).getQuantidade()));
            txtCPF.setText(pessoaslistaList.get(position).getCPF());
            for(int i = 0; i<listasportariaList.size(); i++) {
                if(listasportariaList.get(i).getIdListaPortaria().equals(pessoaslistaList.get(position).getIdListaPortaria())) spListaPortaria.setSelection(i);
            }
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checks run in order: name, then quantity, then list, and only the first failure
                // is reported. dialog.dismiss runs after every branch, so a failed check closes
                // the dialog with a toast and the typed values are lost.
                if(!txtNome.getText().toString().equals("")) {
                    if(!txtQuantidade.getText().toString().equals("")) {
                        ListasPortaria lp = (ListasPortaria) spListaPortaria.getSelectedItem();
                        // A missing selection, or a placeholder with id 0, is rejected here, so an
                        // entry is never saved against list id 0.
                        if(lp != null && lp.getIdListaPortaria() > 0 ) {
                            salvaPessoaLista(idPessoaLista, lp.getIdListaPortaria(), Integer.valueOf(txtQuantidade.getText().toString()), txtNome.getText().toString(), txtCPF.getText().toString());
                        } else {
                            Toast.makeText(getBaseContext(), "Informe a lista da pessoa.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "Informe a quantidade de entradas da pessoa.",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Informe o nome da pessoa.",
                            Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void excluirPessoaLista(Integer idPessoaLista) {
        showProgressDialog();
        // Posts the form fields sWs, idBd and idPessoaLista to endpoint del with handler mode 3.
        // Only the id is sent, not the full entry.
        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/pessoaslistas/del").newBuilder();
        RequestBody formBody = new FormBody.Builder()
                .add("sWs", "YOUR_WS_SECRET")
                .add("idBd", iBD.toString())
                .add("idPessoaLista", idPessoaLista.toString())
                .build();
        OkHttpHandler handler = new OkHttpHandler(urlBuilder.build().toString(), 3, formBody, new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String response) {
                hideProgressDialog();
                // After a successful delete the list is reloaded. If that was the last entry, the
                // reload shows the placeholder row.
                carregaPessoasListas();
                Toast.makeText(getBaseContext(), "Pessoa Lista Excluída.",
                        Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.",
                        Toast.LENGTH_SHORT).show();
            }
        });
        handler.execute();
    }

    /**
     * Must run before events(), which sets listeners and the adapter on these views.
     */
    private void findViews() {
        rvPessoasListas = (RecyclerView) findViewById(R.id.rvPessoasListas);
        btnAddPessoaLista = (ImageButton) findViewById(R.id.btnAddPessoaLista);
        swipePessoasListas = (SwipeRefreshLayout) findViewById(R.id.swipePessoasListas);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in events() reports the android.R.id.home item, and it is handled
        // as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgressDialog() {
        // The dialog is created once on first use and reused after that, so every request shows
        // and hides the same instance.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The null and isShowing checks make this a no-op when no dialog exists or it is already
        // hidden, so several callbacks can call it in any order.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
