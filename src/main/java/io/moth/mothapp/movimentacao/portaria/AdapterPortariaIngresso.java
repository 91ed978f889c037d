/*
 * Shows each ticket type as a list row with its description, price and quantity, and lets the user
 * raise or lower the quantity with two buttons. Each button reads the current count from the row's
 * text and writes the new count to both the text and the bound TipoIngresso, so the caller's list
 * ends up holding the chosen quantities.
 */
package io.moth.mothapp.movimentacao.portaria;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.tipoingresso.TipoIngresso;

import java.util.List;

public class AdapterPortariaIngresso extends RecyclerView.Adapter<AdapterPortariaIngresso.MyViewHolder> {

    /**
     * Only the reference is stored, so the button changes land in the list the caller passed in,
     * and its size sets the row count.
     */
    private List<TipoIngresso> ingressoList;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtIngresso , txtValorIngresso, txtQtdeIngresso;
        public ImageButton btnAdd, btnDell;

        public MyViewHolder(View view) {
            super(view);
            txtIngresso = (TextView) view.findViewById(R.id.txtBarProdutoNome);
            txtValorIngresso = (TextView) view.findViewById(R.id.txtBarProdutoValor);
            txtQtdeIngresso = (TextView) view.findViewById(R.id.txtQtde);
            this.btnAdd = (ImageButton) view.findViewById(R.id.btnAddBar);
            this.btnDell = (ImageButton) view.findViewById(R.id.btnDellBar);

        }
    }

    public AdapterPortariaIngresso(List<TipoIngresso> ingressoList) {
        this.ingressoList = ingressoList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowbarproduto, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Final so the listeners below can capture it; each bind sets new listeners on the holder,
        // so a click targets the item the row currently shows.
        final TipoIngresso ingressos  = ingressoList.get(position);

            holder.txtIngresso.setText(ingressos.getDescricao());
            holder.txtValorIngresso.setText(String.valueOf(ingressos.getValor()));
            holder.txtQtdeIngresso.setText(String.valueOf(ingressos.getQuantidade()));


        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             Integer qtd;
             // The count comes from the displayed text, not the model, so the text must hold a
             // plain integer: "2" becomes 3.
             qtd = Integer.valueOf(holder.txtQtdeIngresso.getText().toString());

             Integer novaQtd = qtd +1;

             holder.txtQtdeIngresso.setText(String.valueOf(novaQtd));
             ingressos.setQuantidade(novaQtd);


         }

     });

        holder.btnDell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer qtd;
                qtd = Integer.valueOf(holder.txtQtdeIngresso.getText().toString());

                // Stops the count at zero: 1 becomes 0, and a click at 0 changes nothing.
                if (qtd != 0){
                    Integer novaQtd = qtd - 1;
                    holder.txtQtdeIngresso.setText(String.valueOf(novaQtd));
                    ingressos.setQuantidade(novaQtd);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ingressoList.size();
    }

}
