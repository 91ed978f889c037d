/*
 * Turns a flat list of cash-register closing records into RecyclerView rows, each either a header
 * carrying a register name or a detail row with seven text fields. Items built with the
 * one-argument constructor get view type 1000 and are drawn by HeaderViewHolder, while
 * seven-argument items get TYPE_PRODUCT and are drawn by CaixaGestaoViewHolder. Both holders read
 * from the inherited visibleItems list by adapter position, so the positions passed to bind must
 * index that same visible sequence.
 */
package io.moth.mothapp.relatorios.infofechamento;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;
import io.moth.mothapp.uteis.ExpandableRecyclerAdapter;

public class AdapterInfoFechamento extends ExpandableRecyclerAdapter<AdapterInfoFechamento.InfoFechamentoListItem> {
    /**
     * View type for detail rows; it must differ from 1000, the header type set by the one-argument
     * item constructor, or headers would be inflated with the detail layout.
     */
    public static final int TYPE_PRODUCT = 1001;

    public AdapterInfoFechamento(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1000:
                return new HeaderViewHolder(inflate(R.layout.header, parent));
            case TYPE_PRODUCT:
                return new CaixaGestaoViewHolder(inflate(R.layout.rowcaixagestaofechamento, parent));
        }
        return new CaixaGestaoViewHolder(inflate(R.layout.rowcaixagestaofechamento, parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The casts mirror onCreateViewHolder: type 1000 was created as a HeaderViewHolder and
        // every other type as a CaixaGestaoViewHolder, so both switches must be changed together.
        switch (getItemViewType(position)) {
            case 1000:
                ((HeaderViewHolder) holder).bind(position);
                break;
            case TYPE_PRODUCT:
                ((CaixaGestaoViewHolder) holder).bind(position);
                break;
            default:
                ((CaixaGestaoViewHolder) holder).bind(position);
        }
    }

    /**
     * Text holds the register name in both forms; Text2 to Text7 are set only by the detail
     * constructor and stay null on headers.
     */
    public static class InfoFechamentoListItem extends ExpandableRecyclerAdapter.ListItem {
        public String Text;
        public String Text2;
        public String Text3;
        public String Text4;
        public String Text5;
        public String Text6;
        public String Text7;

        public InfoFechamentoListItem(String text) {
            super(1000);
            Text = text;
        }

        /**
         * The activity passes getValorEntradas() as valorCaixa, so Text6 holds that total, and
         * Text4 is compared against a fixed date string in bind.
         */
        public InfoFechamentoListItem(String text, String data, String valorAb, String dataFec, String valorFec, String valorCaixa, String valorSangria) {
            super(TYPE_PRODUCT);
            Text = text;
            Text2 = data;
            Text3 = valorAb;
            Text4 = dataFec;
            Text5 = valorFec;
            Text6 = valorCaixa;
            Text7 = valorSangria;
        }
    }

    public class CaixaGestaoViewHolder extends ExpandableRecyclerAdapter.ViewHolder {
        TextView dataAbertura;
        TextView valorAbertura;
        TextView dataFechamento;
        TextView valorFechamento;
        TextView idCaixaGestao;
        TextView valorCaixa;
        TextView valorSangria;

        public CaixaGestaoViewHolder(View view) {
            super(view);
            idCaixaGestao = (TextView) view.findViewById(R.id.txtCaixaGestaoIdInfoFechamento);
            dataAbertura = (TextView) view.findViewById(R.id.txtCaixaGestaoDataAberturaInfoFechamento);
            valorAbertura = (TextView) view.findViewById(R.id.txtCaixaGestaoValorAberturaInfoFechamento);
            dataFechamento = (TextView) view.findViewById(R.id.txtCaixaGestaoDataFechamentoInfoFechamento);
            valorFechamento = (TextView) view.findViewById(R.id.txtCaixaGestaoValorFechamentoInfoFechamento);
            valorCaixa = (TextView) view.findViewById(R.id.txtValorCaixaInfoFechamento);
            valorSangria = (TextView) view.findViewById(R.id.txtValorSangriaInfoFechamento);
        }

        /**
         * Amounts arrive as finished strings and only get a label and currency prefix, e.g. Text3
         * "150.0" shows as "Ab: R$ 150.0".
         */
        public void bind(int position) {
            idCaixaGestao.setText(visibleItems.get(position).Text);
            dataAbertura.setText(visibleItems.get(position).Text2);
            valorAbertura.setText("Ab: R$ " + visibleItems.get(position).Text3);
            valorCaixa.setText("Cx: R$ " + visibleItems.get(position).Text6);
            valorSangria.setText("Sa: R$ " + visibleItems.get(position).Text7);

            // A default date means the register has not been closed yet
            if (!visibleItems.get(position).Text4.equals("01/01/0001 00:00:00")) {
                dataFechamento.setText(visibleItems.get(position).Text4);
                valorFechamento.setText("Fe: R$ " + visibleItems.get(position).Text5);
            } else {
                // Clearing both views matters because holders are recycled; without it an open
                // register's row could keep the closing date of a previously bound row.
                dataFechamento.setText("");
                valorFechamento.setText("");
            }
        }
    }

    public class HeaderViewHolder extends ExpandableRecyclerAdapter.HeaderViewHolder {
        TextView caixa;

        public HeaderViewHolder(View view) {
            super(view);
            caixa = (TextView) view.findViewById(R.id.txtHeader);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            caixa.setText(visibleItems.get(position).Text);
        }
    }
}
