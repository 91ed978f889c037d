/*
 * Adapter that lists cash register sessions under header rows, on top of
 * ExpandableRecyclerAdapter. Header items use type 1000 and carry one caption; session items use
 * TYPE_PRODUCT and carry up to six strings. onCreateViewHolder picks a layout from the view type,
 * and onBindViewHolder casts the holder back and calls its bind. Each bind reads its item from
 * visibleItems at the given position.
 */
package io.moth.mothapp.gerencial.caixagestao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;
import io.moth.mothapp.uteis.ExpandableRecyclerAdapter;

public class AdapterListaCaixaGestao extends ExpandableRecyclerAdapter<AdapterListaCaixaGestao.CaixaGestaoListItem> {
    /**
     * Any type other than 1000 is treated as a session row in both create and bind.
     */
    public static final int TYPE_PRODUCT = 1001;

    public AdapterListaCaixaGestao(Context context) {
        super(context);
    }

    @Override
    public ExpandableRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Here we inflate the corresponding layout of the viewType we specified in the model.
        switch (viewType) {
            // Even though default is written first, case 1000 is still matched; every other type
            // gets the row layout.
            default:
                return new CaixaGestaoViewHolder(inflate(R.layout.rowcaixagestao, parent));
            case 1000:
                return new HeaderViewHolder(inflate(R.layout.header, parent));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Here we use the visibleItems list to populate the views.
        switch (getItemViewType(position)) {
            // We have to cast to our ViewHolder subclass
            // and call the bind(int position) method we made.
            case 1000:
                ((HeaderViewHolder) holder).bind(position);
                // The cast relies on onCreateViewHolder having made a HeaderViewHolder for type
                // 1000; if the two switches disagree, the cast fails at runtime.
                break;
            default:
                ((CaixaGestaoViewHolder) holder).bind(position);
                break;
        }
    }

    /**
     * For session rows, bind shows Text as the id, Text2 and Text3 as the opening date and value,
     * and Text4 and Text5 as the closing date and value.
     */
    public static class CaixaGestaoListItem extends ExpandableRecyclerAdapter.ListItem {
        public String Text;
        public String Text2;
        public String Text3;
        public String Text4;
        public String Text5;
        public String Text6;

        public CaixaGestaoListItem (String text) {
            // 1000 is the header type that both switches in the adapter check for.
            super(1000);
            Text = text;
        }
        public CaixaGestaoListItem(String text, String text2, String text3, String text4, String text5, String text6) {
            super(TYPE_PRODUCT);
            Text = text;
            Text2 = text2;
            Text3 = text3;
            Text4 = text4;
            Text5 = text5;
            Text6 = text6;
        }
    }

    public class CaixaGestaoViewHolder extends ViewHolder {
        TextView idCaixaGestao;
        TextView dataAbertura;
        TextView valorAbertura;
        TextView dataFechamento;
        TextView valorFechamento;

        public CaixaGestaoViewHolder(View itemView) {
            super(itemView);
            idCaixaGestao = (TextView) itemView.findViewById(R.id.txtCaixaGestaoId);
            dataAbertura = (TextView) itemView.findViewById(R.id.txtCaixaGestaoDataAbertura);
            valorAbertura = (TextView) itemView.findViewById(R.id.txtCaixaGestaoValorAbertura);
            dataFechamento = (TextView) itemView.findViewById(R.id.txtCaixaGestaoDataFechamento);
            valorFechamento = (TextView) itemView.findViewById(R.id.txtCaixaGestaoValorFechamento);

        }

        public void bind(int position) {
            idCaixaGestao.setText(visibleItems.get(position).Text);
            dataAbertura.setText(visibleItems.get(position).Text2);
            // The value is shown as given, with "R$ " in front and no number formatting.
            valorAbertura.setText("R$ " + visibleItems.get(position).Text3);

            // A default date means the cash register has not been closed yet
            if(!visibleItems.get(position).Text4.equals("01/01/0001 00:00:00")) {
                dataFechamento.setText(visibleItems.get(position).Text4);
                valorFechamento.setText("R$ " + visibleItems.get(position).Text5);
            } else{
                // Holders are reused, so these fields must be cleared here; otherwise an open
                // session would show another row's closing data.
                dataFechamento.setText("");
                valorFechamento.setText("");
            }
        }
    }

    public class HeaderViewHolder extends ExpandableRecyclerAdapter.HeaderViewHolder {
        TextView caixa;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            caixa = (TextView) itemView.findViewById(R.id.txtHeader);
        }

        @Override
        public void bind(int position) {
            // The base header binding runs first, and the caption is set after it.
            super.bind(position);
            caixa.setText(visibleItems.get(position).Text);
        }
    }
}
