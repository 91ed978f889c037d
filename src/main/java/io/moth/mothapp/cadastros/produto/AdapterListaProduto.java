/*
 * Binds a list of Produto records to RecyclerView rows, filling four text fields per row.
 * onCreateViewHolder inflates a row and builds a holder that looks up the four TextViews once.
 * onBindViewHolder then fills them from the list entry at the given position, turning the numeric
 * active flag and type code into labels.
 */
package io.moth.mothapp.cadastros.produto;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterListaProduto extends RecyclerView.Adapter<AdapterListaProduto.MyViewHolder> {

		/**
		 * Held by reference, not copied, so later edits to the caller's list change what
		 * getItemCount and onBindViewHolder see.
		 */
		private List<Produto> produtoList;

		public AdapterListaProduto(List<Produto> produtoList) {
			this.produtoList = produtoList;
		}

		/**
		 * Caches the four row TextViews so recycled rows are rebound without repeating
		 * findViewById.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder {
			public TextView txtNomeProduto, txtValorProduto, txtAtivoProduto, txtTipoProduto;

			public MyViewHolder(View view) {
				super(view);
				txtNomeProduto   = (TextView) view.findViewById(R.id.txtListaProdutoNome);
				txtValorProduto  = (TextView) view.findViewById(R.id.txtListaProdutoValor);
				txtAtivoProduto = (TextView) view.findViewById(R.id.txtListaProdutoAtivo);
				txtTipoProduto = (TextView) view.findViewById(R.id.txtListaProdutoTipo);
			}
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches the row itself; parent is still
			// passed so the row's layout params resolve against it.
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.rowlistaproduto, parent, false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			Produto produto = produtoList.get(position);
			// Rows with an id above zero are real products; id zero or below takes the placeholder
			// branch.
			if(produto.getIdProduto() > 0) {
				holder.txtNomeProduto.setText(produto.getNomeProduto());
				holder.txtValorProduto.setText(String.valueOf(produto.getValorProduto()));
				// Any value other than 0, e.g. 1 or 2, reads as Ativo.
				if(produto.getAtivoProduto() == 0){
					holder.txtAtivoProduto.setText("Desativado");
				} else {
					holder.txtAtivoProduto.setText("Ativo");
				}
				// Type 0 is Bar and 1 is Cozinha; any other value, e.g. 2 or -1, falls through to
				// Bar/Cozinha.
				if(produto.getTipoProduto() == 0){
					holder.txtTipoProduto.setText("Bar");
				} else if(produto.getTipoProduto() == 1){
					holder.txtTipoProduto.setText("Cozinha");
				} else{
					holder.txtTipoProduto.setText("Bar/Cozinha");
				}
			} else {
				// placeholder row (e.g. empty list message): only the name is shown
				holder.txtNomeProduto.setText(produto.getNomeProduto());
				// The other fields are cleared explicitly because a recycled holder may still hold
				// text from a real product.
				holder.txtValorProduto.setText("");
				holder.txtAtivoProduto.setText("");
				holder.txtTipoProduto.setText("");
			}
		}

		@Override
		public int getItemCount() {
			// Placeholder rows count too, so an empty server result still yields one row.
			return produtoList.size();
		}
}
