/*
 * Shows a list of Veiculos as RecyclerView rows inflated from rowveiculos, each with the plate and
 * the entry date. The adapter keeps the list reference it is given and reads it on every count and
 * bind. Vehicles whose id is not positive show only the plate.
 */
package io.moth.mothapp.movimentacao.veiculos;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterListaVeiculos extends RecyclerView.Adapter<AdapterListaVeiculos.MyViewHolder> {

    private List<Veiculos> veiculosList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtPlaca, txtDataEntrada;

        public MyViewHolder(View view) {
            super(view);
            txtPlaca = (TextView) view.findViewById(R.id.txtPlaca);
            txtDataEntrada = (TextView) view.findViewById(R.id.txtDataEntrada);
        }
    }


    public AdapterListaVeiculos(List<Veiculos> veiculosList) {
        this.veiculosList = veiculosList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowveiculos, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterListaVeiculos.MyViewHolder holder, int position) {
        Veiculos veiculos = veiculosList.get(position);

        // Rows are recycled, so the else branch must blank the date explicitly. Without it, a
        // vehicle with id 0 could show the date left over from an earlier row.
        if (veiculos.getIdVeiculo() > 0) {
            holder.txtPlaca.setText(veiculos.getPlaca());
            holder.txtDataEntrada.setText(veiculos.getDataEntrada());
        } else {
            holder.txtPlaca.setText(veiculos.getPlaca());
            holder.txtDataEntrada.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return veiculosList.size();
    }

}
