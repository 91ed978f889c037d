/*
 * Adapts ExpandableRecyclerAdapter to list stock entries grouped under product headers. Items with
 * view type 1000 are headers showing one text, and type 1001 items are entry rows showing
 * quantity, date, stock id and product id. onCreateViewHolder picks the layout from the view type,
 * and onBindViewHolder casts the holder to the matching class, whose bind reads the item at the
 * same flat position from the base class's visibleItems.
 */
package io.moth.mothapp.gerencial.entradaprodutos;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;
import io.moth.mothapp.uteis.ExpandableRecyclerAdapter;

public class AdapterListaEntradaProdutos extends ExpandableRecyclerAdapter<AdapterListaEntradaProdutos.EntradaProdutosListItem> {
    public static final int TYPE_PRODUCT = 1001;

    /**
     * The four Text fields are generic slots: headers use only Text, while entry rows map them in
     * order to quantity, date, stock id and product id.
     */
    public static class EntradaProdutosListItem extends ExpandableRecyclerAdapter.ListItem {
        public String Text;
        public String Text2;
        public String Text3;
        public String Text4;

        // header item
        public EntradaProdutosListItem(String text) {
            // 1000 marks a header; onCreateViewHolder and onBindViewHolder compare against this
            // literal rather than a named constant.
            super(1000);
            Text = text;
        }

        public EntradaProdutosListItem(String text, String text2, String text3, String text4) {
            super(TYPE_PRODUCT);
            Text = text;
            Text2 = text2;
            Text3 = text3;
            Text4 = text4;
        }
    }

    public AdapterListaEntradaProdutos(Context context){
        super(context);
    }

    @Override
    public ExpandableRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1000 gets an entry row, so the product layout is the fallback for
        // every non-header type.
        if (viewType != 1000) {
            View productView = inflate(R.layout.rowentradaproduto, parent);
            return new EntradaProdutosViewHolder(productView);
        }
        View headerView = inflate(R.layout.headerentradaproduto, parent);
        return new HeaderViewHolder(headerView);
    }

    @Override
    public void onBindViewHolder(ExpandableRecyclerAdapter.ViewHolder holder, int flatPosition) {
        // This cast must match the holder class onCreateViewHolder chose for the same view type,
        // or a ClassCastException follows.
        if(getItemViewType(flatPosition) == 1000){
            HeaderViewHolder itemController = (HeaderViewHolder) holder;
            itemController.bind(flatPosition);
        }else{
            EntradaProdutosViewHolder itemController = (EntradaProdutosViewHolder) holder;
            itemController.bind(flatPosition);
        }
    }

    public class EntradaProdutosViewHolder extends ExpandableRecyclerAdapter.ViewHolder {
        TextView quantidade;
        TextView dataentrada;
        TextView idestoque;
        TextView idproduto;

        public EntradaProdutosViewHolder(View itemView) {
            super(itemView);
            quantidade = (TextView) itemView.findViewById(R.id.txtEntradaProdutoQuantidade);
            dataentrada = (TextView) itemView.findViewById(R.id.txtEntradaProdutoData);
            idestoque = (TextView) itemView.findViewById(R.id.txtEntradaEstoqueId);
            idproduto = (TextView) itemView.findViewById(R.id.txtEntradaProdutoId);
        }

        public void bind(int flatPosition){
            EntradaProdutosListItem item = visibleItems.get(flatPosition);
            quantidade.setText(item.Text);
            dataentrada.setText(item.Text2);
            idestoque.setText(item.Text3);
            idproduto.setText(item.Text4);
        }
    }

    public class HeaderViewHolder extends ExpandableRecyclerAdapter.HeaderViewHolder {
        TextView produto;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            produto = (TextView) itemView.findViewById(R.id.txtHeaderEntradaProduto);
        }

        @Override
        public void bind(int flatPosition){
            // The base class binding runs first, then the product name is written into the header
            // text.
            super.bind(flatPosition);
            EntradaProdutosListItem item = visibleItems.get(flatPosition);
            produto.setText(item.Text);
        }
    }
}
