/*
 * Shows a list of Consumacao entries as RecyclerView rows. Each holder inflates rowconsumacao and
 * keeps its name text, value text and background layout. Binding picks one of two layouts by id: a
 * real entry (id above zero) shows name and value and turns green when its withdrawal flag is
 * nonzero. An entry with id zero or less shows only its name, which is how the activity's "no
 * entries" row appears. The list is kept by reference, so the row count follows whatever the
 * caller puts in it.
 */
package io.moth.mothapp.cadastros.consumacao;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterListaConsumacao extends RecyclerView.Adapter<AdapterListaConsumacao.MyViewHolder>{

    private List<Consumacao> consumaList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtListaConsumacaoNome;
        public TextView txtListaConsumacaoValor;
        public RelativeLayout mBackground;

        public MyViewHolder(View view) {
            super(view);
            txtListaConsumacaoNome = (TextView) view.findViewById(R.id.txtListaConsumacaoNome);
            txtListaConsumacaoValor = (TextView) view.findViewById(R.id.txtListaConsumacaoValor);
            mBackground = (RelativeLayout) view.findViewById(R.id.rlConsumacao);
        }
    }

    public AdapterListaConsumacao(List<Consumacao> consumaList) {
        this.consumaList = consumaList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowconsumacao, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Consumacao consuma = consumaList.get(position);
        // Holders are recycled, so the background is reset first; otherwise a row that once showed
        // a withdrawn entry would stay green for the next entry bound to it.
        holder.mBackground.setBackgroundColor(Color.TRANSPARENT);
        // Id zero or less marks the single message row the activity adds when the server returns
        // an empty list.
        if(consuma.getIdConsumacao()>0){
            holder.txtListaConsumacaoNome.setText(consuma.getNomeConsumacao());
            // String.valueOf on the Double shows the plain Java form, e.g. 12.5 as "12.5" and 10
            // as "10.0".
            holder.txtListaConsumacaoValor.setText(String.valueOf(consuma.getValorConsumacao()));
            if(consuma.getRetiradaConsumacao()!=0) {
                holder.mBackground.setBackgroundColor(Color.GREEN);
            }
        }else{
            holder.txtListaConsumacaoNome.setText(consuma.getNomeConsumacao());
            // Cleared explicitly because a recycled holder may still show a previous entry's
            // value.
            holder.txtListaConsumacaoValor.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return consumaList.size();
    }
}
