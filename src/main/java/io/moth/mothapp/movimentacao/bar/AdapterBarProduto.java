/*
 * Binds a list of ProdutoBar items into RecyclerView rows showing name, value and quantity, with
 * plus and minus buttons. Each button reads the current quantity from the row's text, writes the
 * new count back to both the text and the item, and keeps the adapter's list and the screen in
 * agreement.
 */
package io.moth.mothapp.movimentacao.bar;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

/**
 * Cria adapter para a lista que será exibida na tela,
 * ou seja, pega os dados da lista produtobarList e insere-os
 * na view através do seu ViewHolder
 */
public class AdapterBarProduto extends RecyclerView.Adapter<AdapterBarProduto.MyViewHolder> {

    // Lista que irá receber o objeto ProdutoBar
    private List<ProdutoBar> produtobarList;

    /**
     * Classe que herda de RecyclerView.ViewHolder, onde ela será
     * responsável por pegar as views definidas no arquivo rowbarproduto.xml
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtNomeProduto, txtValorProduto, txtQtde;
        public ImageButton btnAdd, btnDell;

        public MyViewHolder(View view) {
            super(view);
            txtNomeProduto = (TextView) view.findViewById(R.id.txtBarProdutoNome);
            txtValorProduto = (TextView) view.findViewById(R.id.txtBarProdutoValor);
            txtQtde = (TextView) view.findViewById(R.id.txtQtde);
            btnAdd = (ImageButton) view.findViewById(R.id.btnAddBar);
            btnDell = (ImageButton) view.findViewById(R.id.btnDellBar);
        }
    }

    public AdapterBarProduto(List<ProdutoBar> produtobarList) {
        // Holds the caller's list itself, so quantity changes made by the buttons are visible
        // through the ProdutoBar objects in that same list.
        this.produtobarList = produtobarList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowbarproduto, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Final so the click listeners can capture this item. Listeners are set again on every
        // bind, so a recycled holder always updates the item currently shown in it.
        final ProdutoBar produtobar = produtobarList.get(position);
        holder.txtNomeProduto.setText(produtobar.getNomeProdutoBar());
        holder.txtValorProduto.setText(String.valueOf(produtobar.getValorProdutoBar()));
        holder.txtQtde.setText(String.valueOf(produtobar.getqtdeProdutoBar()));

        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer qtdeAdd;
                // The count comes from the displayed text, which must parse as an integer: "2"
                // becomes 3 and is stored in both the view and the item.
                qtdeAdd = (Integer.valueOf(holder.txtQtde.getText().toString())) + 1;
                holder.txtQtde.setText(String.valueOf(qtdeAdd));
                produtobar.setqtdeProdutoBar(qtdeAdd);
            }
        });

        holder.btnDell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer qtdeDell;
                qtdeDell = (Integer.valueOf(holder.txtQtde.getText().toString()));
                // The count never goes below zero: "3" becomes 2, while "0" is left unchanged.
                if (qtdeDell != 0) {
                    qtdeDell = qtdeDell - 1;
                    holder.txtQtde.setText(String.valueOf(qtdeDell));
                    produtobar.setqtdeProdutoBar(qtdeDell);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return produtobarList.size();
    }
}
