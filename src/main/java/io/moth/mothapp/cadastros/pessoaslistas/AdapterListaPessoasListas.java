/*
 * Binds each person-list entry to a row showing its name, its quantity and the description of the
 * portaria list it belongs to. The row's list label is found at bind time by scanning the second
 * list for a matching id, so it shows whatever that list holds when the row is drawn. The
 * constructor keeps both lists by reference, so refilling them in place changes what later binds
 * show.
 */
package io.moth.mothapp.cadastros.pessoaslistas;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;
import io.moth.mothapp.cadastros.listasportaria.ListasPortaria;

import java.util.List;

public class AdapterListaPessoasListas extends RecyclerView.Adapter<AdapterListaPessoasListas.MyViewHolder> {

    private List<PessoasListas> pessoaslistasList;
    private List<ListasPortaria> listaportariaList;

    /**
     * Holds the three text views of one row, looked up once when the row is inflated so binding
     * does not search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtNome, txtQuantidade, txtListaPortaria;

        public MyViewHolder(View view) {
            super(view);

            this.txtNome = (TextView) view.findViewById(R.id.txtListaPessoaListaNome);
            this.txtQuantidade = (TextView) view.findViewById(R.id.txtListaPessoaListaQuantidade);
            this.txtListaPortaria = (TextView) view.findViewById(R.id.txtListaPortariaPessoa);
        }
    }

    public AdapterListaPessoasListas(List<PessoasListas> pessoaslistasList, List<ListasPortaria> listaportariaList) {
        this.pessoaslistasList = pessoaslistasList;
        this.listaportariaList = listaportariaList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowlistapessoaslistas, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PessoasListas pessoaslistas = pessoaslistasList.get(position);
        // Entries with an id of 0 or less are placeholders; the activity adds one with id 0
        // carrying a message when the server returns nothing. For those, only the name is shown
        // and the other two fields are cleared.
        if(pessoaslistas.getIdPessoaLista() > 0) {
            holder.txtNome.setText(pessoaslistas.getNome());
            holder.txtQuantidade.setText("Qtde: " + pessoaslistas.getQuantidade());
            // Cleared before the search because rows are recycled: with no matching id, the label
            // stays empty instead of keeping a previous row's text. The loop does not stop at a
            // match, so if ids repeat the last match wins.
            holder.txtListaPortaria.setText("");
            for(int i = 0; i<listaportariaList.size(); i++) {
                if(listaportariaList.get(i).getIdListaPortaria().equals(pessoaslistas.getIdListaPortaria())) {
                    holder.txtListaPortaria.setText(listaportariaList.get(i).getDescricao());
                }
            }
        } else {
            holder.txtNome.setText(pessoaslistas.getNome());
            holder.txtQuantidade.setText("");
            holder.txtListaPortaria.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return pessoaslistasList.size();
    }
}
