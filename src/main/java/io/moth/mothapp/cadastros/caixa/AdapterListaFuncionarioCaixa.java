/*
 * Lists staff names, each with a checkbox for cash-register access, and writes every toggle back
 * into the matching FuncionariosCaixa object. The adapter holds the caller's own list, so that
 * list ends up with the user's choices and can be read after editing.
 */
package io.moth.mothapp.cadastros.caixa;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterListaFuncionarioCaixa extends RecyclerView.Adapter<AdapterListaFuncionarioCaixa.MyViewHolder> {

    private List<FuncionariosCaixa> funcionariosCaixaList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtNomeFuncionario;
        public CheckBox chkAcesso;


        public MyViewHolder(View view) {
            super(view);
            txtNomeFuncionario = (TextView) view.findViewById(R.id.txtListaFuncionarioCaixaNome);
            chkAcesso = (CheckBox) view.findViewById(R.id.chkListaFuncionarioCaixa);

        }
    }

    public AdapterListaFuncionarioCaixa(List<FuncionariosCaixa> funcionariosCaixaList) {
        this.funcionariosCaixaList = funcionariosCaixaList;
    }

    @Override
    public AdapterListaFuncionarioCaixa.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowfuncionariocaixa, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AdapterListaFuncionarioCaixa.MyViewHolder holder, int position) {
        final FuncionariosCaixa funcionariosCaixa = funcionariosCaixaList.get(position);
        holder.txtNomeFuncionario.setText(funcionariosCaixa.getNomeFuncionario());

        // The box is set on every bind because holders are reused. Without this, a recycled row
        // would show the previous person's state.
        if (funcionariosCaixa.getbAcessoCaixa())
            holder.chkAcesso.setChecked(true);
        else holder.chkAcesso.setChecked(false);

        // This is a click listener, not a checked-change one, so the setChecked calls above write
        // nothing back. Each bind replaces the listener, so it always updates the item currently
        // shown in this holder.
        holder.chkAcesso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.chkAcesso.isChecked())
                    funcionariosCaixa.setbAcessoCaixa(true);
                else
                    funcionariosCaixa.setbAcessoCaixa(false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return funcionariosCaixaList.size();
    }
}
