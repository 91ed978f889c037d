/*
 * Binds a list of Clientes into RecyclerView rows built from the rowcliente layout, one row per
 * list element. Each row shows the client's name and, when positive, a balance prefixed with "R$
 * ".
 */
package io.moth.mothapp.gerencial.clientes;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterListaClientes extends RecyclerView.Adapter<AdapterListaClientes.MyViewHolder> {
    /**
     * Holds the caller's list by reference, so getItemCount and onBindViewHolder follow whatever
     * that list holds when they run.
     */
    private List<Clientes> clientesList;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtListaClienteNome;
        public TextView txtListaClienteSaldo;
        public MyViewHolder(View view) {
            super(view);
            txtListaClienteNome = (TextView) view.findViewById(R.id.txtListaClienteNome);
            txtListaClienteSaldo = (TextView) view.findViewById(R.id.txtListaClienteSaldo);
        }
    }

    public AdapterListaClientes(List<Clientes> clientesList) {
        this.clientesList = clientesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowcliente, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Clientes clientes = clientesList.get(position);
        holder.txtListaClienteNome.setText(clientes.getNome());

        // The balance view is made visible and filled only when getValor() is above zero;
        // otherwise this method leaves that view as it was.
        if(clientes.getValor() > 0.00) {
            holder.txtListaClienteSaldo.setVisibility(View.VISIBLE);
            holder.txtListaClienteSaldo.setText("R$ " + clientes.getValor().toString());
        }
    }

    @Override
    public int getItemCount() {
        return clientesList.size();
    }
}
