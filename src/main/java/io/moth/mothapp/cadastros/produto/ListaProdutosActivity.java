/*
 * Shows the product catalogue held by a remote web service and lets the user add, edit and delete
 * products. events reads the server host and database id from SharedPreferences, wires the
 * RecyclerView, add button, row-tap menu and swipe refresh, then calls carregaProdutos for the
 * first load. carregaProdutos fetches the list as JSON, refills produtoList and attaches a fresh
 * adapter. infoProduto collects form input for salvaProduto, and excluirProduto removes a product;
 * both reload the list on success. One ProgressDialog is shown at the start of each request and
 * hidden in both of its callbacks.
 */
package io.moth.mothapp.cadastros.produto;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.moth.mothapp.R;
import io.moth.mothapp.uteis.ClickRecycler;
import io.moth.mothapp.uteis.DividerItemDecoration;
import io.moth.mothapp.ws.OkHttpHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class ListaProdutosActivity extends AppCompatActivity {

	/**
	 * Shared by the adapters, infoProduto and the row menu, which index it by the position the
	 * RecyclerView reports; carregaProdutos clears and refills it in place.
	 */
	private List<Produto> produtoList = new ArrayList<>();
	/**
	 * Attached in events before any data arrives; later loads attach a new adapter over the same
	 * list instead.
	 */
	private AdapterListaProduto mAdapter;

	private SwipeRefreshLayout swipeProdutos;
	private RecyclerView rvProdutos;
	private ImageButton btnAddProduto;
	private ProgressDialog mProgressDialog;
	/**
	 * Database id read in events, defaulting to -2 when none is stored; sent as idBd with every
	 * request, so events must run before any request is built.
	 */
	private Integer iBD;
	private String ipMoth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitylistaprodutos);
		// findViews must run before events, which configures the views it looks up.
		findViews();
		events();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	private void findViews(){
		rvProdutos    = (RecyclerView) findViewById(R.id.rvProdutos);
		btnAddProduto = (ImageButton) findViewById(R.id.btnAddProduto);
		swipeProdutos = (SwipeRefreshLayout) findViewById(R.id.swipeProdutos);
	}

	/**
	 * Sends the list request through OkHttpHandler; the list, adapter and progress dialog are
	 * updated only inside the callbacks.
	 */
	private void carregaProdutos(){
		showProgressDialog();
		HttpUrl.Builder url = HttpUrl.parse("http://"+ ipMoth +":8080/MothAppWebService/webresources/moth/produtos/list").newBuilder();
		url.addQueryParameter("sWs",    "WS_SECRET_PLACEHOLDER");
		url.addQueryParameter("idBd",   iBD.toString());
		url.addQueryParameter("tipo",   "0");

		OkHttpHandler http=new OkHttpHandler(url.build().toString(), 0, null, new OkHttpHandler.OnReturnService() {
			@Override
			public void onCompletion(String string) {
				// Gson reads the response body as a JSON array of Produto.
				List<Produto> produtos = new Gson().fromJson(string, new TypeToken<List<Produto>>(){}.getType());
				// Cleared only once a response arrives, so the old rows stay visible until then;
				// on error the list is left as it was.
				produtoList.clear();
				if(produtos.size()>0) {
					for (int i = 0; i < produtos.size(); i++) {
						// Each entry is copied field by field into a new Produto through the
						// twelve-argument constructor.
						Produto p = new Produto(produtos.get(i).getIdProduto(), produtos.get(i).getAtivoProduto(), produtos.get(i).getNomeProduto(), produtos.get(i).getCodBarrasProduto(), produtos.get(i).getValorProduto(), produtos.get(i).getQuantidadeMininaProduto(), produtos.get(i).getTipoProduto(), produtos.get(i).getValorCompraProduto(), produtos.get(i).getUnidadeEntradaProduto(), produtos.get(i).getUnidadeSaidaProduto(), produtos.get(i).getEstoque(), produtos.get(i).getCombo());
						produtoList.add(p);
					}
				} else {
					// With an empty result a single placeholder with id 0 is added, so the adapter
					// shows this message row instead of an empty list.
					Produto p = new Produto(0, 0, "Não possui produtos cadastrados.", "", 0.00, 0.00, 0, 0.00, 0.00, 0.00, 0, 0);
					produtoList.add(p);
				}
				// A new adapter over the same list is attached each time, which makes the
				// RecyclerView rebind every row without a notify call.
				AdapterListaProduto adapter = new AdapterListaProduto(produtoList);
				rvProdutos.setAdapter(adapter);
				hideProgressDialog();
			}
			@Override
			public void onError() {
				hideProgressDialog();
				Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
			}
		});
		http.execute();

	}

	/**
	 * Builds a Produto from the form values and sends it as JSON; an id above zero updates that
	 * product, zero or less creates one, and either way the list reloads on success.
	 */
	private void salvaProduto(final Integer ativo, final Integer id, final Double valor, final Double quantidade, final String nome, final String codBarras, final Integer tipo, final Double valorCompra, final Double unidadeEntrada, final Double unidadeSaida, final Integer estoque, final Integer combo){
		showProgressDialog();
		Gson gson = new Gson();
		Produto produto = new Produto(id, ativo, nome, codBarras, valor, quantidade, tipo, valorCompra, unidadeEntrada, unidadeSaida, estoque, combo);
		String metodo = "save";
		// Example: id 7 picks upd, id 0 keeps save.
		if(id > 0 ) {
			metodo = "upd";
		}else{
			metodo = "save";
		}
		HttpUrl.Builder url = HttpUrl.parse("http://"+ ipMoth +":8080/MothAppWebService/webresources/moth/produtos/"+ metodo).newBuilder();
		url.addQueryParameter("sWs",    "WS_SECRET_PLACEHOLDER");
		url.addQueryParameter("idBd",   iBD.toString());
		// The same three parameters go both in the query string and in the form body.
		url.addQueryParameter("produto",   gson.toJson(produto));
		FormBody body = new FormBody.Builder()
				.add("sWs",    "WS_SECRET_PLACEHOLDER")
				.add("idBd",   iBD.toString())
				.add("produto",   gson.toJson(produto))
				.build();
		// The two branches differ only in the numeric argument given to OkHttpHandler and in the
		// success message.
		if(id>0) {
			OkHttpHandler http = new OkHttpHandler(url.build().toString(), 1, body, new OkHttpHandler.OnReturnService() {
				@Override
				public void onCompletion(String string) {
					hideProgressDialog();
					carregaProdutos();
					Toast.makeText(getBaseContext(), "Produto Alterado.", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onError() {
					hideProgressDialog();
					Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
				}
			});
			http.execute();
		}else{
			OkHttpHandler http = new OkHttpHandler(url.build().toString(), 2, body, new OkHttpHandler.OnReturnService() {
				@Override
				public void onCompletion(String string) {
					hideProgressDialog();
					carregaProdutos();
					Toast.makeText(getBaseContext(), "Produto Incluído.", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onError() {
					hideProgressDialog();
					Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
				}
			});
			http.execute();

		}

	}

	/**
	 * Opens the product form; idProduto 0 means a new product and position is then unused,
	 * otherwise every field is prefilled from produtoList at position. OK validates the input and
	 * calls salvaProduto.
	 */
	private void infoProduto(final Integer idProduto, final Integer position){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaProdutosActivity.this,R.style.AppCompatAlertDialogStyle);
		alertDialog.setTitle("Informe os dados do produto:");
		LayoutInflater inflater = LayoutInflater.from(ListaProdutosActivity.this);
		// Inflated against the window's root view only to resolve layout params; the dialog takes
		// the view through setView.
		View subView = inflater.inflate(R.layout.inputproduto, (ViewGroup)getWindow().getDecorView().getRootView(),false);
		final CheckBox chkAtivo = (CheckBox)         subView.findViewById(R.id.chkAtivoProduto);
		final CheckBox chkCombo = (CheckBox)         subView.findViewById(R.id.chkComboProduto);
		final CheckBox chkEstoque = (CheckBox)       subView.findViewById(R.id.chkEstoqueProduto);
		final EditText txtIdProduto = (EditText)     subView.findViewById(R.id.txtIdProduto);
		final EditText txtValorCompra = (EditText)   subView.findViewById(R.id.txtValorCompraProduto);
		final EditText txtValor = (EditText)         subView.findViewById(R.id.txtValorProduto);
		final EditText txtQuantidadeMinima = (EditText)    subView.findViewById(R.id.txtQuantidadeMinima);
		final EditText txtUnidadeEntrada = (EditText)    subView.findViewById(R.id.txtUnidadeCompraProduto);
		final EditText txtUnidadeSaida = (EditText)    subView.findViewById(R.id.txtUnidadeVendaProduto);
		final EditText txtNome = (EditText)          subView.findViewById(R.id.txtNomeProduto);
		final EditText txtCod = (EditText)           subView.findViewById(R.id.txtCodBarrasProduto);
		final Spinner spTipoProduto = (Spinner)      subView.findViewById(R.id.spTipoProduto);
		alertDialog.setView(subView);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(ListaProdutosActivity.this, R.array.tipoproduto, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTipoProduto.setAdapter(adapter);
		txtIdProduto.setText(String.valueOf(idProduto));
		// Shown but locked; the OK handler reads the id back from this field, so it decides
		// between save and update.
		txtIdProduto.setEnabled(false);
		// New products start active and the box is locked, so a product cannot be created
		// inactive.
		if(idProduto == 0){
			chkAtivo.setChecked(true);
			chkAtivo.setEnabled(false);
		}else{
			chkAtivo.setEnabled(true);
			final Integer ativo = produtoList.get(position).getAtivoProduto();
			final Integer estoque = produtoList.get(position).getEstoque();
			final Integer combo = produtoList.get(position).getCombo();
			// Any non-zero stored flag checks the box; the same holds for estoque and combo below.
			if(ativo == 0){
				chkAtivo.setChecked(false);
			}else{
				chkAtivo.setChecked(true);
			}
			if(estoque == 0){
				chkEstoque.setChecked(false);
			}else{
				chkEstoque.setChecked(true);
			}
			if(combo == 0){
				chkCombo.setChecked(false);
			}else{
				chkCombo.setChecked(true);
			}
			txtValor.setText(String.valueOf(produtoList.get(position).getValorProduto()));
			txtValorCompra.setText(String.valueOf(produtoList.get(position).getValorCompraProduto()));
			txtQuantidadeMinima.setText(String.valueOf(produtoList.get(position).getQuantidadeMininaProduto()));
			txtUnidadeEntrada.setText(String.valueOf(produtoList.get(position).getUnidadeEntradaProduto()));
			txtUnidadeSaida.setText(String.valueOf(produtoList.get(position).getUnidadeSaidaProduto()));
			txtNome.setText(produtoList.get(position).getNomeProduto());
			txtCod.setText(produtoList.get(position).getCodBarrasProduto());
			// The stored type code is used directly as the spinner index, so codes 0, 1 and 2 must
			// match the order of the tipoproduto array; the OK handler sends the selected index
			// back the same way.
			spTipoProduto.setSelection(produtoList.get(position).getTipoProduto());
		}

		DialogInterface.OnClickListener alerta = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				// Name and sale price must be non-empty; the other numeric fields are checked only
				// by the parsing below.
				if(!txtNome.getText().toString().equals("")){
					if(!txtValor.getText().toString().equals("")) {
						Integer ativo = 0;
						Integer combo = 0;
						Integer estoque = 0;
						Integer idProd = 0;
						Double valor = 0.00;
						Double valorCompra = 0.00;
						Double quantidadeMinima = 0.00;
						Double unidadeEntrada = 0.00;
						Double unidadeSaida = 0.00;
						if (chkAtivo.isChecked()) {
							ativo = 1;
						} else {
							ativo = 0;
						}
						if (chkEstoque.isChecked()) {
							estoque = 1;
						} else {
							estoque = 0;
						}
						if (chkCombo.isChecked()) {
							combo = 1;
						} else {
							combo = 0;
						}
						// If any field fails to parse, including an empty purchase price or unit
						// field, control lands in the catch and nothing is saved; that toast names
						// only the sale price.
						try {
							idProd = Integer.valueOf(txtIdProduto.getText().toString());
							valor = Double.valueOf(txtValor.getText().toString());
							quantidadeMinima = Double.valueOf(txtQuantidadeMinima.getText().toString());
							valorCompra = Double.valueOf(txtValorCompra.getText().toString());
							unidadeEntrada = Double.valueOf(txtUnidadeEntrada.getText().toString());
							unidadeSaida = Double.valueOf(txtUnidadeSaida.getText().toString());
							// For a new product the barcode field is overwritten with 0 before its
							// text is read for the save call.
							if (idProd == 0) {
								txtCod.setText("0");
							}
							salvaProduto(ativo, idProd, valor, quantidadeMinima, txtNome.getText().toString(), txtCod.getText().toString(), spTipoProduto.getSelectedItemPosition(), valorCompra, unidadeEntrada, unidadeSaida, estoque, combo);
						} catch (NumberFormatException e) {
							Toast.makeText(getBaseContext(), "Informe o valor do produto.", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getBaseContext(), "Informe o valor do produto.", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getBaseContext(), "Informe o nome do produto.", Toast.LENGTH_SHORT).show();
				}
				// The dialog closes whether or not validation passed, so rejected input has to be
				// entered again.
				dialog.dismiss();
			}
		};
		alertDialog.setPositiveButton(android.R.string.ok, alerta);
		alertDialog.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	/**
	 * Deletes the product by id and reloads the list on success, reusing the same progress and
	 * toast pattern as salvaProduto.
	 */
	private void excluirProduto(Integer idProduto){
		showProgressDialog();
		HttpUrl.Builder url = HttpUrl.parse("http://"+ ipMoth +":8080/MothAppWebService/webresources/moth/produtos/del").newBuilder();
		url.addQueryParameter("sWs",    "WS_SECRET_PLACEHOLDER");
		url.addQueryParameter("idBd",   iBD.toString());
		url.addQueryParameter("idProduto",   idProduto.toString());
		FormBody body = new FormBody.Builder()
				.add("sWs",    "WS_SECRET_PLACEHOLDER")
				.add("idBd",   iBD.toString())
				.add("idProduto",   idProduto.toString())
				.build();
		OkHttpHandler http=new OkHttpHandler(url.build().toString(), 3, body, new OkHttpHandler.OnReturnService() {
			@Override
			public void onCompletion(String string) {
				hideProgressDialog();
				carregaProdutos();
				Toast.makeText(getBaseContext(), "Produto Excluído.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError() {
				hideProgressDialog();
				Toast.makeText(getBaseContext(), "Ocorreu um erro.", Toast.LENGTH_SHORT).show();
			}
		});
		http.execute();
	}

	private void events(){
		// Both values are read first so that carregaProdutos at the end of this method can build
		// its URL.
		SharedPreferences prefs = getSharedPreferences("ipMoth", Context.MODE_PRIVATE);
		ipMoth = prefs.getString("ipMoth", "0.0.0.0");
		SharedPreferences pre = getSharedPreferences("bdFuncionario", Context.MODE_PRIVATE);
		iBD = pre.getInt("bdFuncionario", -2);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Produtos");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Starts empty; rows appear once carregaProdutos fills produtoList.
		mAdapter = new AdapterListaProduto(produtoList);
		rvProdutos.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		rvProdutos.setLayoutManager(mLayoutManager);
		rvProdutos.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		rvProdutos.setItemAnimator(new DefaultItemAnimator());
		rvProdutos.setAdapter(mAdapter);
		btnAddProduto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An id of 0 selects the new-product form; the position argument is ignored there.
				infoProduto(0, 0);
			}
		});
		// A tap opens an Editar/Excluir menu for the row at that position; long taps do nothing.
		rvProdutos.addOnItemTouchListener(new ClickRecycler(this, rvProdutos, new ClickRecycler.OnItemClickListener() {
			@Override
			public void onItemClick(View view, final int position) {
				final CharSequence[] items = {"Editar", "Excluir"};
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaProdutosActivity.this,R.style.AppCompatAlertDialogStyle);
				alertDialog.setTitle("Selecione uma ação");
				alertDialog.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							// Placeholder rows have id 0, so Editar on them opens an empty
							// new-product form.
							infoProduto(produtoList.get(position).getIdProduto(), position);
						} else if (item == 1) {
							// product id 1 is the "Tag Chaveiro" and cannot be deleted
							if (produtoList.get(position).getIdProduto() > 1) {
								DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											// position was captured when the row was tapped and
											// indexes produtoList as it stands when Sim is
											// pressed.
											excluirProduto(produtoList.get(position).getIdProduto());
										}
									}
								};
								AlertDialog.Builder alerta = new AlertDialog.Builder(ListaProdutosActivity.this,R.style.AppCompatAlertDialogStyle);
								alerta.setMessage("Deseja excluir o produto?").setPositiveButton("Sim", dialogClickListener)
										.setNegativeButton("Não", dialogClickListener).show();
							} else {
								Toast.makeText(getBaseContext(), "Não é possivel excluir a Tag Chaveiro.", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				alertDialog.show();
			}

			@Override
			public void onItemLongClick(View view, final int position) {

			}
		}));

		swipeProdutos.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				carregaProdutos();
				// The swipe spinner stops at once; carregaProdutos shows its own progress dialog
				// while the request runs.
				swipeProdutos.setRefreshing(false);

			}
		});

		// First load, run only after the views and listeners above are set up.
		carregaProdutos();

	}

	/**
	 * Created on first use and reused for every later request.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
			mProgressDialog.setMessage("Carregando");
			mProgressDialog.setIndeterminate(true);
		}
		mProgressDialog.show();
	}

	private void hideProgressDialog() {
		// Guarded so calling it before any show, or twice in a row, does nothing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

}
