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
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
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
            String nombre = info[0];
            String direccion = info[1];
            String telefono = info[2];
            String horario;
            if (info.length == 3) {
                horario = "No registra";
            } else {
                horario = info[3];
            }

            // Configurar Nombre
            //textView14 Text de Nombre
            TextView textView3 = view.findViewById(R.id.textView14);
            textView3.setText(nombre);

            // Configurar Direccion
            //textView16 Text de Direccion
            TextView textView5 = view.findViewById(R.id.textView16);
            textView5.setText(direccion);

            // Configurar Telefono
            //textView18 Text de Telefono
            TextView textView7 = view.findViewById(R.id.textView18);
            textView7.setText(telefono);

            // Horario de atencion
            TextView textView19 = view.findViewById(R.id.textView20);
            textView19.setText(horario);

        }
        else {
            TextView textView1 = view.findViewById(R.id.textView13);
                textView1.setVisibility(View.GONE);

            TextView textView2 = view.findViewById(R.id.textView14);
                textView2.setText(info[0]);

            TextView textView3 = view.findViewById(R.id.textView15);
                textView3.setVisibility(View.GONE);

            TextView textView4 = view.findViewById(R.id.textView16);
                textView4.setVisibility(View.GONE);

            TextView textView5 = view.findViewById(R.id.textView17);
                textView5.setVisibility(View.GONE);


            TextView textView6 = view.findViewById(R.id.textView18);
                textView6.setVisibility(View.GONE);

            TextView textView7 = view.findViewById(R.id.textView19);
                textView7.setVisibility(View.GONE);

            TextView textView8 = view.findViewById(R.id.textView20);
                textView8.setVisibility(View.GONE);
        }


        return view;
    }
}
