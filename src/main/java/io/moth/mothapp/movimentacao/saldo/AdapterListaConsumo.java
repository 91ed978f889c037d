/*
 * Shows a list of Saida records in a RecyclerView, one inflated rowconsumo row per record. The
 * adapter keeps the caller's list and reads it on each bind, so list changes only show after the
 * RecyclerView is notified. MyViewHolder looks up the four TextViews once per row view.
 * onBindViewHolder then fills them from the Saida at that position.
 */
package io.moth.mothapp.movimentacao.saldo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterListaConsumo extends RecyclerView.Adapter<AdapterListaConsumo.MyViewHolder> {

    /**
     * The list passed in is stored as given, not copied; getItemCount and onBindViewHolder both
     * read it.
     */
    private List<Saida> consumoList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtListaConsumaData, txtListaConsumaNomeProduto, txtListaConsumaQuantidadeProduto, txtListaConsumaValorProduto;

        /**
         * Resolving the views once here means recycled rows rebind without further findViewById
         * calls.
         */
        public MyViewHolder(View view) {
            super(view);
            txtListaConsumaData = (TextView) view.findViewById(R.id.txtListaConsumaData);
            txtListaConsumaNomeProduto = (TextView) view.findViewById(R.id.txtListaConsumaNomeProduto);
            txtListaConsumaQuantidadeProduto = (TextView) view.findViewById(R.id.txtListaConsumaQuantidadeProduto);
            txtListaConsumaValorProduto = (TextView) view.findViewById(R.id.txtListaConsumaValorProduto);
        }
    }


    public AdapterListaConsumo(List<Saida> consumoList) {
        this.consumoList = consumoList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowconsumo, parent, false);

        return new MyViewHolder(itemView);
    }
    
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Saida saida = consumoList.get(position);
        holder.txtListaConsumaData.setText(saida.getDataSaida());
        holder.txtListaConsumaNomeProduto.setText(saida.getNomeProduto());
        // Prefixes the quantity with a label, so a quantity of 3 shows as "Qtde: 3".
        holder.txtListaConsumaQuantidadeProduto.setText("Qtde: " + saida.getQuantidade());
        holder.txtListaConsumaValorProduto.setText(saida.getValorSaida());
        
        // When the quantity renders as empty text, the label alone ("Qtde: ") remains, so the
        // field is blanked instead.
        if (holder.txtListaConsumaQuantidadeProduto.getText().toString().equals("Qtde: ")) {
            holder.txtListaConsumaQuantidadeProduto.setText("");
        }
        
    }

    @Override
    public int getItemCount() {
        return consumoList.size();
    }
}
