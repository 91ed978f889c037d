/*
 * Binds each ticket type in a list to one row showing its description, value and status. Rows
 * whose id is above zero show all three. Any other row shows only its description, which is how
 * the activity's "no records" placeholder appears. The adapter keeps the caller's list reference,
 * so the rows always reflect that list's current contents.
 */
package io.moth.mothapp.cadastros.tipoingresso;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterListaTipoIngresso extends RecyclerView.Adapter<AdapterListaTipoIngresso.MyViewHolder> {
    /*CLASSE QUE CONTROLA O ADAPTER COM A VIEW DOS TIPOS DE INGRESSO.*/

    private List<TipoIngresso> tipoingressoList;

    /**
     * Looks up the three TextViews once per inflated row, so binding a recycled row does not
     * repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtDescricao, txtValor, txtAtivo;
        public MyViewHolder(View view) {
            super(view);
            txtDescricao =  view.findViewById(R.id.txtListaTipoIngressoDescricao);
            txtValor =  view.findViewById(R.id.txtListaTipoIngressoValor);
            txtAtivo = view.findViewById(R.id.txtListaTipoIngressoAtivo);
        }
    }

    /**
     * Stores the reference without copying it, so clearing or refilling the list elsewhere changes
     * what this adapter reports.
     */
    public AdapterListaTipoIngresso(List<TipoIngresso> tipoingressoList) {
        this.tipoingressoList = tipoingressoList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowlistatipoingresso, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TipoIngresso tipoingresso = tipoingressoList.get(position);
        // An id above zero marks a real record; the placeholder built with id 0 goes to the else
        // branch.
        if (tipoingresso.getIdTipoIngresso() > 0) {
            holder.txtDescricao.setText(tipoingresso.getDescricao());
            holder.txtValor.setText(String.valueOf(tipoingresso.getValor()));
            // Any ativo other than 0 is shown as "Ativo"; for example, both 1 and 2 display
            // "Ativo".
            if (tipoingresso.getAtivo() == 0) {
                holder.txtAtivo.setText("Desativado");
            } else {
                holder.txtAtivo.setText("Ativo");
            }
        }else {
            holder.txtDescricao.setText(tipoingresso.getDescricao());
            // Value and status are cleared explicitly because a recycled holder may still show the
            // text of an earlier row.
            holder.txtValor.setText("");
            holder.txtAtivo.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return tipoingressoList.size();
    }
}
