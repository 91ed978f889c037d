/*
 * Binds a list of InfoItens records to RecyclerView rows inflated from rowinfoitens, one row per
 * list element. The adapter keeps the caller's list reference rather than a copy, so getItemCount
 * and onBindViewHolder read whatever that list holds when the RecyclerView asks. MyViewHolder
 * looks up the four TextViews once per inflated row, so binding only has to set text.
 */
package io.moth.mothapp.relatorios.infoitens;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterInfoItens extends RecyclerView.Adapter<AdapterInfoItens.MyViewHolder>{

    private List<InfoItens> infoItensList;

    public AdapterInfoItens(List<InfoItens> infoItensList) {
        this.infoItensList = infoItensList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtIdProdutoInfo, txtNomeProdutoInfo, txtQtdeProdutoInfo, txtValorProdutoInfo;

        public MyViewHolder(View view) {
            super(view);
            txtIdProdutoInfo = (TextView) view.findViewById(R.id.txtIdProdutoInfo);
            txtNomeProdutoInfo = (TextView) view.findViewById(R.id.txtNomeProdutoInfo);
            txtQtdeProdutoInfo = (TextView) view.findViewById(R.id.txtQtdeProdutoInfo);
            txtValorProdutoInfo = (TextView) view.findViewById(R.id.txtValorProdutoInfo);

        }
    }

    @Override
    public AdapterInfoItens.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowinfoitens, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AdapterInfoItens.MyViewHolder holder, final int position) {
        // The id goes through String.valueOf so the Integer is not unboxed into setText(int),
        // which would treat it as a resource id. The quantity gets a "QUANT.: " prefix, but the
        // value is shown exactly as stored, so any currency prefix must already be in that string.
        final InfoItens infoItens = infoItensList.get(position);

        holder.txtIdProdutoInfo.setText(String.valueOf(infoItens.getIdProduto()));
        holder.txtNomeProdutoInfo.setText(infoItens.getNomeProduto());
        holder.txtQtdeProdutoInfo.setText("QUANT.: " + infoItens.getQtdeProduto());
        holder.txtValorProdutoInfo.setText(infoItens.getValorProduto());
    }

    @Override
    public int getItemCount() {
        return infoItensList.size();
    }
}
