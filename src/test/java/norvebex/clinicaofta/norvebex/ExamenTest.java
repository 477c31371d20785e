/*
 * Drives the exam flow end to end: registrarPaciente fills PacienteActivity and follows it into
 * the exam screen for the chosen eye, responder picks an acuity and the findings answered yes, and
 * resultado waits for the result intent. The tests then check the OTS category in the "valor"
 * extra, what the server stored and what calculo_examen_Activity shows. Other tests cover acuities
 * that never load, a save that fails, and the result screen's refer and cancel buttons.
 */
package norvebex.clinicaofta.norvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7-10: registering a patient, the one-eye and both-eyes exams, the result screen. */
public class ExamenTest extends PruebaConServidor {

    /** Registers the patient through PacienteActivity and opens the exam it starts. */
    private <T extends Activity> T registrarPaciente(String id, int ojo, Class<T> examen) throws Exception {
        PacienteActivity a = Robolectric.buildActivity(PacienteActivity.class).setup().get();
        escribir(a, R.id.identificacionPaciente, id);
        escribir(a, R.id.nombrePaciente, "María José");
        escribir(a, R.id.apellidoPaciente, "Rojas");
        ((RadioButton) a.findViewById(ojo)).setChecked(true);
        tocar(a, R.id.btn_seguirExamen);
        Intent i = siguiente(a, examen);
        // The exam screen must receive the identification typed here as its "identificacion"
        // extra.
        assertEquals(id, i.getStringExtra("identificacion"));
        // Waits until the server returns the patient's joined full name, so the registration is
        // stored before the exam saves against it.
        esperar(() -> llamar("nombrepaciente.php?paci_identificacion=" + id).contains("María José Rojas"));
        final T e = abrir(i);
        // The spinner is spinagu_OD on the both-eyes screen and spinagu otherwise; it holds 19
        // acuities, indices 0 to 18, once loaded, and a selection made earlier would have nothing
        // to pick.
        esperar(() -> ((Spinner) e.findViewById(ojo == R.id.radioB ? R.id.spinagu_OD : R.id.spinagu)).getCount() == 19);
        return e;
    }

    /** The result screen that the exam opens once the server has stored its saves. */
    private static Intent resultado(Activity e) throws Exception {
        // The next screen is started only after the server confirms the save, so this waits for
        // it; the exam must also be finishing.
        esperar(() -> shadowOf(e).peekNextStartedActivity() != null);
        assertTrue(e.isFinishing());
        return siguiente(e, calculo_examen_Activity.class);
    }

    private static void responder(Activity a, String sufijo, int agudeza, String... si) {
        ((Spinner) a.findViewById(a.getResources().getIdentifier("spinagu" + sufijo, "id", a.getPackageName()))).setSelection(agudeza);
        // Only the listed findings get their Si radio checked; the others keep whatever state they
        // already had.
        for (String pregunta : si) {
            ((RadioButton) a.findViewById(a.getResources().getIdentifier(pregunta + "Si" + sufijo, "id", a.getPackageName()))).setChecked(true);
        }
    }

    @Test
    public void pacienteSinDatosMuestraAviso() {
        PacienteActivity a = Robolectric.buildActivity(PacienteActivity.class).setup().get();
        // Only the identification is filled, so the empty-fields toast appears.
        escribir(a, R.id.identificacionPaciente, "77");
        tocar(a, R.id.btn_seguirExamen);
        assertEquals("Campos vacios por favor llene los campos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void examenDeUnOjoDaLaCategoriaOtsYLaGuarda() throws Exception {
        examen_ojo_solo_Activity e = registrarPaciente("1001", R.id.radioOI, examen_ojo_solo_Activity.class);
        // Choosing radioOI sends "ojo" as "2".
        assertEquals("2", e.getIntent().getStringExtra("ojo"));
        responder(e, "", 0, "adp", "herida"); // 20/20: 100 - 10 - 14 = 76
        tocar(e, R.id.btn_calcular_examen_ojo_solo);
        Intent i = resultado(e);
        // A score of 76 gives category 3, and the identification comes back as "paciente".
        assertEquals("3", i.getStringExtra("valor"));
        assertEquals("1001", i.getStringExtra("paciente"));
        // The stored exam must record the wound as "si" and the acuity as 20/20.
        esperar(() -> llamar("wbs_ver_mas_paciente.php?paci_identificacion=1001").contains("\"bio_herida_perforante\":\"si\""));
        assertTrue(llamar("wbs_ver_mas_paciente.php?paci_identificacion=1001").contains("\"agudeza_desc\":\"20/20\""));

        final calculo_examen_Activity r = abrir(i);
        esperar(() -> texto(r, R.id.PacienteValorado).equals("Paciente: María José Rojas"));
        assertEquals("Categoría OTS: 3", texto(r, R.id.PacienteValorado_ots));
        // A one-eye result keeps the per-eye line hidden.
        assertTrue(r.findViewById(R.id.PacienteValorado_otsOD).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void bandasOtsDeCadaCategoria() throws Exception {
        // acuity index, answers "si", category: NPL with every finding is -15, the lowest; 90 - 10 and 80 - 14
        // (wound) are the ends of band 3, 80 - 23 (rupture) falls in band 2
        Object[][] casos = {{18, new String[] {"adp", "herida", "endo", "ruptura", "desprendimiento"}, "1"},
                {17, new String[] {"desprendimiento"}, "2"}, {4, new String[] {"adp"}, "3"}, {14, new String[] {"herida"}, "3"},
                {14, new String[] {"ruptura"}, "2"}, {11, new String[0], "4"}, {3, new String[0], "5"}};
        // One exam screen serves every case; after each case all five No radios are checked again,
        // so the next case starts with no findings.
        examen_ojo_solo_Activity e = registrarPaciente("1002", R.id.radioOD, examen_ojo_solo_Activity.class);
        for (Object[] caso : casos) {
            responder(e, "", (Integer) caso[0], (String[]) caso[1]);
            tocar(e, R.id.btn_calcular_examen_ojo_solo);
            assertEquals(caso[2], resultado(e).getStringExtra("valor"));
            for (int id : new int[] {R.id.adpNo, R.id.heridaNo, R.id.endoNo, R.id.rupturaNo, R.id.desprendimientoNo}) {
                ((RadioButton) e.findViewById(id)).setChecked(true);
            }
        }
    }

    @Test
    public void examenDeAmbosOjosDaUnaCategoriaPorOjo() throws Exception {
        examen_bilateral_Activity e = registrarPaciente("2002", R.id.radioB, examen_bilateral_Activity.class);
        responder(e, "_OD", 18, "adp", "herida", "endo", "ruptura", "desprendimiento"); // NPL: 60 - 75 = -15
        responder(e, "_OI", 0, "herida"); // 20/20: 100 - 14 = 86
        tocar(e, R.id.btn_calcular_examen_ojo_solo);
        Intent i = resultado(e);
        // Both acuities are stored in order, right eye first, then left.
        assertTrue(llamar("wbs_ver_mas_paciente.php?paci_identificacion=2002").contains("\"agudeza_desc\":\"NPL\"},{\"agudeza_desc\":\"20/20\""));

        final calculo_examen_Activity r = abrir(i);
        esperar(() -> texto(r, R.id.PacienteValorado).endsWith("Rojas"));
        // Right eye -15 gives category 1; left eye 86 gives category 4.
        assertEquals("Categoría OTS ojo derecho: 1", texto(r, R.id.PacienteValorado_otsOD));
        assertEquals("Categoría OTS ojo izquierdo: 4", texto(r, R.id.PacienteValorado_otsOI));
    }

    @Test
    public void calcularSinAgudezasCargadasAvisaYSigueEnElExamen() throws Exception {
        // Stopping the server before the screens open means the acuity lists never fill.
        servidor.detener();
        // The same extras serve both exam screens.
        Intent datos = new Intent().putExtra("identificacion", "1").putExtra("ojo", "1");
        for (Class<? extends Activity> c : new Class[] {examen_ojo_solo_Activity.class, examen_bilateral_Activity.class}) {
            // Reset so that showedToast sees only this screen's toasts.
            ShadowToast.reset();
            Activity e = Robolectric.buildActivity(c, datos).setup().get();
            tocar(e, R.id.btn_calcular_examen_ojo_solo);
            assertTrue(ShadowToast.showedToast("No se han cargado los valores de agudeza visual"));
            // No result screen may start.
            assertEquals(null, shadowOf(e).getNextStartedActivity());
        }
    }

    @Test
    public void examenQueNoSeGuardaSigueAbiertoYNoDiceRegistrado() throws Exception {
        examen_ojo_solo_Activity e = registrarPaciente("1003", R.id.radioOD, examen_ojo_solo_Activity.class);
        responder(e, "", 0);
        // Stopped after the acuities loaded, so only the save fails.
        servidor.detener();
        ShadowToast.reset();
        tocar(e, R.id.btn_calcular_examen_ojo_solo);
        // String.valueOf turns a missing toast into "null", so the check polls without throwing.
        esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("ERROR"));
        assertEquals(null, shadowOf(e).getNextStartedActivity());
        // The exam stays open and the success toast never appears.
        assertTrue(!e.isFinishing() && !ShadowToast.showedToast("Se ha registrado exitosamente"));
    }

    @Test
    public void resultadoRemiteAlMapaOVuelveAlMenu() {
        // The screen is given only a patient and a category.
        Intent datos = new Intent().putExtra("paciente", "1").putExtra("valor", "5");
        calculo_examen_Activity a = Robolectric.buildActivity(calculo_examen_Activity.class, datos).setup().get();
        // Referring leads to the clinic map.
        tocar(a, R.id.remitir);
        siguiente(a, MapsActivity.class);
        calculo_examen_Activity b = Robolectric.buildActivity(calculo_examen_Activity.class, datos).setup().get();
        tocar(b, R.id.Cancelar_remision);
        // Cancelling returns to the menu with the not-referred toast.
        siguiente(b, MainActivity.class);
        assertEquals("El paciente no fue remitido", ShadowToast.getTextOfLatestToast());
    }
}
