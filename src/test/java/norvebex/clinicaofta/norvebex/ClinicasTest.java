/*
 * Runs MapsActivity and VerDoctoresActivity against the local test server. The map test finds text
 * views by the start of a clinic's packed title, taps them to open its info window, checks that
 * window's fields, then taps the window and checks the intent it starts. The second test opens the
 * doctors list for one clinic and checks the row count and the first row.
 */
package norvebex.clinicaofta.norvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 11-12: the clinics' map with its info windows, a clinic's doctors. */
public class ClinicasTest extends PruebaConServidor {

    /** The views of the map stand-in whose text starts with the prefix: its markers, then an info window. */
    private static ArrayList<TextView> textos(View v, String prefijo, ArrayList<TextView> hallados) {
        // Visits a parent before its children, so matches come in view-tree order; callers pass a
        // fresh list each time so earlier matches do not pile up.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefijo)) {
            hallados.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            textos(((ViewGroup) v).getChildAt(i), prefijo, hallados);
        }
        return hallados;
    }

    @Test
    public void mapaMuestraLaVentanaDeCadaClinicaYAbreSusMedicos() throws Exception {
        final MapsActivity a = Robolectric.buildActivity(MapsActivity.class).setup().get();
        final View mapa = a.findViewById(R.id.map);
        // Waiting for one match means the clinic response has arrived and been turned into
        // markers.
        esperar(() -> textos(mapa, "Instituto Ocular del Norte&", new ArrayList<>()).size() == 1);

        textos(mapa, "Mirada Clara Centro Ocular&", new ArrayList<>()).get(0).performClick();
        // The window is located through its "Nombre:" label, whose parent LinearLayout holds every
        // field.
        LinearLayout ventana = (LinearLayout) textos(mapa, "Nombre:", new ArrayList<>()).get(0).getParent();
        assertEquals("Mirada Clara Centro Ocular", ((TextView) ventana.findViewById(R.id.textView14)).getText().toString());
        assertEquals("Calle 93 # 14-20, Bogotá", ((TextView) ventana.findViewById(R.id.textView16)).getText().toString());
        assertEquals("601 555 0101", ((TextView) ventana.findViewById(R.id.textView18)).getText().toString());
        // Only the start of the schedule is compared.
        assertTrue(((TextView) ventana.findViewById(R.id.textView20)).getText().toString().startsWith("Lunes a viernes"));

        textos(mapa, "Instituto Ocular del Norte&", new ArrayList<>()).get(0).performClick();
        ventana = (LinearLayout) textos(mapa, "Nombre:", new ArrayList<>()).get(0).getParent();
        // This clinic has no schedule, so its title has three parts and the fourth field falls
        // back to "No registra".
        assertEquals("No registra", ((TextView) ventana.findViewById(R.id.textView20)).getText().toString());
        ventana.performClick();
        Intent i = siguiente(a, VerDoctoresActivity.class);
        // The extra must be the part of the title before the first '&'.
        assertEquals("Instituto Ocular del Norte", i.getStringExtra("clinica"));
    }

    @Test
    public void medicosDeLaClinicaDada() throws Exception {
        Intent i = new Intent().putExtra("clinica", "Ojo Sano Chapinero");
        VerDoctoresActivity a = Robolectric.buildActivity(VerDoctoresActivity.class, i).setup().get();
        final RecyclerView lista = a.findViewById(R.id.listaMedicos);
        // The adapter is set only once the server answers, so its presence shows that the response
        // arrived.
        esperar(() -> lista.getAdapter() != null);
        assertEquals(2, lista.getAdapter().getItemCount());
        View fila = fila(lista, 0);
        assertEquals("Dra. Paula Ríos Cárdenas", ((TextView) fila.findViewById(R.id.nombreMedico)).getText().toString());
        assertEquals("Córnea", ((TextView) fila.findViewById(R.id.especialidadMedico)).getText().toString());
    }
}
