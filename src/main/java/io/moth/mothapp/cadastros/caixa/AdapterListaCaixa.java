/*
 * Binds a list of Caixa objects to RecyclerView rows that show the name and an active or disabled
 * label. The adapter keeps the caller's own list reference, so changes to that list appear once
 * the caller notifies the adapter.
 */
package io.moth.mothapp.cadastros.caixa;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterListaCaixa extends RecyclerView.Adapter<AdapterListaCaixa.MyViewHolder> {

    private List<Caixa> caixaList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtNomeCaixa, txtAtivoCaixa;

        public MyViewHolder(View view) {
            super(view);
            txtNomeCaixa = (TextView) view.findViewById(R.id.txtListaCaixaNome);
            txtAtivoCaixa = (TextView) view.findViewById(R.id.txtListaCaixaAtivo);
        }
    }

    public AdapterListaCaixa(List<Caixa> caixaList) {
        this.caixaList = caixaList;
    }

    @Override
    public AdapterListaCaixa.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowcaixa, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterListaCaixa.MyViewHolder holder, int position) {
        // Rows with an id above 0 show "Desativado" when ativo is 0 and "Ativo" for any other
        // value. An id of 0 or below shows just the name.
        final Caixa caixa = caixaList.get(position);
        if(caixa.getIdCaixa() > 0) {
            holder.txtNomeCaixa.setText(caixa.getNomeCaixa());
            if (caixa.getAtivo() == 0)
                holder.txtAtivoCaixa.setText("Desativado");
            else
                holder.txtAtivoCaixa.setText("Ativo");
        }else{
            holder.txtNomeCaixa.setText(caixa.getNomeCaixa());
            // The status is cleared explicitly because a recycled holder may still carry the label
            // from an earlier row.
            holder.txtAtivoCaixa.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return caixaList.size();
    }
}
