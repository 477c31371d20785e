/*
 * Covers the welcome screen, logging in and registering a user against the local test server;
 * users are first created through llamar on the registration endpoint. login builds a fresh
 * LoginClinicaActivity, types both fields and taps the enter button. Results are read from the
 * started intent, the latest toast or the private "datos" file.
 */
package norvebex.clinicaofta.norvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.FileInputStream;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: the welcome screen, logging in, registering a user. */
public class InicioSesionTest extends PruebaConServidor {

    private LoginClinicaActivity login(String id, String clave) {
        LoginClinicaActivity a = Robolectric.buildActivity(LoginClinicaActivity.class).setup().get();
        escribir(a, R.id.identificacion, id);
        escribir(a, R.id.contrasena, clave);
        tocar(a, R.id.entrarApp);
        return a;
    }

    @Test
    public void bienvenidaAbreElLoginYAtrasPreguntaSiSalir() {
        ComienzoActivity a = Robolectric.buildActivity(ComienzoActivity.class).setup().get();
        tocar(a, R.id.irLogin);
        siguiente(a, LoginClinicaActivity.class);
        // Going to the login also finishes the welcome screen.
        assertTrue(a.isFinishing());

        ComienzoActivity b = Robolectric.buildActivity(ComienzoActivity.class).setup().get();
        // After confirmar, the welcome screen must be finishing.
        confirmar(b);
        assertTrue(b.isFinishing());
    }

    @Test
    public void medicoEntraAlMenuYSeGuardaSuIdentificacion() throws Exception {
        llamar("wbs_registro_usuario.php?usu_identificacion=123&usu_nombres=Ana&usu_apellidos=Paz&usu_correo=a@b.co&usu_password=clave");
        final LoginClinicaActivity a = login("123", "clave");
        // Peeks rather than takes, so the same intent can be read again on the next line; it
        // exists only once the server accepts the login.
        esperar(() -> siguienteSinConsumir(a) != null);
        assertEquals(MainActivity.class.getName(), siguienteSinConsumir(a).getComponent().getClassName());
        // The login stores the identification in the private "datos" file, the same file MenuTest
        // writes before opening the menu.
        try (Scanner s = new Scanner(new FileInputStream(a.getFileStreamPath("datos")), "UTF-8")) {
            assertEquals("123", s.next());
        }
    }

    @Test
    public void administradorEntraASuInicio() throws Exception {
        llamar("wbs_registro_usuario.php?usu_identificacion=0000000000&usu_nombres=Admin&usu_apellidos=Clinica&usu_correo=a@b.co&usu_password=admin");
        final LoginClinicaActivity a = login("0000000000", "admin");
        esperar(() -> siguienteSinConsumir(a) != null);
        // The admin identification leads to Main2_admin_Activity instead of MainActivity.
        assertEquals(Main2_admin_Activity.class.getName(), siguienteSinConsumir(a).getComponent().getClassName());
    }

    @Test
    public void loginRechazaCamposVaciosClaveErradaYServidorCaido() throws Exception {
        llamar("wbs_registro_usuario.php?usu_identificacion=123&usu_nombres=Ana&usu_apellidos=Paz&usu_correo=a@b.co&usu_password=clave");
        // A password of one space counts as empty and shows the empty-fields toast.
        login("123", " ");
        assertEquals("Campos vacios, por favor llenar los campos.", ShadowToast.getTextOfLatestToast());

        final LoginClinicaActivity a = login("123", "otra");
        esperar(() -> "Datos incorrectos".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password toasts and starts nothing.
        assertEquals(null, siguienteSinConsumir(a));

        servidor.detener();
        // The already-filled screen is tapped again with the server down, to reach Volley's error
        // path.
        tocar(a, R.id.entrarApp);
        esperar(() -> "No se pudo conectar algo ha fallado.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registroDeUsuarioPermiteEntrar() throws Exception {
        LoginClinicaActivity login = Robolectric.buildActivity(LoginClinicaActivity.class).setup().get();
        tocar(login, R.id.registrarUsuario);
        registrarUsuarioActivity a = abrir(siguiente(login, registrarUsuarioActivity.class));
        tocar(a, R.id.registrarNuevoUsuario);
        // Registering with every field blank shows the empty-fields toast.
        assertEquals("Campos vacios por favor llene los campos", ShadowToast.getTextOfLatestToast());

        escribir(a, R.id.numeroIdentiUsuario, "456");
        escribir(a, R.id.nombreUsuario, "Luis Alberto");
        escribir(a, R.id.apellidoUsuario, "Gómez");
        escribir(a, R.id.correoUsuario, "luis@clinica.co");
        // The password contains '&'; the check below passes it as %26, so a "total" of 1 shows the
        // '&' was stored intact.
        escribir(a, R.id.contrasenaUsuario, "s3creta&1");
        tocar(a, R.id.registrarNuevoUsuario);
        esperar(() -> "Se ha registrado exitosamente".equals(ShadowToast.getTextOfLatestToast()));
        // A successful registration clears the form, seen in the empty identification field.
        assertEquals("", texto(a, R.id.numeroIdentiUsuario));
        assertTrue(llamar("verificarusuario.php?identificacion='456'&contrasena='s3creta%261'").contains("\"total\":\"1\""));
        // The new user must also appear in the user listing.
        assertTrue(llamar("wbs_consulta_usuarios.php").contains("\"usu_apellidos\":\"Gómez\""));
    }

    private static Intent siguienteSinConsumir(LoginClinicaActivity a) {
        // peekNextStartedActivity leaves the intent in place, unlike getNextStartedActivity.
        return shadowOf(a).peekNextStartedActivity();
    }
}
