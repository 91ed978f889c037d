/*
 * Shows the combo list in a RecyclerView, one row per Combos item with its description, value and
 * active status. Rows are bound from the list passed to the constructor, and the status text is
 * chosen from the item's active field.
 */
package io.moth.mothapp.cadastros.combos;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterListaCombos extends RecyclerView.Adapter<AdapterListaCombos.MyViewHolder>{
    private List<Combos> comboList;

    public AdapterListaCombos(List<Combos> comboList){
        this.comboList = comboList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlistacombo,parent,false);
        return  new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Combos combos = comboList.get(position);
        // Only items with a positive id show value and status. Other items show just their
        // description and blank the other two views, which must be cleared because a recycled row
        // may still show another combo's text.
        if (combos.getIdCombo() > 0) {
            holder.txtDescricaoCombo.setText(combos.getDescricao());
            holder.txtValorCombo.setText(String.valueOf(combos.getValor()));
            // Only 0 reads as Desativado; any other value, such as 1, shows Ativo.
            if (combos.getAtivo() == 0){
                holder.txtAtivoCombo.setText("Desativado");
            }
            else{
                holder.txtAtivoCombo.setText("Ativo");
            }
        }
        else {
            holder.txtDescricaoCombo.setText(combos.getDescricao());
            holder.txtValorCombo.setText("");
            holder.txtAtivoCombo.setText("");
        }


    }

    @Override
    public int getItemCount() {
        return this.comboList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView txtDescricaoCombo, txtValorCombo, txtAtivoCombo;

        public MyViewHolder (View view){
            super(view);

            this.txtDescricaoCombo = (TextView) view.findViewById(R.id.txtListaComboDescricao);
            this.txtValorCombo = (TextView) view.findViewById(R.id.txtListaComboValor);
            this.txtAtivoCombo = (TextView) view.findViewById(R.id.txtListaComboAtivo);
        }
    }

}
