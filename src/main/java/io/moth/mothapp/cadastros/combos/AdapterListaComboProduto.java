/*
 * Lists combo-product items in a RecyclerView, one row per item with a description, an editable
 * quantity and a checkbox, and writes every edit straight back into the item objects. The
 * constructor keeps the caller's own list, so the caller later reads the ticked products and typed
 * quantities from those same objects. Each holder attaches its quantity watcher once, when
 * created, and each bind then points the holder at the item for that position, fills the views and
 * replaces the checkbox listener.
 */
package io.moth.mothapp.cadastros.combos;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterListaComboProduto extends RecyclerView.Adapter<AdapterListaComboProduto.MyViewHolder>{
    private List<CombosProdutos> combosProdutosList;

    public AdapterListaComboProduto(List<CombosProdutos> combosProdutosList){
        this.combosProdutosList = combosProdutosList;
    }

    @Override
    public AdapterListaComboProduto.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowcomboproduto,parent,false);
        return  new AdapterListaComboProduto.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterListaComboProduto.MyViewHolder holder, int position) {
        final CombosProdutos comboProduto = combosProdutosList.get(position);
        // This must come before the setText below, because setting the quantity text fires the
        // holder's watcher, which writes into holder.comboProduto; with the old item still there,
        // a recycled row would overwrite the previous item's quantity.
        holder.comboProduto = comboProduto;
        holder.txtDescricao.setText(comboProduto.getDescricaoProduto());
        // The quantity must be non-null; a value of 2.0 shows as 2.0, and the watcher parses that
        // text back into this same item.
        holder.txtUnidadeSaida.setText(comboProduto.getUnidadeSaida().toString());

        // Both states are set because rows are recycled and the box may still show the last item's
        // tick; a null flag throws on unboxing.
        if (comboProduto.getbCombo()) {
            holder.chkProdutoCombo.setChecked(true);
        }else{
            holder.chkProdutoCombo.setChecked(false);
        }

        // A new listener is set on each bind and captures this position's item, so a tick always
        // lands on the item now shown.
        holder.chkProdutoCombo.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.chkProdutoCombo.isChecked()) {
                    comboProduto.setbCombo(true);
                }else{
                    comboProduto.setbCombo(false);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return combosProdutosList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView txtDescricao;
        public EditText txtUnidadeSaida;
        public CheckBox chkProdutoCombo;
        public CombosProdutos comboProduto;

        public MyViewHolder (View view){
            super(view);

            txtDescricao = (TextView) view.findViewById(R.id.txtListaProdutoComboDescricao);
            txtUnidadeSaida = (EditText) view.findViewById(R.id.txtListaProdutoComboUnidadeSaida);
            chkProdutoCombo = (CheckBox) view.findViewById(R.id.chkListaProdutoCombo);

            // Each change of the typed quantity goes at once into the row's current item, so a
            // quantity typed last, its field still focused, is saved with the combo.
            txtUnidadeSaida.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override public void afterTextChanged(Editable s) {
                    // Text that is not a plain double, such as 1,5, stores 0.0 rather than keeping
                    // the old quantity.
                    try { comboProduto.setUnidadeSaida(Double.valueOf(s.toString())); } catch (NumberFormatException e) { comboProduto.setUnidadeSaida(0.0); }
                }
            });
        }
    }

}
