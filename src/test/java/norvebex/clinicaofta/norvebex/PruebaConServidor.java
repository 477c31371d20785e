/*
 * Gives each Robolectric test its own server on the port taken from R.string.url, with an empty
 * store because ServidorClinica keeps its data per instance, and stops that server and any
 * replacement afterwards. llamar talks to the server directly to seed or read data. The other
 * helpers drive the app's views and dialogs and run the main looper, where the app's replies and
 * clicks take effect. responderSiempre must free the port first, because the app always calls the
 * same url.
 */
package norvebex.clinicaofta.norvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wbs.ServidorClinica;

/** Starts the clinic server stand-in at R.string.url for each test, and waits for Volley's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaConServidor {

    protected ServidorClinica servidor;
    protected String url;
    private HttpServer otroServidor;
    /**
     * Counts only replies from responderSiempre's server. JUnit builds a new instance for each
     * test, so the count starts at zero every time.
     */
    protected final AtomicInteger respondidas = new AtomicInteger();

    @Before
    public void iniciarServidor() throws Exception {
        // The url must name a port, since Uri.getPort gives -1 when it has none.
        url = RuntimeEnvironment.getApplication().getString(R.string.url);
        servidor = ServidorClinica.iniciar(Uri.parse(url).getPort());
    }

    @After
    public void detenerServidor() {
        servidor.detener();
        if (otroServidor != null) {
            otroServidor.stop(0);
        }
    }

    /** Puts in the stand-in's place a server that answers every call with the same JSON object. */
    protected void responderSiempre(String json) throws Exception {
        servidor.detener();
        otroServidor = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(url).getPort()), 0);
        otroServidor.createContext("/", ex -> {
            byte[] cuerpo = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, cuerpo.length);
            ex.getResponseBody().write(cuerpo);
            ex.close();
            // The count rises only after the body is written and the exchange closed, so a test
            // that sees the new count knows the whole reply was sent.
            respondidas.incrementAndGet();
        });
        otroServidor.start();
    }

    /** Calls the server directly (to set up data or read what the app stored). */
    protected String llamar(String ruta) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url + "/wbs/" + ruta).openConnection();
        // getInputStream throws on 4xx and 5xx codes, so those use the error stream and return the
        // server's JSON error instead of an exception.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes next return the whole body; an empty body gives "".
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Runs the main looper until the condition holds, as Volley posts its answers there. */
    protected static void esperar(Callable<Boolean> condicion) throws Exception {
        // Up to 500 rounds with a 10 ms sleep each, so roughly five seconds before the final
        // check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out waiting", condicion.call());
    }

    protected static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void escribir(Activity a, int id, String valor) {
        ((TextView) a.findViewById(id)).setText(valor);
    }

    protected static void tocar(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs whatever the click posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers "SI" in the confirmation dialog that back opened. */
    protected static void confirmar(Activity a) {
        // Back must open a support-library AlertDialog, or the cast below fails.
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last; asserts its class. */
    protected static Intent siguiente(Activity a, Class<?> clase) {
        // Robolectric removes the intent it returns, so each call yields the next started
        // activity, or null once all have been taken.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue("no activity started", i != null);
        assertEquals(clase.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Opens the activity that the intent names, the way the app started it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T abrir(Intent i) throws Exception {
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    /** Lays out a list that an answer filled, so its rows exist as views. */
    protected static View fila(RecyclerView lista, int posicion) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        // Children match adapter positions only while the list is unscrolled, and rows below the
        // 1920-pixel height are not created, so this gives null for them.
        return lista.getChildAt(posicion);
    }
}
