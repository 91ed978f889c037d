/*
 * Lists product stock entries from a web service under product-name headers in a RecyclerView, and
 * lets employee id 1 add, edit or delete entries through dialogs. On creation the views are bound,
 * the server address and database id are read from SharedPreferences, and two GET requests run.
 * One request fills produtoList for the product spinner; the other rebuilds entradaProdutosList
 * for the adapter. The add button, or Editar in an entry's menu, opens infoEntradaProduto, whose
 * OK button calls salvaEntradaProduto; Excluir calls excluirEntradaProduto. Each successful save
 * or delete reloads the list, and every request shows the one shared progress dialog.
 */
package io.moth.mothapp.gerencial.entradaprodutos;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import io.moth.mothapp.cadastros.produto.Produto;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.ws.OkHttpHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class ListaEntradaProdutosActivity extends AppCompatActivity {

    /**
     * Bound in findViews, which must run before events because events dereferences all three.
     */
    ImageButton btnAddEntradaEstoque;
    RecyclerView rvEntradaProdutos;
    SwipeRefreshLayout swipeEntradaProdutos;

    /**
     * Created once in events; carregaEntradaProdutos replaces its items and attaches it again
     * after each reload.
     */
    AdapterListaEntradaProdutos mAdapter;

    /**
     * Flat list that mixes header rows and entry rows, so an index here equals the adapter
     * position the tap listener receives.
     */
    List<AdapterListaEntradaProdutos.EntradaProdutosListItem> entradaProdutosList = new ArrayList<>();
    /**
     * The same instance is given to the spinner adapter of each dialog, so carregaProdutos clears
     * and refills it in place rather than replacing it.
     */
    ArrayList<Produto> produtoList = new ArrayList<>();

    /**
     * Read once in events and appended to every request URL and form body as idBd.
     */
    Integer iBD;
    String ipMoth;

    /**
     * Created lazily by showProgressDialog and reused by every request afterwards.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run before events because events uses the view fields it sets.
        setContentView(R.layout.activitylistaentradaestoque);

        findViews();
        events();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the Up arrow that events enables in the action bar by acting as Back.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the connection settings before wiring the listeners, because the initial loads at the
     * end of this method build their URLs from ipMoth and iBD.
     */
    private void events() {
        SharedPreferences shpIpMoth = getSharedPreferences("ipMoth", MODE_PRIVATE);
        // If the preference was never written, the getString default is used.
        ipMoth = shpIpMoth.getString("ipMoth", "0.0.0.0");

        SharedPreferences shpBd = getSharedPreferences("bdFuncionario", MODE_PRIVATE);
        iBD = shpBd.getInt("bdFuncionario", -2);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Entrada Produtos");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter = new AdapterListaEntradaProdutos(this);
        mAdapter.setMode(0);

        rvEntradaProdutos.setLayoutManager(new LinearLayoutManager(this));
        rvEntradaProdutos.setAdapter(mAdapter);

        btnAddEntradaEstoque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An idEstoque of 0 marks a new entry; infoEntradaProduto leaves the quantity
                // blank and salvaEntradaProduto then picks the save endpoint.
                infoEntradaProduto(0, 0);
            }
        });

        rvEntradaProdutos.addOnItemTouchListener(new ClickRecycler(this, rvEntradaProdutos,
                new ClickRecycler.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // Only rows whose ItemType is TYPE_PRODUCT open the action menu; taps on
                        // any other row do nothing.
                        if (entradaProdutosList.get(position).ItemType == AdapterListaEntradaProdutos.TYPE_PRODUCT){
                            final CharSequence[] items = { "Editar", "Excluir"};
                            AlertDialog.Builder builder = new AlertDialog.Builder(ListaEntradaProdutosActivity.this,
                                    R.style.AppCompatAlertDialogStyle);
                            builder.setTitle("Selecione uma ação");
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    // The employee id is read at tap time, so a change to the
                                    // preference takes effect without recreating the activity.
                                    SharedPreferences shp = getSharedPreferences("idFuncionario", MODE_PRIVATE);
                                    Integer idFuncionario = shp.getInt("idFuncionario", 0);

                                    // Only employee id 1 may edit or delete; the default of 0 for
                                    // a missing preference falls into the refusal toast.
                                    if (idFuncionario == 1){
                                        if (item == 0){
                                            // Text3 of the tapped row is parsed as the stock id,
                                            // and the position is passed so the dialog can read
                                            // that row's quantity and product.
                                            infoEntradaProduto(Integer.valueOf(entradaProdutosList.get(position).Text3),
                                                               position);
                                        } else if (item == 1){
                                            excluirEntradaProduto(Integer.valueOf(entradaProdutosList.get(position).Text3));
                                        }
                                    } else {
                                        Toast.makeText(getBaseContext(), "Apenas o Administrador pode editar/excluir.",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                            builder.show();
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
        }));

        swipeEntradaProdutos.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Reloads both lists; the swipe spinner is stopped as soon as both
                        // requests are issued, so the progress dialog covers the wait.
                        carregaProdutos();
                        carregaEntradaProdutos();

                        swipeEntradaProdutos.setRefreshing(false);
                    }
                }
        );

        // Initial load; products are requested first so the spinner list is usually ready before a
        // dialog opens.
        carregaProdutos();
        carregaEntradaProdutos();
    }

    /**
     * Sends a GET to estoque/list and turns the returned Estoque rows into header and entry items
     * for the adapter.
     */
    private void carregaEntradaProdutos() {
        showProgressDialog();

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth
                + ":8080/MothAppWebService/webresources/moth/estoque/list").newBuilder();

        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());

        String url = urlBuilder.build().toString();

        // Passed 0 and no form body, as in carregaProdutos, unlike the POST-style calls below.
        OkHttpHandler handler = new OkHttpHandler(url, 0, null,
                new OkHttpHandler.OnReturnService() {
                    @Override
                    public void onCompletion(String response) {
                        Gson gson = new Gson();

                        // A TypeToken is needed because a plain List.class would lose the element
                        // type and Gson would not build Estoque objects.
                        Type type = new TypeToken<List<Estoque>>() {}.getType();

                        List<Estoque> estoqueList = gson.fromJson(response, type);

                        // Cleared before refilling so that a reload does not append duplicate
                        // rows.
                        entradaProdutosList.clear();

                        if ( estoqueList.size() > 0 ){
                            String sTituloProduto = "";

                            for (int i = 0; i < estoqueList.size(); i++) {
                                // A header item is added whenever the product name changes
                                if (! estoqueList.get(i).getNomeProduto().equals(sTituloProduto)){
                                    entradaProdutosList.add(new AdapterListaEntradaProdutos
                                            .EntradaProdutosListItem(estoqueList.get(i).getNomeProduto()));
                                }

                                // The entry row keeps the quantity, the date, the stock id and the
                                // product id as strings; the tap handler and infoEntradaProduto
                                // read these rows back through Text, Text3 and Text4.
                                entradaProdutosList.add(new AdapterListaEntradaProdutos.EntradaProdutosListItem(
                                    estoqueList.get(i).getQuantidadeEntrada().toString(),
                                    estoqueList.get(i).getDataEntrada(), estoqueList.get(i).getIdEstoque().toString(),
                                    estoqueList.get(i).getIdProduto().toString()));
                            // Updated after the row is added, so the comparison above always
                            // checks against the previous row's product name.
                            sTituloProduto = estoqueList.get(i).getNomeProduto();
                            }
                        } else {
                            // An empty result still yields one row, so the list is never blank.
                            entradaProdutosList.add(new AdapterListaEntradaProdutos
                                    .EntradaProdutosListItem("Não possui entradas cadastradas."));
                        }

                        mAdapter.setItems(entradaProdutosList);
                        // Rows are expanded after each load so that entries show under their
                        // headers without a tap.
                        mAdapter.expandAll();

                        rvEntradaProdutos.setAdapter(mAdapter);

                        hideProgressDialog();
                    }

                    @Override
                    public void onError() {
                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                    }
                });

        handler.execute();
    }

    /**
     * Serves both creation (idEstoque 0) and editing (idEstoque of the tapped row, with iPosicao
     * pointing at that row in entradaProdutosList).
     */
    private void infoEntradaProduto(final Integer idEstoque, final Integer iPosicao) {
        final Spinner spProduto;
        final EditText txtQuantidade;

        AlertDialog.Builder builder = new AlertDialog.Builder(ListaEntradaProdutosActivity.this,
                                                        R.style.AppCompatAlertDialogStyle);

        builder.setTitle("Informe a entrada do produto:");

        LayoutInflater layoutInflater = LayoutInflater.from(ListaEntradaProdutosActivity.this);
        ViewGroup parent = (ViewGroup) getWindow().getDecorView().getRootView();
        // The root view is given as parent only so that the layout parameters of the inflated view
        // resolve; attachToRoot is false because the dialog hosts the view.
        View inputView = layoutInflater.inflate(R.layout.inputentradaprodutos, parent, false);
        txtQuantidade = (EditText) inputView.findViewById(R.id.txtQuantidadeEntrada);
        spProduto = (Spinner) inputView.findViewById(R.id.spProdutoEntrada);

        // The spinner shows each Produto through its toString, as ArrayAdapter does by default.
        ArrayAdapter<Produto> produtoAdapter = new ArrayAdapter<Produto>(ListaEntradaProdutosActivity.this,
                android.R.layout.simple_spinner_dropdown_item, produtoList);

        spProduto.setAdapter(produtoAdapter);

        builder.setView(inputView);

        // Edit mode prefills the quantity from the row's Text and preselects the product whose id
        // equals the row's Text4.
        if (idEstoque != 0){
            txtQuantidade.setText(String.valueOf(entradaProdutosList.get(iPosicao).Text));

            // Linear search by product id; if no product matches, the spinner keeps its first
            // item.
            for (int i = 0; i < produtoAdapter.getCount(); i++){
                if (produtoAdapter.getItem(i).getIdProduto().intValue() ==
                        Integer.valueOf(entradaProdutosList.get(iPosicao).Text4)){
                    spProduto.setSelection(i);
                    break;
                }
            }
        } else {
            txtQuantidade.setText("");
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Double dQuantidade;
                try {
                    // Double.valueOf accepts "12.5" but throws on an empty field or on a comma
                    // such as "12,5", which yields null and the quantity toast.
                    dQuantidade = Double.valueOf(txtQuantidade.getText().toString());
                } catch (NumberFormatException e) {
                    dQuantidade = null;
                }
                if(dQuantidade != null){
                    Produto produtoSelecionado = (Produto) spProduto.getSelectedItem();

                    // Only a null selection reaches the product toast.
                    if (produtoSelecionado != null){
                        salvaEntradaProduto(idEstoque, produtoSelecionado.getIdProduto(), dQuantidade);
                    } else {
                        Toast.makeText(getBaseContext(), "Informe o produto.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Informe a quantidade do produto.",
                            Toast.LENGTH_SHORT).show();
                }

                // The dialog closes in every branch, so after a validation toast the user must
                // open it again.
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

    /**
     * Builds an Estoque from the form values and the current employee id, then sends it to
     * estoque/upd for an existing id or to estoque/save otherwise.
     */
    private void salvaEntradaProduto(Integer idEstoque, Integer idProduto, Double dQuantidadeEntrada) {
        showProgressDialog();

        SharedPreferences shp = getSharedPreferences("idFuncionario", MODE_PRIVATE);
        Integer idFuncionario = shp.getInt("idFuncionario", 0);

        Gson gson = new Gson();

        // The last two string fields of the constructor are passed empty.
        Estoque estoque = new Estoque(idEstoque, idProduto, idFuncionario, dQuantidadeEntrada, "", "");

        String acao = "save";

        // Any id above 0 is treated as an existing entry, for example 15 → "upd", while 0 →
        // "save".
        if (idEstoque > 0){
            acao = "upd";
        }

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth
                + ":8080/MothAppWebService/webresources/moth/estoque/" + acao).newBuilder();

        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        // The same JSON is sent both as a query parameter and in the form body below, alongside
        // sWs and idBd.
        urlBuilder.addQueryParameter("estoque", gson.toJson(estoque));

        String url = urlBuilder.build().toString();

        FormBody formBody = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("estoque", gson.toJson(estoque))
                .build();

        // The two branches differ only in the mode number passed to OkHttpHandler (1 for update, 2
        // for insert) and in the success toast.
        if (idEstoque > 0){
            OkHttpHandler handler = new OkHttpHandler(url, 1, formBody,
                    new OkHttpHandler.OnReturnService() {
                        @Override
                        public void onCompletion(String response) {
                            hideProgressDialog();
                            // The dialog is hidden first, and the reload then shows it again until
                            // the refreshed list arrives.
                            carregaEntradaProdutos();
                            Toast.makeText(getBaseContext(), "Entrada Alterada.", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            hideProgressDialog();
                            Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                        }
                    });

            handler.execute();
        } else {
            OkHttpHandler handler = new OkHttpHandler(url, 2, formBody,
                    new OkHttpHandler.OnReturnService() {
                        @Override
                        public void onCompletion(String response) {
                            hideProgressDialog();
                            carregaEntradaProdutos();
                            Toast.makeText(getBaseContext(), "Entrada Incluída.", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            hideProgressDialog();
                            Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                        }
                    });

            handler.execute();
        }
    }

    /**
     * Sends the stock id to estoque/del in both the query string and the form body, then reloads
     * the list on success.
     */
    private void excluirEntradaProduto(Integer idEstoque) {
        showProgressDialog();

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth
                + ":8080/MothAppWebService/webresources/moth/estoque/del").newBuilder();

        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("idEstoque", idEstoque.toString());

        String url = urlBuilder.build().toString();

        FormBody formBody = new FormBody.Builder()
                .add("sWs", "WS_SECRET_PLACEHOLDER")
                .add("idBd", iBD.toString())
                .add("idEstoque", idEstoque.toString())
                .build();

        // Mode 3 is used only here; success and failure are handled the same way as in the save
        // calls.
        OkHttpHandler handler = new OkHttpHandler(url, 3, formBody,
                new OkHttpHandler.OnReturnService() {
                    @Override
                    public void onCompletion(String response) {
                        hideProgressDialog();
                        carregaEntradaProdutos();
                        Toast.makeText(getBaseContext(), "Entrada Excluída.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError() {
                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                    }
                });

        handler.execute();
    }

    /**
     * Sends a GET to produtos/list with tipo 3 and refills produtoList, which the spinner adapter
     * of each dialog reads.
     */
    private void carregaProdutos() {
        showProgressDialog();

        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://" + ipMoth
                + ":8080/MothAppWebService/webresources/moth/produtos/list").newBuilder();

        urlBuilder.addQueryParameter("sWs", "WS_SECRET_PLACEHOLDER");
        urlBuilder.addQueryParameter("idBd", iBD.toString());
        urlBuilder.addQueryParameter("tipo", "3");

        String url = urlBuilder.build().toString();

        OkHttpHandler handler = new OkHttpHandler(url, 0, null,
                new OkHttpHandler.OnReturnService() {
                    @Override
                    public void onCompletion(String response) {
                        Gson gson = new Gson();

                        // As in carregaEntradaProdutos, a TypeToken keeps the Produto element type
                        // for Gson.
                        Type type = new TypeToken<List<Produto>>(){}.getType();

                        List<Produto> produtos = gson.fromJson(response, type);

                        Produto produto;

                        // Cleared in place so that any spinner adapter already built on this list
                        // reflects the new contents.
                        produtoList.clear();

                        if ( produtos.size() > 0 ){

                            for (int i = 0; i < produtos.size(); i++) {
                                // Each parsed product is copied field by field into a new Produto
                                // through its full constructor.
                                produto = new Produto(produtos.get(i).getIdProduto(),
                                                    produtos.get(i).getAtivoProduto(),
                                                    produtos.get(i).getNomeProduto(),
                                                    produtos.get(i).getCodBarrasProduto(),
                                                    produtos.get(i).getValorProduto(),
                                                    produtos.get(i).getQuantidadeMininaProduto(),
                                                    produtos.get(i).getTipoProduto(),
                                                    produtos.get(i).getValorCompraProduto(),
                                                    produtos.get(i).getUnidadeEntradaProduto(),
                                                    produtos.get(i).getUnidadeSaidaProduto(),
                                                    produtos.get(i).getEstoque(),
                                                    produtos.get(i).getCombo());
                                produtoList.add(produto);
                            }
                        } else {
                            // With no products the list gets one entry with id 0 and a message as
                            // its name, so the spinner is never empty.
                            produto = new Produto(0, 0, "Não possui produtos cadastrados.",
                                                "", 0.00,
                                                  0.00, 0, 0.00,
                                    0.00, 0.00,
                                                  0, 0);
                            produtoList.add(produto);
                        }

                        hideProgressDialog();
                    }

                    @Override
                    public void onError() {
                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
                    }
                });

        handler.execute();
    }

    /**
     * Resolves the three views from the activity's layout; it must run after setContentView.
     */
    private void findViews() {
        swipeEntradaProdutos = (SwipeRefreshLayout) findViewById(R.id.swipeEntradaEstoque);
        rvEntradaProdutos = (RecyclerView) findViewById(R.id.rvEntradaEstoque);
        btnAddEntradaEstoque = (ImageButton) findViewById(R.id.btnAddEntradaEstoque);
    }

    /**
     * Creates the dialog on first use only, then shows it again on each call.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null){
            mProgressDialog = new ProgressDialog(ListaEntradaProdutosActivity.this,
                    R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("Carregando");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog(){
        // The isShowing check makes extra hides harmless, which matters because several requests
        // can finish and hide the shared dialog one after another.
        if (mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }
}
