/*
 * Binds each TipoVeiculos entry of a caller-supplied list to a row inflated from
 * rowlistatipoveiculo, showing its name, its value and an Ativo/Desativado label. The list is held
 * by reference, so the item count and the bound data follow whatever the owning activity puts into
 * it. Rows whose id is zero or negative are placeholders and show only the name.
 */
package io.moth.mothapp.cadastros.tipoveiculos;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterListaTipoVeiculos extends RecyclerView.Adapter<AdapterListaTipoVeiculos.MyViewHolder>{

    private List<TipoVeiculos> tipoVeiculosList;

    public AdapterListaTipoVeiculos(List<TipoVeiculos> tipoVeiculosList){
        this.tipoVeiculosList = tipoVeiculosList;
    }

    @Override
    public AdapterListaTipoVeiculos.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlistatipoveiculo, parent, false);
        return new AdapterListaTipoVeiculos.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterListaTipoVeiculos.MyViewHolder holder, int position){
        TipoVeiculos veiculos = tipoVeiculosList.get(position);

        // An id of zero or less marks a placeholder, such as the "Nenhum Tipo de Veículo
        // Cadastrado." row that the activity adds when the server returns nothing, so the value
        // and status are left out.
        if(veiculos.getIdTipoVeiculo() > 0) {
            holder.txtNomeTipoVeiculo.setText(veiculos.getNomeTipoVeiculo());
            holder.txtValorTipoVeiculo.setText(String.valueOf(veiculos.getValorTipoVeiculo()));
            if (veiculos.getAtivoTipoVeiculo() == 0) {
                holder.txtAtivoTipoVeiculo.setText("Desativado");
            } else {
                holder.txtAtivoTipoVeiculo.setText("Ativo");
            }
        } else {
            holder.txtNomeTipoVeiculo.setText(veiculos.getNomeTipoVeiculo());
            // Holders are recycled, so both fields must be set to empty text or they would keep
            // the value and status of the row bound earlier.
            holder.txtValorTipoVeiculo.setText("");
            holder.txtAtivoTipoVeiculo.setText("");
        }
    }

    @Override
    public int getItemCount(){ return tipoVeiculosList.size();}

    /**
     * Looks up the three TextViews once per inflated row so that binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView txtNomeTipoVeiculo, txtValorTipoVeiculo, txtAtivoTipoVeiculo;

        public MyViewHolder(View view){
            super(view);
            txtNomeTipoVeiculo = (TextView) view.findViewById(R.id.txtNomeTipoVeiculo);
            txtValorTipoVeiculo = (TextView) view.findViewById(R.id.txtValorTipoVeiculo);
            txtAtivoTipoVeiculo = (TextView) view.findViewById(R.id.txtAtivoTipoVeiculo);
        }
    }
}
