/*
 * Binds a list of ProdutoCozinha rows to a RecyclerView, showing name, price text and quantity,
 * with plus and minus buttons for each row. The buttons update both the shown text and the row
 * object. The list is the same instance the activity reads when it builds the order, so edits made
 * here are what gets sent.
 */
package io.moth.mothapp.movimentacao.cozinha;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterCozinhaProduto extends RecyclerView.Adapter<AdapterCozinhaProduto.MyViewHolder> {

    /**
     * Kept by reference and not copied. Clearing or refilling it in the activity changes what this
     * adapter shows once the view rebinds.
     */
    private List<ProdutoCozinha> produtocozinhaList;

    /**
     * Caches the row's views once, so binding does not repeat findViewById on every scroll.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtNomeProduto, txtValorProduto, txtQtde;
        public ImageButton btnAdd, btnDell;

        public MyViewHolder(View view) {
            super(view);
            txtNomeProduto = (TextView) view.findViewById(R.id.txtCozinhaProdutoNome);
            txtValorProduto = (TextView) view.findViewById(R.id.txtCozinhaProdutoValor);
            txtQtde = (TextView) view.findViewById(R.id.txtQtdeCozinha);
            btnAdd = (ImageButton) view.findViewById(R.id.btnAddCozinha);
            btnDell =  (ImageButton) view.findViewById(R.id.btnDellCozinha);
        }
    }

    public AdapterCozinhaProduto(List<ProdutoCozinha> produtocozinhaList) {
        this.produtocozinhaList = produtocozinhaList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowcozinhaproduto, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Declared final so the click listeners below can capture it and write the new quantity
        // back into this exact row object.
        final ProdutoCozinha produtocozinha = produtocozinhaList.get(position);

        holder.txtNomeProduto.setText(produtocozinha.getNomeProdutoCozinha());
        // The value is already a display string such as "R$ 12.5", so it is shown as is.
        holder.txtValorProduto.setText(String.valueOf(produtocozinha.getValorProdutoCozinha()));
        holder.txtQtde.setText(String.valueOf(produtocozinha.getQtdeProdutoCozinha()));

        holder.btnAdd.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Reads the current count from the shown text, not from the model. This works
                // because bind sets the text from the model, so the two start equal.
                Integer iQtde = Integer.valueOf(holder.txtQtde.getText().toString());
                iQtde++;

                holder.txtQtde.setText(String.valueOf(iQtde));
                // Writing back to the model is what makes the change visible to the activity when
                // it finalizes. Updating only the text would be lost.
                produtocozinha.setQtdeProdutoCozinha(iQtde);
            }
        });

        holder.btnDell.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Integer iQtde = Integer.valueOf(holder.txtQtde.getText().toString());

                // Keeps quantities at zero or above: pressing minus at 0 does nothing, while at 1
                // it goes to 0.
                if(iQtde != 0){
                    iQtde--;

                    holder.txtQtde.setText(String.valueOf(iQtde));
                    produtocozinha.setQtdeProdutoCozinha(iQtde);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return produtocozinhaList.size();
    }

}
