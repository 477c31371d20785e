/*
 * Shows clinic details in a map marker's info window by parsing the marker title, which packs the
 * fields separated by "&". The map calls getInfoContents each time a marker's window opens, and
 * each call inflates a fresh layout. A title with several parts fills the name, address, phone and
 * hours views. A title with a single part shows only that text and hides every other label and
 * value.
 */
package norvebex.clinicaofta.norvebex;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class PersonalizacionVentanaMapa implements GoogleMap.InfoWindowAdapter {

    private LayoutInflater inflater;

    public PersonalizacionVentanaMapa(LayoutInflater i)
    {
        inflater = i;
    }
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map keep its default window frame and ask getInfoContents for
        // the inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The view is inflated with no parent because the map takes ownership of it and draws it
        // into the window.
        View view = inflater.inflate(R.layout.disenoventanamapa, null);

        /*************************************************************
         * CONFIGURACION DE VIEW
         *
         *
         ***********************************************************
         ***********************************************************/

        String[] info = marker.getTitle().split("&");
        // Verificar que marker sea para todas las clinicas o para una clinica en particular.
        if (info.length != 1)
        {
            // Parts are read by position in the order name, address, phone and optional hours. For
            // example, "Clinica A&Calle 1&555" gives three parts and no hours.
            String nombre = info[0];
            String direccion = info[1];
            String telefono = info[2];
            String horario;
            // A three-part title has no hours field, so the hours value falls back to "No
            // registra".
            if (info.length == 3) {
                horario = "No registra";
            } else {
                horario = info[3];
            }

            // Configurar Nombre
            //textView14 Text de Nombre
            TextView textNombre = view.findViewById(R.id.textView14);
            textNombre.setText(nombre);

            // Configurar Direccion
            //textView16 Text de Direccion
            TextView textDireccion = view.findViewById(R.id.textView16);
            textDireccion.setText(direccion);

            // Configurar Telefono
            //textView18 Text de Telefono
            TextView textTelefono = view.findViewById(R.id.textView18);
            textTelefono.setText(telefono);

            // Horario de atencion
            TextView textHorario = view.findViewById(R.id.textView20);
            textHorario.setText(horario);

        }
        else {
            // A single-part title is used as a plain caption. Its text goes into the name value,
            // and all field labels and the other values are hidden so only that caption shows.
            TextView etiquetaNombre = view.findViewById(R.id.textView13);
                etiquetaNombre.setVisibility(View.GONE);

            TextView textNombre = view.findViewById(R.id.textView14);
                textNombre.setText(info[0]);

            TextView etiquetaDireccion = view.findViewById(R.id.textView15);
                etiquetaDireccion.setVisibility(View.GONE);

            TextView textDireccion = view.findViewById(R.id.textView16);
                textDireccion.setVisibility(View.GONE);

            TextView etiquetaTelefono = view.findViewById(R.id.textView17);
                etiquetaTelefono.setVisibility(View.GONE);


            TextView textTelefono = view.findViewById(R.id.textView18);
                textTelefono.setVisibility(View.GONE);

            TextView etiquetaHorario = view.findViewById(R.id.textView19);
                etiquetaHorario.setVisibility(View.GONE);

            TextView textHorario = view.findViewById(R.id.textView20);
                textHorario.setVisibility(View.GONE);
        }


        return view;
    }
}
