/*
 * Shows registered users as rows of item_usuario with identification and full name, with no click
 * handling. Each holder finds its two views once, and binding copies them from the Usuario2 at
 * that position.
 */
package norvebex.clinicaofta.norvebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import norvebex.clinicaofta.norvebex.Clases.Usuario2;
import norvebex.clinicaofta.norvebex.R;

// lista de usuarios registrados
public class UsuarioAdapter extends RecyclerView.Adapter<UsuarioAdapter.UsuarioHolder> {

    /**
     * Held by reference and not copied; getItemCount reads its size on every call, so the list
     * must not be null.
     */
    private ArrayList<Usuario2> listaUsuarios;

    public UsuarioAdapter(ArrayList<Usuario2> listaUsuarios) {
        this.listaUsuarios = listaUsuarios;
    }

    @Override
    public UsuarioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usuario, parent, false);
        return new UsuarioHolder(vista);
    }

    @Override
    public void onBindViewHolder(UsuarioHolder holder, int position) {
        Usuario2 usuario = listaUsuarios.get(position);
        holder.txtIdentificacion.setText(usuario.getUsu_identificacion());
        // Given names and surnames are joined by one space, the text MenuTest expects in the
        // second row of the admin's user list.
        holder.txtNombre.setText(usuario.getUsu_nombres() + " " + usuario.getUsu_apellidos());
    }

    @Override
    public int getItemCount() {
        return listaUsuarios.size();
    }

    public class UsuarioHolder extends RecyclerView.ViewHolder {

        TextView txtIdentificacion, txtNombre;

        public UsuarioHolder(View itemView) {
            super(itemView);
            txtIdentificacion = itemView.findViewById(R.id.idUsuario);
            txtNombre = itemView.findViewById(R.id.nombreUsuario);
        }
    }
}
