/*
 * Binds the door lists to RecyclerView rows, showing each list's description, the description of
 * its ticket type and its active state. The type text is found by searching the second list for a
 * matching id at bind time, so both lists are read on every bind.
 */
package io.moth.mothapp.cadastros.listasportaria;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.tipoingresso.TipoIngresso;

import java.util.List;

public class AdapterListaPortaria extends RecyclerView.Adapter<AdapterListaPortaria.MyViewHolder> {
    /*CLASSE QUE CONTROLA O ADAPTER COM A VIEW DAS LISTAS DE PORTARIA.*/

    private List<ListasPortaria> listasportariaList;
    /**
     * This list is read on every bind, so its contents at that moment decide the type text shown.
     */
    private List<TipoIngresso> tipoingressoList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtDescricao, txtTipoIngresso, txtAtivo;
        public MyViewHolder(View view) {
            super(view);
            txtDescricao =  view.findViewById(R.id.txtListaPortariaDescricao);
            txtTipoIngresso =  view.findViewById(R.id.txtListaPortariaTipoIngresso);
            txtAtivo = view.findViewById(R.id.txtListaPortariaAtivo);
        }
    }

    public AdapterListaPortaria(List<ListasPortaria> listasportariaList, List<TipoIngresso> tipoingressoList) {
        this.listasportariaList = listasportariaList;
        this.tipoingressoList = tipoingressoList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowlistaportaria, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ListasPortaria listasportaria = listasportariaList.get(position);
        holder.txtDescricao.setText(listasportaria.getDescricao());
        // Both status texts are cleared first because holders are reused. Without this, a recycled
        // row could keep the previous row's type and state.
        holder.txtTipoIngresso.setText("");
        holder.txtAtivo.setText("");
        // Rows with id 0 or less show only the description. One example is the placeholder row
        // that ListaPortariaActivity adds when there are no lists.
        if (listasportaria.getIdListaPortaria() > 0) {
            // A linear search compares the Integer ids with equals. With no match the type text
            // stays empty, and if several types share the id, the last match wins.
            for (int i = 0; i < tipoingressoList.size(); i++) {
                if (tipoingressoList.get(i).getIdTipoIngresso().equals(listasportaria.getIdTipoIngresso())) {
                    holder.txtTipoIngresso.setText(tipoingressoList.get(i).getDescricao());
                }
            }
            // A value of 0 shows Desativado. Any other value, such as the 1 sent by the save
            // dialog, shows Ativo.
            if (listasportaria.getAtivo() == 0) {
                holder.txtAtivo.setText("Desativado");
            } else {
                holder.txtAtivo.setText("Ativo");
            }
        }
    }

    @Override
    public int getItemCount() {
        return listasportariaList.size();
    }
}
