/*
 * Turns a flat list of ListaPedidosItem into RecyclerView rows of two kinds. Items made with the
 * one-argument constructor get type 1000 and become header rows; items made with the four-argument
 * constructor get TYPE_PRODUCT and become product rows. onCreateViewHolder picks the layout from
 * the view type, and onBindViewHolder casts the holder back using the type at the same position,
 * so an item's type decides both its layout and its binder. Both holders read their text from
 * visibleItems by adapter position.
 */
package io.moth.mothapp.movimentacao.listapedidos;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;
import io.moth.mothapp.uteis.ExpandableRecyclerAdapter;

public class AdapterListaPedidos extends ExpandableRecyclerAdapter<AdapterListaPedidos.ListaPedidosItem> {
    /**
     * Item type for product rows; any type other than 1000 falls to the default branches below and
     * is drawn with the product layout.
     */
    public static final int TYPE_PRODUCT = 1001;


    public AdapterListaPedidos(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1000 matches the type that the header constructor passes to super, so header items get
        // the header layout; every other type, TYPE_PRODUCT included, gets rowlistapedido.
        switch (viewType) {
            case 1000 :
                return new AdapterListaPedidos.HeaderViewHolder(inflate(R.layout.header, parent));
            default :
                return new ListaPedidosViewHolder(inflate(R.layout.rowlistapedido, parent));
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Each cast holds only because onCreateViewHolder built the holder from the same view type
        // at this position.
        switch (getItemViewType(position)) {
            case 1000:
                AdapterListaPedidos.HeaderViewHolder itemController = (AdapterListaPedidos.HeaderViewHolder) holder;
                itemController.bind(position);
                break;
            default:
                AdapterListaPedidos.ListaPedidosViewHolder viewHolder = (AdapterListaPedidos.ListaPedidosViewHolder) holder;
                viewHolder.bind(position);
                break;
        }
    }

    public static class ListaPedidosItem extends ListItem {
        /**
         * Text holds the label on headers and the idSaida on products; Text2 to Text4 stay null on
         * headers.
         */
        public String Text;
        public String Text2;
        public String Text3;
        public String Text4;

        public ListaPedidosItem(String Texto1) {
            super(1000);
            Text = Texto1;
        }

        public ListaPedidosItem(String Texto1, String Texto2, String Texto3, String Texto4) {
            super(TYPE_PRODUCT);
            Text = Texto1;
            Text2 = Texto2;
            Text3 = Texto3;
            Text4 = Texto4;
        }

    }

    /*********** Create ViewHolder Class to inflate Layout rowlistapedido ***************/
    public class ListaPedidosViewHolder extends ExpandableRecyclerAdapter.ViewHolder {

        TextView nomeProduto, quantidadeProduto, observacaoProduto, idSaida;

        public ListaPedidosViewHolder(View itemView) {
            super(itemView);
            nomeProduto = (TextView) itemView.findViewById(R.id.txtListaPedidosProdutoNome);
            quantidadeProduto = (TextView) itemView.findViewById(R.id.txtListaPedidosProdutoQtde);
            observacaoProduto = (TextView) itemView.findViewById(R.id.txtListaPedidosProdutoObs);
            idSaida = (TextView) itemView.findViewById(R.id.txtListaPedidosSaidaId);

        }

        /**
         * Text goes to the id view and Text2 to Text4 go to name, quantity and observation, so
         * callers must pass them in that order.
         */
        public void bind(int position) {
            idSaida.setText(visibleItems.get(position).Text);
            nomeProduto.setText(visibleItems.get(position).Text2);
            quantidadeProduto.setText(visibleItems.get(position).Text3);
            observacaoProduto.setText(visibleItems.get(position).Text4);
        }

    }

    /*********** Create HeaderViewHolder Class to inflate Layout header ***************/
    public class HeaderViewHolder extends ExpandableRecyclerAdapter.HeaderViewHolder {

        TextView datamesa;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            datamesa = (TextView) itemView.findViewById(R.id.txtHeader);

        }

        @Override
        public void bind(int position) {
            // Keeps the base class binding for this position, then writes the header's Text into
            // txtHeader.
            super.bind(position);
            datamesa.setText(visibleItems.get(position).Text);
        }

    }
}
