/*
 * Binds each Sangria in the supplied list to one inflated rowlistasangria row, showing its value,
 * date, caixa name and observation. The list is held by reference, so the activity can refill it
 * and then rebind an adapter over it.
 */
package io.moth.mothapp.gerencial.sangria;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moth.mothapp.R;

import java.util.List;

public class AdapterListaSangria extends RecyclerView.Adapter<AdapterListaSangria.MyViewHolder> {

    /**
     * Not copied; row count and contents always follow whatever this list holds when RecyclerView
     * asks.
     */
    private List<Sangria> sangriaList;

    public AdapterListaSangria(List<Sangria> sangriaList) {
        this.sangriaList = sangriaList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false attaches nothing now; RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlistasangria, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Sangria sangria = sangriaList.get(position);
        // The value is concatenated with its default Double text, so 12.5 shows as "R$ 12.5" and
        // the empty-list placeholder shows "R$ 0.0".
        holder.txtSangriaValor.setText("R$ "+ sangria.getValorSangria());
        holder.txtSangriaData.setText(sangria.getDataSangria());
        holder.txtSangriaCaixa.setText(sangria.getNomeCaixa());
        holder.txtSangriaObs.setText(sangria.getObsSangria());
    }

    @Override
    public int getItemCount() {
        return sangriaList.size();
    }

    /**
     * Looks up the four TextViews once per row so rebinding only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtSangriaValor, txtSangriaData, txtSangriaCaixa, txtSangriaObs;

        public MyViewHolder(View view) {
            super(view);
            txtSangriaValor = (TextView) view.findViewById(R.id.txtListaSangriaValor);
            txtSangriaData = (TextView) view.findViewById(R.id.txtListaSangriaData);
            txtSangriaCaixa = (TextView) view.findViewById(R.id.txtListaSangriaCaixa);
            txtSangriaObs = (TextView) view.findViewById(R.id.txtListaSangriaObs);
        }
    }
}
