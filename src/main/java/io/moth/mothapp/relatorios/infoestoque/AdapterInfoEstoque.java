/*
 * Adapts an expandable RecyclerView for the stock report, using two row kinds: header rows
 * carrying a product name (view type 1000) and detail rows carrying that product's prices,
 * quantities and measures (TYPE_PRODUCT). Each InfoEstoqueListItem gets its type from the
 * constructor used to build it. onCreateViewHolder and onBindViewHolder branch on that same type
 * code, so each holder is cast to the class that was created for it. Both holder kinds read their
 * data from visibleItems, which the base adapter maintains.
 */
package io.moth.mothapp.relatorios.infoestoque;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;
import io.moth.mothapp.uteis.ExpandableRecyclerAdapter;

public class AdapterInfoEstoque extends ExpandableRecyclerAdapter<AdapterInfoEstoque.InfoEstoqueListItem> {
    /**
     * Detail rows use 1001, and headers use the literal 1000. The two values must stay distinct,
     * or the switches below would pick the wrong holder.
     */
    public static final int TYPE_PRODUCT = 1001;

    public AdapterInfoEstoque(Context context) {
        super(context);


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 1000 produces a header holder. Every other type, including TYPE_PRODUCT, falls
        // through to the stock row holder.
        switch (viewType) {
            case 1000:


                // Inflate your header views here, and pass them to your ViewHolder instance.
                return new HeaderViewHolder(inflate(R.layout.header, parent));

            default:
                // Inflate your list item views here, and pass them to your ViewHolder instance.


                return new EstoqueViewHolder(inflate(R.layout.rowestoque, parent));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // These branches must match onCreateViewHolder exactly. Otherwise the casts below would
        // meet a holder of the other class and throw ClassCastException.
        switch (getItemViewType(position)) {
            case 1000:
                // Bind your header (group) views here
                ((HeaderViewHolder) holder).bind(position);
                break;
            default:
                // Bind your data views here
                ((EstoqueViewHolder) holder).bind(position);
                break;
        }
    }


    public class HeaderViewHolder extends ExpandableRecyclerAdapter.HeaderViewHolder {
        TextView produto;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            produto = (TextView) itemView.findViewById(R.id.txtHeader);
        }

        /**
         * The base class's bind runs first, then the product name is written from the header
         * item's Text.
         */
        @Override
        public void bind(int position) {
            super.bind(position);
            produto.setText(visibleItems.get(position).Text);

        }
    }

    public class EstoqueViewHolder extends ViewHolder {
        TextView valorCompra, valor, valorTotalCompra, valorTotalVenda, quantidadeSaida, quantidadeEntrada, medidaSaida, medidaEntrada, medidaDif;

        public EstoqueViewHolder(View itemView) {
            super(itemView);
            valorCompra = (TextView) itemView.findViewById(R.id.txtValorCompra);
            valor = (TextView) itemView.findViewById(R.id.txtValorVenda);
            valorTotalCompra = (TextView) itemView.findViewById(R.id.txtValorTotalCompra);
            valorTotalVenda = (TextView) itemView.findViewById(R.id.txtValorTotalVenda);
            quantidadeEntrada = (TextView) itemView.findViewById(R.id.txtInfoQuantidadeCompra);
            quantidadeSaida = (TextView) itemView.findViewById(R.id.txtInfoQuantidadeVenda);
            medidaSaida = (TextView) itemView.findViewById(R.id.txtMedidaVenda);
            medidaEntrada = (TextView) itemView.findViewById(R.id.txtMedidaCompra);
            medidaDif = (TextView) itemView.findViewById(R.id.txtMedidaDif);

        }

        /**
         * Text through Text4 are the unit and total purchase and sale values. Entry quantity comes
         * from Text6 and exit quantity from Text5, mirroring the constructor's argument order.
         * Text7 and Text8 are the exit and entry measures.
         */
        public void bind(int position) {
            valorCompra.setText("Compra: R$ " + visibleItems.get(position).Text);
            valor.setText("Venda: R$ " + visibleItems.get(position).Text2);
            valorTotalCompra.setText("Total C: R$ " + visibleItems.get(position).Text3);
            valorTotalVenda.setText("Total V: R$ " + visibleItems.get(position).Text4);
            quantidadeEntrada.setText("Qtd C: " + visibleItems.get(position).Text6);
            quantidadeSaida.setText("Qtd S: " + visibleItems.get(position).Text5);
            medidaSaida.setText("Qtd E/S " + visibleItems.get(position).Text7);
            medidaEntrada.setText("Qtd E/C " + visibleItems.get(position).Text8);

            // The stock figure is the entry measure minus the exit measure. For example, Text8
            // "10.0" and Text7 "4.5" display "Est: 5.5". Both strings must parse as numbers, or
            // Double.valueOf throws NumberFormatException.
            Double dif = Double.valueOf(visibleItems.get(position).Text8) - Double.valueOf(visibleItems.get(position).Text7);
            medidaDif.setText("Est: " + String.valueOf(dif));

        }
    }

    /**
     * One list entry; the constructor chosen decides whether it is a header or a detail row. A
     * header fills only Text and leaves the other seven fields null.
     */
    public static class InfoEstoqueListItem extends ExpandableRecyclerAdapter.ListItem {

        public String Text;
        public String Text2;
        public String Text3;
        public String Text4;
        public String Text5;
        public String Text6;
        public String Text7;
        public String Text8;

        public InfoEstoqueListItem(String text) { // Header
            super(1000);
            Text = text;
        }

        /**
         * Arguments arrive as purchase price, sale price, purchase total, sale total, exit
         * quantity, entry quantity, exit measure and entry measure, which is the order
         * InfoEstoqueActivity passes them in.
         */
        public InfoEstoqueListItem(String text, String text2, String text3,
                                   String text4, String text5, String text6,
                                   String text7, String text8) {

            super(TYPE_PRODUCT);
            this.Text = text;
            this.Text2 = text2;
            this.Text3 = text3;
            this.Text4 = text4;
            this.Text5 = text5;
            this.Text6 = text6;
            this.Text7 = text7;
            this.Text8 = text8;
        }
    }
}
