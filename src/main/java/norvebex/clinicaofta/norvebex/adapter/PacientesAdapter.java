/*
 * Shows patients as rows of item_paciente with identification, full name and affected eye, and
 * makes each row open ver_mas_paciente_Activity for that patient. Holders keep the row's
 * TextViews; each bind fills them and replaces the row's click listener.
 */
package norvebex.clinicaofta.norvebex.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import norvebex.clinicaofta.norvebex.Clases.Usuario;
import norvebex.clinicaofta.norvebex.R;
import norvebex.clinicaofta.norvebex.ver_mas_paciente_Activity;

// lista de pacientes; al tocar uno se abre su detalle
public class PacientesAdapter extends RecyclerView.Adapter<PacientesAdapter.PacientesHolder> {

    private ArrayList<Usuario> listaPacientes;

    public PacientesAdapter(ArrayList<Usuario> listaPacientes) {
        this.listaPacientes = listaPacientes;
    }

    @Override
    public PacientesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paciente, parent, false);
        return new PacientesHolder(vista);
    }

    @Override
    public void onBindViewHolder(PacientesHolder holder, int position) {
        // final so the click listener below can capture the patient for this position.
        final Usuario paciente = listaPacientes.get(position);
        holder.txtIdentificacion.setText(paciente.getPaci_identificacion());
        // Given names and surnames are joined by one space, so "A" and "B" show as "A B".
        holder.txtNombre.setText(paciente.getPaci_nombres() + " " + paciente.getPaci_apellidos());
        holder.txtOjo.setText(paciente.getPaci_ojo_afectado());
        // Set on every bind because holders are reused for other positions; without it a recycled
        // row would open the patient it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's own context starts the activity, so the adapter holds no Activity
                // reference.
                Intent intent = new Intent(v.getContext(), ver_mas_paciente_Activity.class);
                // Only the identification is passed, so the detail screen has to look the patient
                // up by it.
                intent.putExtra("identificacion", paciente.getPaci_identificacion());
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaPacientes.size();
    }

    public class PacientesHolder extends RecyclerView.ViewHolder {

        TextView txtIdentificacion, txtNombre, txtOjo;

        public PacientesHolder(View itemView) {
            super(itemView);
            txtIdentificacion = itemView.findViewById(R.id.idPaciente);
            txtNombre = itemView.findViewById(R.id.nombrePaciente);
            txtOjo = itemView.findViewById(R.id.ojoPaciente);
        }
    }
}
