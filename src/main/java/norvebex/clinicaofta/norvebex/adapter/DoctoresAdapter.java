/*
 * Binds a list of Medico to rows of item_medico: onCreateViewHolder inflates a row and keeps its
 * three TextViews in a DoctoresHolder, and onBindViewHolder copies the name, specialty and phone
 * of the doctor at that position into them.
 */
package norvebex.clinicaofta.norvebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import norvebex.clinicaofta.norvebex.Clases.Medico;
import norvebex.clinicaofta.norvebex.R;

// lista de los médicos de una clínica
public class DoctoresAdapter extends RecyclerView.Adapter<DoctoresAdapter.DoctoresHolder> {

    /**
     * Kept by reference, not copied, so it must not be null; changes to it show only after the
     * RecyclerView is told to rebind.
     */
    private ArrayList<Medico> listaMedicos;

    public DoctoresAdapter(ArrayList<Medico> listaMedicos) {
        this.listaMedicos = listaMedicos;
    }

    @Override
    public DoctoresHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params fit it.
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medico, parent, false);
        return new DoctoresHolder(vista);
    }

    @Override
    public void onBindViewHolder(DoctoresHolder holder, int position) {
        Medico medico = listaMedicos.get(position);
        holder.txtNombre.setText(medico.getNombre());
        holder.txtEspecialidad.setText(medico.getEspecialidad());
        holder.txtTelefono.setText(medico.getTelefono());
    }

    @Override
    public int getItemCount() {
        return listaMedicos.size();
    }

    /**
     * Looks up the three views once per row, so rebinding a recycled row needs no findViewById.
     */
    public class DoctoresHolder extends RecyclerView.ViewHolder {

        TextView txtNombre, txtEspecialidad, txtTelefono;

        public DoctoresHolder(View itemView) {
            super(itemView);
            txtNombre = itemView.findViewById(R.id.nombreMedico);
            txtEspecialidad = itemView.findViewById(R.id.especialidadMedico);
            txtTelefono = itemView.findViewById(R.id.telefonoMedico);
        }
    }
}
