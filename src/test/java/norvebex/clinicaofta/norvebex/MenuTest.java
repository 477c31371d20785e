/*
 * Exercises the doctor's menu, the fixed explanation screens, the exam start prompt and the admin
 * home. menu() writes the identification file before MainActivity is built, because the navigation
 * header shows what that file holds. Most checks tap a control, then assert through siguiente
 * which activity was started.
 */
package norvebex.clinicaofta.norvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 4-6 and 15: the doctor's menu, the explanation screens, starting an exam, the admin's home. */
public class MenuTest extends PruebaConServidor {

    private MainActivity menu() throws Exception {
        // Writes the app's private "datos" file, the one the login writes; it must exist before
        // setup(), since the header is checked right after.
        try (FileOutputStream f = RuntimeEnvironment.getApplication().openFileOutput("datos", Context.MODE_PRIVATE)) {
            f.write("123".getBytes());
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void menuMuestraLaIdentificacionYAbreCadaPantalla() throws Exception {
        MainActivity a = menu();
        NavigationView nav = a.findViewById(R.id.nav_view);
        // The header's first view must show the identification read from the file.
        assertEquals("123", ((TextView) nav.getHeaderView(0).findViewById(R.id.textView2)).getText().toString());

        tocar(a, R.id.btn_aplicacion);
        siguiente(a, ExplicacionAplicacionActivity.class);
        tocar(a, R.id.btn_aplicacion);
        // A second tap on the same button starts nothing, and the test pins that down.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        tocar(a, R.id.btn_ots);
        siguiente(a, Explicacion_ots_Activity.class);
        tocar(a, R.id.comenzarExamenFAB);
        siguiente(a, ComenzarExamenActivity.class);

        // Drawer items are fired through the menu directly, without opening the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_comenzar_examen, 0);
        siguiente(a, ComenzarExamenActivity.class);
        nav.getMenu().performIdentifierAction(R.id.nav_pacientes, 0);
        siguiente(a, ver_pacientes_Activity.class);
        nav.getMenu().performIdentifierAction(R.id.nav_mas, 0);
        siguiente(a, masActivity.class);

        // The settings action logs out: it opens the login and finishes the menu.
        shadowOf(a).clickMenuItem(R.id.action_settings);
        siguiente(a, LoginClinicaActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void atrasEnElMenuCierraSesion() throws Exception {
        MainActivity a = menu();
        // Back, once confirmed, logs out the same way.
        confirmar(a);
        siguiente(a, LoginClinicaActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void pantallasDeExplicacionMuestranSuTexto() {
        for (Class<? extends Activity> c : new Class[] {ExplicacionAplicacionActivity.class, Explicacion_ots_Activity.class, masActivity.class}) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            ViewGroup contenido = a.findViewById(android.R.id.content);
            // Expects the layout root's first child to be the TextView; more than 100 characters
            // shows that the long text is there.
            TextView texto = (TextView) ((ViewGroup) contenido.getChildAt(0)).getChildAt(0);
            // The class name is the failure message, so a failure names the screen.
            assertTrue(c.getSimpleName(), texto.getText().length() > 100);
        }
    }

    @Test
    public void formasAnterioresDePantallasAbren() {
        for (Class<? extends Activity> c : new Class[] {PacientesActivity.class, lesionBilateralActivity.class, usuarios_Activity.class}) {
            // Only checks that these screens build and have a content view.
            assertTrue(c.getSimpleName(), Robolectric.buildActivity(c).setup().get().findViewById(android.R.id.content) != null);
        }
    }

    @Test
    public void comenzarExamenSiAbreElPacienteNoVuelveAlMenu() {
        ComenzarExamenActivity a = Robolectric.buildActivity(ComenzarExamenActivity.class).setup().get();
        // Yes opens the patient form; No returns to the menu and finishes the prompt.
        tocar(a, R.id.btnexamen);
        siguiente(a, PacienteActivity.class);
        ComenzarExamenActivity b = Robolectric.buildActivity(ComenzarExamenActivity.class).setup().get();
        tocar(b, R.id.btnexamenNo);
        siguiente(b, MainActivity.class);
        assertTrue(b.isFinishing());
    }

    @Test
    public void administradorVeUsuariosYPacientes() throws Exception {
        // Two users exist before the admin opens the list, so it must show exactly two rows.
        llamar("wbs_registro_usuario.php?usu_identificacion=123&usu_nombres=Ana&usu_apellidos=Paz&usu_correo=a@b.co&usu_password=x");
        llamar("wbs_registro_usuario.php?usu_identificacion=456&usu_nombres=Luis&usu_apellidos=Gil&usu_correo=l@b.co&usu_password=y");
        Main2_admin_Activity a = Robolectric.buildActivity(Main2_admin_Activity.class).setup().get();
        tocar(a, R.id.btn_ver_pacientes);
        siguiente(a, ver_pacientes_Activity.class);
        tocar(a, R.id.btn_ver_usuarios);
        ver_usuarios_Activity usuarios = abrir(siguiente(a, ver_usuarios_Activity.class));
        final RecyclerView lista = usuarios.findViewById(R.id.idRecyclerVerUsuarios);
        esperar(() -> lista.getAdapter() != null);
        assertEquals(2, lista.getAdapter().getItemCount());
        // Row 1 is the second user registered, shown with names joined by a space.
        assertEquals("Luis Gil", ((TextView) fila(lista, 1).findViewById(R.id.nombreUsuario)).getText().toString());
    }
}
