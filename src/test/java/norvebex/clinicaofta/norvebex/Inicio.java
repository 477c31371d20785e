/*
 * Starts ServidorClinica on the port in R.string.url, launches ComienzoActivity under Robolectric,
 * prints every visible text view on its screen, then stops the server. It asserts nothing.
 */
package norvebex.clinicaofta.norvebex;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wbs.ServidorClinica;

/**
 * The app's start here (README): the clinic server stand-in at R.string.url, then the launcher
 * activity under Robolectric, its host; prints what the first screen holds. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio {

    @Test
    public void iniciar() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.url);
        // The port is taken from the app's configured URL, so the app's requests reach this
        // server.
        ServidorClinica servidor = ServidorClinica.iniciar(Uri.parse(url).getPort());
        try {
            ComienzoActivity a = Robolectric.buildActivity(ComienzoActivity.class).setup().get();
            System.out.println("Servidor en " + url + "; pantalla " + a.getClass().getSimpleName() + ":");
            mostrar(a.getWindow().getDecorView());
        } finally {
            servidor.detener();
        }
    }

    private static void mostrar(View v) {
        // Only visible TextViews print; a Button is a TextView, so button labels appear too.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        }
        // Recurses parent first, so lines print in view-tree order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            mostrar(((ViewGroup) v).getChildAt(i));
        }
    }
}
