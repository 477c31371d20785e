/*
 * Checks the patient list and a patient's detail screen against the in-memory ServidorClinica that
 * the base class runs. Each test seeds patients and exams with direct HTTP calls through paciente
 * and examen, builds the screen with Robolectric, and lets esperar pump the main looper until the
 * reply has filled the views. Only then does it assert on texts, visibility or the next started
 * activity. The last two tests replace the usual server: one with a server that answers every call
 * with an empty object, the other with no server at all.
 */
package norvebex.clinicaofta.norvebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13-14: the patient list and a patient's detail. */
public class PacientesTest extends PruebaConServidor {

    private void paciente(String id, String ojo) throws Exception {
        // Only spaces are encoded by hand, so "Lesion Ojo Derecho" goes out as
        // Lesion%20Ojo%20Derecho and the server decodes it back. Every patient is stored as Ana
        // Paz, and registering the same id again replaces the earlier entry.
        llamar("wbs_registro_pacientes.php?paci_identificacion=" + id + "&paci_nombres=Ana&paci_apellidos=Paz&paci_ojo_afectado=" + ojo.replace(" ", "%20"));
    }

    /** Stores one eye's answers; rb holds rb1..rb5 (pupil defect, wound, endophthalmitis, rupture, detachment) as s or n. */
    private void examen(String id, String ojo, String agudeza, String rb) throws Exception {
        // The server accepts only "1" or "2" as ojo. Because llamar returns the error body instead
        // of throwing, a bad value only shows up as a later failed assertion.
        StringBuilder q = new StringBuilder("registrarValorPaciente.php?paci_identificacion=" + id + "&ojo=" + ojo + "&agudeza=" + agudeza);
        for (int i = 0; i < 5; i++) {
            // Any letter but s means no, so "snsns" becomes rb1=si&rb2=no&rb3=si&rb4=no&rb5=si. rb
            // needs at least five letters, or charAt throws.
            q.append("&rb").append(i + 1).append(rb.charAt(i) == 's' ? "=si" : "=no");
        }
        llamar(q.toString());
    }

    private ver_mas_paciente_Activity detalle(String id) throws Exception {
        final ver_mas_paciente_Activity a = Robolectric.buildActivity(ver_mas_paciente_Activity.class,
                new Intent().putExtra("identificacion", id)).setup().get();
        // Every seeded surname is Paz, so this waits until the reply has reached the views.
        esperar(() -> texto(a, R.id.Paciente_ver_mas_nombre).endsWith("Paz"));
        return a;
    }

    @Test
    public void listaDePacientesAbreElDetalleDelTocado() throws Exception {
        paciente("11", "Lesion Ojo Derecho");
        paciente("22", "Lesion Bilateral");
        ver_pacientes_Activity a = Robolectric.buildActivity(ver_pacientes_Activity.class).setup().get();
        final RecyclerView lista = a.findViewById(R.id.idRecyclerVerPacientes);
        esperar(() -> lista.getAdapter() != null);
        // The server lists patients in the order they were registered, so row 1 is patient 22.
        assertEquals(2, lista.getAdapter().getItemCount());
        View fila = fila(lista, 1);
        assertEquals("Lesion Bilateral", ((TextView) fila.findViewById(R.id.ojoPaciente)).getText().toString());
        fila.performClick();
        assertEquals("22", siguiente(a, ver_mas_paciente_Activity.class).getStringExtra("identificacion"));
    }

    @Test
    public void detalleDeUnOjoMuestraSoloEseOjo() throws Exception {
        paciente("11", "Lesion Ojo Izquierdo");
        // Eye 2 is the left eye (OI). With snsns, the pupil defect, endophthalmitis and detachment
        // answers are si.
        examen("11", "2", "CD", "snsns");
        ver_mas_paciente_Activity a = detalle("11");
        assertEquals("Trauma: Lesion Ojo Izquierdo", texto(a, R.id.Paciente_ver_mas_trauma));
        assertEquals("Agudeza visual OI: CD", texto(a, R.id.Paciente_ver_mas_aguOI));
        assertEquals("Defecto pupilar aferente OI: si", texto(a, R.id.Paciente_ver_mas_defOI));
        assertEquals("Herida perforante OI: no", texto(a, R.id.Paciente_ver_mas_heriOI));
        assertEquals("Endoftalmitis OI: si", texto(a, R.id.Paciente_ver_mas_endoOI));
        assertEquals("Ruptura OI: no", texto(a, R.id.Paciente_ver_mas_rupOI));
        assertEquals("Desprendimiento de retina OI: si", texto(a, R.id.Paciente_ver_mas_desOI));
        assertEquals(View.GONE, a.findViewById(R.id.Paciente_ver_mas_aguOD).getVisibility());
    }

    @Test
    public void detalleDeAmbosOjosMuestraCadaOjo() throws Exception {
        paciente("22", "Lesion Bilateral");
        examen("22", "1", "20/20", "nnnnn");
        // nnnsn sets only rb4, the rupture answer, so only the left eye reports a rupture.
        examen("22", "2", "PL", "nnnsn");
        ver_mas_paciente_Activity a = detalle("22");
        assertEquals("Identificación: 22", texto(a, R.id.Paciente_ver_mas_identificacion));
        assertEquals("Agudeza visual OD: 20/20", texto(a, R.id.Paciente_ver_mas_aguOD));
        assertEquals("Agudeza visual OI: PL", texto(a, R.id.Paciente_ver_mas_aguOI));
        assertEquals("Ruptura OD: no", texto(a, R.id.Paciente_ver_mas_rupOD));
        assertEquals("Ruptura OI: si", texto(a, R.id.Paciente_ver_mas_rupOI));
        assertEquals("Desprendimiento de retina OI: no", texto(a, R.id.Paciente_ver_mas_desOI));
    }

    @Test
    public void respuestaSinSuListaNoCierraLasPantallas() throws Exception {
        responderSiempre("{}");
        Intent paciente = new Intent().putExtra("identificacion", "11");
        Intent clinica = new Intent().putExtra("clinica", "Ojo Sano Chapinero");
        Object[][] pantallas = {{ver_pacientes_Activity.class, null}, {ver_mas_paciente_Activity.class, paciente},
                {ver_usuarios_Activity.class, null}, {VerDoctoresActivity.class, clinica}, {MapsActivity.class, null}};
        for (int n = 0; n < pantallas.length; n++) {
            // respondidas keeps counting across screens, so screen n (from 0) waits for n + 1
            // replies when each screen makes one call. A screen making more calls would overshoot
            // the count and time out.
            final int respuestas = n + 1;
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) pantallas[n][0], (Intent) pantallas[n][1]).setup().get();
            esperar(() -> respondidas.get() == respuestas);
            for (int i = 0; i < 10; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle(); // Volley hands the answer to the screen here
            }
            assertEquals(false, a.isFinishing());
        }
    }

    @Test
    public void listaConServidorCaidoAvisa() throws Exception {
        servidor.detener();
        Robolectric.buildActivity(ver_pacientes_Activity.class).setup();
        esperar(() -> "No se pudo conectar algo ha fallado.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
