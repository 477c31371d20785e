/*
 * Builds one Volley RequestQueue lazily and hands every request to it, so all screens share one
 * queue; callers go through getInstanciaVolley and then addToRequestQueue.
 */
package norvebex.clinicaofta.norvebex.Clases;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

// una sola cola de peticiones Volley para toda la aplicación
public class VolleySingleton {

    private static VolleySingleton instanciaVolley;
    private RequestQueue request;

    /**
     * Uses the application context, so the queue is not bound to whichever activity asked first.
     */
    private VolleySingleton(Context context) {
        request = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so two threads cannot each build a queue; the context given on later calls is
     * ignored.
     */
    public static synchronized VolleySingleton getInstanciaVolley(Context context) {
        if (instanciaVolley == null) {
            instanciaVolley = new VolleySingleton(context);
        }
        return instanciaVolley;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // this. is needed because the parameter hides the field of the same name.
        this.request.add(request);
    }
}
