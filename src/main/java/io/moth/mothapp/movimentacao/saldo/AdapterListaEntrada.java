/*
 * Shows a list of Entrada records in a RecyclerView, one inflated rowentrada row per record. Each
 * row shows the date, the value and one label in the payment-type field. onBindViewHolder first
 * turns the payment code into a payment name. It then lets the entry's flags replace that name
 * with their own label.
 */
package io.moth.mothapp.movimentacao.saldo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterListaEntrada extends RecyclerView.Adapter<AdapterListaEntrada.MyViewHolder> {

    /**
     * Held by reference; getItemCount and onBindViewHolder read it on every call.
     */
    private List<Entrada> entradaList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtListaEntradaData, txtListaEntradaValor, txtListaEntradaTipoPagamento;

        public MyViewHolder(View view) {
            super(view);
            txtListaEntradaData = (TextView) view.findViewById(R.id.txtListaEntradaData);
            txtListaEntradaValor = (TextView) view.findViewById(R.id.txtListaEntradaValor);
            txtListaEntradaTipoPagamento = (TextView) view.findViewById(R.id.txtListaEntradaTipoPagamento);
        }
    }


    public AdapterListaEntrada(List<Entrada> entradaList) {
        this.entradaList = entradaList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowentrada, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Entrada entrada = entradaList.get(position);
        holder.txtListaEntradaData.setText(entrada.getDataentrada());
        holder.txtListaEntradaValor.setText(entrada.getValorEntrada());




        //CONVERSÃO TIPO DE PAGAMENTO
        if (entrada.getTipoPagamento().equals("0")) {
            holder.txtListaEntradaTipoPagamento.setText("Dinheiro");
        } else if (entrada.getTipoPagamento().equals("1")) {
            holder.txtListaEntradaTipoPagamento.setText("Crédito");
        } else if (entrada.getTipoPagamento().equals("2")) {
            holder.txtListaEntradaTipoPagamento.setText("Débito");
        } else {
            holder.txtListaEntradaTipoPagamento.setText("");
        }



        // Each flag counts only when it equals "1" and must be non-null. A set flag overwrites the
        // payment label.
        if (entrada.getConsuma().equals("1")) {
            holder.txtListaEntradaTipoPagamento.setText("Consumação");
        }

        // Because the checks run in order, a later flag wins. With consuma "1" and devolucao "1",
        // the row shows "Devolução".
        if (entrada.getOrganizacao().equals("1")) {
            holder.txtListaEntradaTipoPagamento.setText("Organização");
        }

        if (entrada.getDevolucao().equals("1")) {
            holder.txtListaEntradaTipoPagamento.setText("Devolução");
        }

    }

    @Override
    public int getItemCount() {
        return entradaList.size();
    }
}
