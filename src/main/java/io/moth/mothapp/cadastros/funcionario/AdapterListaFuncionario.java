/*
 * Binds each employee to a RecyclerView row that shows the name and a status text. The adapter
 * keeps the list it is given and reads it by position on every bind, so that list's size and order
 * define the rows.
 */
package io.moth.mothapp.cadastros.funcionario;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterListaFuncionario extends RecyclerView.Adapter<AdapterListaFuncionario.MyViewHolder> {
    /*CLASSE QUE CONTROLA O ADAPTER COM A VIEW DOS FUNCIONÁRIOS.*/

    private List<Funcionario> funcionarioList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtNome, txtAtivo;
        public MyViewHolder(View view) {
            super(view);
            txtNome = view.findViewById(R.id.txtListaFuncionarioNome);
            txtAtivo = view.findViewById(R.id.txtListaFuncionarioAtivo);
        }
    }

    public AdapterListaFuncionario(List<Funcionario> funcionarioList) {
        this.funcionarioList = funcionarioList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowlistafuncionario, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The name is always set. The status is set only for rows with a positive id, so a row
        // with id 0 or less shows a blank status.
        Funcionario funcionario = funcionarioList.get(position);
        holder.txtNome.setText(funcionario.getNomeFuncionario());
        if (funcionario.getIdFuncionario() > 0) {
            // The Integer is unboxed here. A value of 0 shows Desativado and any other value shows
            // Ativo.
            if (funcionario.getAtivoFuncionario() == 0) {
                holder.txtAtivo.setText("Desativado");
            } else {
                holder.txtAtivo.setText("Ativo");
            }
        } else {
            // The text is cleared explicitly because the holder may still show the status of a row
            // it was bound to earlier.
            holder.txtAtivo.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return funcionarioList.size();
    }
}
