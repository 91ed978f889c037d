/*
 * Lists cash registers (caixas) fetched from a web service in a RecyclerView, and lets the user
 * add, edit or delete them through dialogs. events reads the server address and database id from
 * shared preferences, sets up the list, then calls carregaCaixas to fill caixaList. Tapping a row
 * opens an action menu that leads to infoCaixa (the form) or excluirCaixa. In the form, the type
 * spinner triggers carregaFuncionarios, which refills the shared funcionarioList checklist, and OK
 * sends the checked employees with the caixa to salvaCaixa. Every request builds its URL from
 * ipMoth and iBD and shows the one shared progress dialog, and each successful write reloads the
 * list.
 */
package io.moth.mothapp.cadastros.caixa;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.funcionario.Funcionario;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.uteis.DividerItemDecoration;
import io.moth.mothapp.ws.OkHttpHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class ListaCaixaActivity extends AppCompatActivity {

    /**
     * Backs the main list. It is cleared and refilled in place on each load, so every adapter
     * built over it sees the same object.
     */
    private List<Caixa> caixaList = new ArrayList<>();
    /**
     * Employee checklist for the form. carregaFuncionarios refills it, and the OK handler in
     * infoCaixa reads each entry's bAcessoCaixa flag, so both dialogs and requests share these
     * objects.
     */
    private List<FuncionariosCaixa> funcionarioList = new ArrayList<>();
    private AdapterListaCaixa mAdapter;
    private AdapterListaFuncionarioCaixa mAdapterFunc;
    private RecyclerView rvCaixas;
    private ImageButton btnAddCaixa;
    private SwipeRefreshLayout swipeCaixas;
    /**
     * Created lazily by showProgressDialog and reused for every request.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Server host used in every request URL; set in events before the first load.
     */
    String ipMoth;
    private Integer iBD;
    /**
     * Read from preferences in events and kept here; no request in this class sends it.
     */
    private Integer idFuncionario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylistacaixas);
        // findViews must run first, because events uses the views it looks up.
        findViews();
        events();
    }

     @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow, enabled in events, acts like Back; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void findViews() {
        rvCaixas=(RecyclerView)findViewById(R.id.rvCaixas);
        btnAddCaixa=(ImageButton)findViewById(R.id.btnAddCaixa);
        swipeCaixas=(SwipeRefreshLayout)findViewById(R.id.swipeCaixas);
    }

    private void events() {
        SharedPreferences prefs = getSharedPreferences("ipMoth", MODE_PRIVATE);
        ipMoth= prefs.getString("ipMoth", "0.0.0.0");
        SharedPreferences prfsBd = getSharedPreferences("bdFuncionario", MODE_PRIVATE);
        iBD = prfsBd.getInt("bdFuncionario", -2);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Caixas");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This adapter is only the initial one; carregaCaixas sets a fresh adapter over caixaList
        // after each load.
        mAdapter = new AdapterListaCaixa(caixaList);
        rvCaixas.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvCaixas.setLayoutManager(mLayoutManager);
        rvCaixas.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvCaixas.setItemAnimator(new DefaultItemAnimator());
        rvCaixas.setAdapter(mAdapter);
        SharedPreferences idFunc = getSharedPreferences("idFuncionario", MODE_PRIVATE);
        idFuncionario = idFunc.getInt("idFuncionario", 0);

        btnAddCaixa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 marks a new caixa; infoCaixa reads the position only when the id is
                // nonzero.
                infoCaixa(0,0);
            }
        });

        rvCaixas.addOnItemTouchListener(new ClickRecycler(this, rvCaixas, new ClickRecycler.OnItemClickListener() {
            @Override public void onItemClick(View view, final int position) {
                final CharSequence[] items = {"Editar", "Excluir"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ListaCaixaActivity.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Selecione uma ação");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Editing passes the row's id. The placeholder row from an empty load has
                        // id 0, so "Editar" on it opens the new-caixa form, and the id>0 check
                        // makes "Excluir" do nothing for it.
                        if (item==0) {
                            infoCaixa(caixaList.get(position).getIdCaixa(), position);
                        }else if (item==1 && caixaList.get(position).getIdCaixa()>0) {
                            excluirCaixa(caixaList.get(position).getIdCaixa());
                        }
                    }
                });
                builder.show();
            }

            @Override public void onItemLongClick(View view, int position) {
            }
        }));


        swipeCaixas.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the list; the refresh spinner is cleared at once while
                // the progress dialog shows the load.
                carregaCaixas();
                swipeCaixas.setRefreshing(false);
            }
        });

        carregaCaixas();

    }

    /**
     * Fetches the caixa list with tipo 0 and rebuilds caixaList from the JSON array. Example: a
     * response of [] yields one row "Não possui caixas cadastrados." with id 0, ativo 0 and type
     * 0, so the list always shows at least one row.
     */
    private void carregaCaixas(){
        showProgressDialog();
        final HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/caixas/list").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd",iBD.toString());
        urlBuilder.addQueryParameter("tipo","0");

        OkHttpHandler handler = new OkHttpHandler(urlBuilder.build().toString(),0, null,new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                List<Caixa> caixas = new Gson().fromJson(result, new TypeToken<List<Caixa>>() {}.getType());
                AdapterListaCaixa adapter;

                // Clearing first keeps a reload from appending duplicate rows.
                caixaList.clear();
                if (caixas.size()>0){
                    for (int i=0;i<caixas.size();i++){
                        // Only id, name, ativo and tipocaixa are copied into each new Caixa.
                        Caixa caixa=new Caixa(caixas.get(i).getIdCaixa(),
                                caixas.get(i).getNomeCaixa(),
                                caixas.get(i).getAtivo(),
                                caixas.get(i).getTipocaixa());
                        caixaList.add(caixa);
                    }
                }else{
                    Caixa caixa=new Caixa(0, "Não possui caixas cadastrados.",0,0);
                    caixaList.add(caixa);
                }

                // A new adapter is set over the same list on each load, rather than notifying
                // mAdapter.
                adapter=new AdapterListaCaixa(caixaList);
                rvCaixas.setAdapter(adapter);

                hideProgressDialog();
            }
            @Override
            public void onError() {
                // On error, caixaList keeps its previous rows.
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.",Toast.LENGTH_SHORT).show();
            }
        });
        handler.execute();
    }

    /**
     * Creates or updates a caixa. idCaixa > 0 picks path "upd" and handler mode 1; otherwise it
     * picks "save" and mode 2. Example: the form for a new caixa shows id 0, which is parsed back
     * as 0, so the request goes to "save". The same four parameters go both in the query string
     * and in the form body, and the employees are serialised as a JSON list.
     */
    private void salvaCaixa(Integer idCaixa, String nome, Integer ativo,Integer tipoCaixa, List <Funcionario> funcionariosCaixa){
        showProgressDialog();

        Gson gson = new Gson();
        Caixa caixa = new Caixa(idCaixa,nome,ativo,tipoCaixa);
        String path=idCaixa>0?"upd":"save";
        final HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/caixas/" + path).newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd",iBD.toString());
        urlBuilder.addQueryParameter("caixa",gson.toJson(caixa));
        urlBuilder.addQueryParameter("funcionarios",gson.toJson(funcionariosCaixa));

        FormBody formBody = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd",iBD.toString())
                .add("caixa",gson.toJson(caixa))
                .add("funcionarios",gson.toJson(funcionariosCaixa))
                .build();


        if (idCaixa>0){
            OkHttpHandler handler = new OkHttpHandler(urlBuilder.build().toString(),1,formBody,new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String result) {
                    // The progress dialog is hidden, then carregaCaixas shows it again for the
                    // reload, and the toast appears while the reload runs.
                    hideProgressDialog();
                    carregaCaixas();
                    Toast.makeText(getBaseContext(), "Caixa Alterado.",Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.",Toast.LENGTH_SHORT).show();
                }
            });
            handler.execute();
        }else{
            // Same callbacks as the update branch; only the path, mode number and toast text
            // differ.
            OkHttpHandler handler = new OkHttpHandler(urlBuilder.build().toString(),2,formBody,new OkHttpHandler.OnReturnService() {
                @Override
                public void onCompletion(String result) {
                    hideProgressDialog();
                    carregaCaixas();
                    Toast.makeText(getBaseContext(), "Caixa Incluído.",Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onError() {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), "Ocorreu um erro.",Toast.LENGTH_SHORT).show();
                }
            });
            handler.execute();
        }
    }

    /**
     * Builds and shows the add/edit form. posicao indexes caixaList and is read only when idCaixa
     * is nonzero.
     */
    private void infoCaixa(final Integer idCaixa, final Integer posicao) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Informe os dados do caixa:");
        LayoutInflater inflater=LayoutInflater.from(this);
        // Passing the decor view as parent with attachToRoot false gives the inflated form layout
        // params without attaching it to the window. The dialog then hosts it through setView.
        final View layoutInput=inflater.inflate(R.layout.inputcaixa, (ViewGroup) getWindow().getDecorView().getRootView(),false);

        final CheckBox chkAtivo = (CheckBox)layoutInput.findViewById(R.id.chkAtivoCaixa);
        final EditText txtId = (EditText)layoutInput.findViewById(R.id.txtIdCaixa);
        final EditText txtNome = (EditText)layoutInput.findViewById(R.id.txtNomeCaixa);
        final RecyclerView rvFuncionarios=(RecyclerView)layoutInput.findViewById(R.id.rvFuncionariosCaixas);
        final Spinner spTipoCaixa = (Spinner)layoutInput.findViewById(R.id.spTipoCaixa);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.tipocaixa,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTipoCaixa.setAdapter(adapter);

        // The checklist starts over the shared funcionarioList; carregaFuncionarios replaces this
        // adapter once its request returns.
        mAdapterFunc = new AdapterListaFuncionarioCaixa(funcionarioList);
        rvFuncionarios.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvFuncionarios.setLayoutManager(mLayoutManager);
        rvFuncionarios.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvFuncionarios.setItemAnimator(new DefaultItemAnimator());
        rvFuncionarios.setAdapter(mAdapterFunc);

        builder.setView(layoutInput);
        // The id is shown read-only and read back with Integer.parseInt on OK, so this text must
        // stay numeric.
        txtId.setText(String.valueOf(idCaixa));
        txtId.setEnabled(false);
        // For a new caixa, flags left over from an earlier dialog are cleared, the caixa is forced
        // active with the checkbox locked, and the type stays selectable. When editing, active can
        // be toggled but the type is locked.
        if (idCaixa==0){
            for (int i=0;i<funcionarioList.size();i++) {
                funcionarioList.get(i).setbAcessoCaixa(false);
            }
            chkAtivo.setChecked(true);
            chkAtivo.setEnabled(false);
            spTipoCaixa.setEnabled(true);
        }else{
            chkAtivo.setEnabled(true);
            spTipoCaixa.setEnabled(false);
            if (caixaList.get(posicao).getAtivo()==0){
                chkAtivo.setChecked(false);
            }else{
                chkAtivo.setChecked(true);
            }
            txtNome.setText(caixaList.get(posicao).getNomeCaixa());
            // The stored tipocaixa is used directly as a spinner index, so it must be a position
            // within R.array.tipocaixa.
            spTipoCaixa.setSelection(caixaList.get(posicao).getTipocaixa());
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only employees whose access flag is checked are sent. Each is reduced to its id,
                // with 1 as the second argument and blanks or zeros for the rest.
                List<Funcionario> funcionariosCaixa = new ArrayList<>();

                for (int i = 0; i< funcionarioList.size(); i++) {
                    if (funcionarioList.get(i).getbAcessoCaixa()){
                        Funcionario func = new Funcionario(funcionarioList.get(i).getIdFuncionario(),1,"","","",""
                                ,0,0,0,0,0,0,0,0,0);
                        funcionariosCaixa.add(func);
                    }

                }

                // An empty name shows a toast and sends no request.
                if (!txtNome.getText().toString().equals("")){
                    Integer ativo=0;
                    if (chkAtivo.isChecked()){
                        ativo=1;
                    }
                    // ativo is 1 when checked and 0 otherwise. The caixa type is the spinner
                    // position.
                    salvaCaixa(Integer.parseInt(txtId.getText().toString()),txtNome.getText().toString(),ativo, spTipoCaixa.getSelectedItemPosition(), funcionariosCaixa);
                    dialog.dismiss();
                }else{
                    Toast.makeText(getBaseContext(), "Informe o nome do caixa.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // The spinner reports its initial selection as well as later changes, so the checklist
        // loads when the form opens. It reloads whenever a new caixa's type is changed.
        spTipoCaixa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The selected type index is what reaches the request as tipoCaixa.
                carregaFuncionarios(idCaixa, position, spTipoCaixa.getSelectedItemPosition(), rvFuncionarios);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        builder.show();
    }

    /**
     * Deletes a caixa by id through path "del" and handler mode 3, sending the id and database in
     * both the query string and the form body. The row menu calls it only for ids above 0, and
     * success reloads the list.
     */
    private void excluirCaixa(Integer idCaixa){
        showProgressDialog();

        final HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/caixas/del").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd",iBD.toString());
        urlBuilder.addQueryParameter("idCaixa",idCaixa.toString());

        FormBody formBody = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd",iBD.toString())
                .add("idCaixa",idCaixa.toString())
                .build();

        OkHttpHandler handler = new OkHttpHandler(urlBuilder.build().toString(),3,formBody,new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                hideProgressDialog();
                carregaCaixas();
                Toast.makeText(getBaseContext(), "Caixa Excluído.",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.",Toast.LENGTH_SHORT).show();
            }
        });
        handler.execute();
    }

    /**
     * Fetches the employees for the given caixa and type. Each entry's bAcessoCaixa from the
     * server becomes the initial checked state in the form.
     */
    private void carregaFuncionarios(Integer idCaixa, Integer posicao,Integer tipoCaixa, final RecyclerView rvFuncinarios){
        showProgressDialog();

        final HttpUrl.Builder urlBuilder= HttpUrl.parse("http://" + ipMoth + ":8080/MothAppWebService/webresources/moth/funcionarios/funcionarioCaixa").newBuilder();
        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd",iBD.toString());
        urlBuilder.addQueryParameter("idCaixa",idCaixa.toString());
        urlBuilder.addQueryParameter("tipoCaixa",tipoCaixa.toString());

        OkHttpHandler handler = new OkHttpHandler(urlBuilder.build().toString(),0, null,new OkHttpHandler.OnReturnService() {
            @Override
            public void onCompletion(String result) {
                List<FuncionariosCaixa> funcionarios = new Gson().fromJson(result, new TypeToken<List<FuncionariosCaixa>>() {}.getType());
                AdapterListaFuncionarioCaixa adapter;

                // Clearing before filling keeps a type change from stacking two employee lists.
                funcionarioList.clear();
                if (funcionarios.size()>0){
                    for (int i=0;i<funcionarios.size();i++){
                        FuncionariosCaixa func= new FuncionariosCaixa(funcionarios.get(i).getIdFuncionario(),
                                funcionarios.get(i).getNomeFuncionario(),
                                funcionarios.get(i).getbAcessoCaixa());
                        funcionarioList.add(func);
                    }
                }else{
                    // On an empty response the list stays empty, and the adapter is still replaced
                    // below, so the form shows no rows. The second hideProgressDialog call further
                    // down does nothing, because hide checks isShowing.
                    Toast.makeText(getBaseContext(), "Não possui funcionários disponíveis.",Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                }

                adapter=new AdapterListaFuncionarioCaixa(funcionarioList);
                // The RecyclerView passed in is the one inside the open form, not the main list.
                rvFuncinarios.setAdapter(adapter);

                hideProgressDialog();
            }
            @Override
            public void onError() {
                // On error the checklist keeps whatever funcionarioList held before.
                hideProgressDialog();
                Toast.makeText(getBaseContext(), "Ocorreu um erro.",Toast.LENGTH_SHORT).show();
            }
        });
        handler.execute();
    }

    /**
     * One dialog serves all requests, so the first request to finish hides it even if another is
     * still pending.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The null check covers calls made before any show, and the isShowing check makes repeated
        // calls harmless.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
