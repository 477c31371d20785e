/*
 * Lists application users fetched from the web service in a vertical RecyclerView. onCreate
 * creates an empty list, sets up the layout manager and calls cargarWebService. That method sends
 * a GET request through VolleySingleton and maps each entry of the "usuario" array to a Usuario2
 * holding an identification and names. The finished list goes to a new UsuarioAdapter, and a
 * network error only shows a toast and a log line.
 */
package norvebex.clinicaofta.norvebex;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvebex.clinicaofta.norvebex.Clases.Usuario2;
import norvebex.clinicaofta.norvebex.Clases.VolleySingleton;
import norvebex.clinicaofta.norvebex.adapter.UsuarioAdapter;

public class ver_usuarios_Activity extends AppCompatActivity {

    ProgressDialog progress;
    RequestQueue request;
    JsonObjectRequest jsonObjectRequest;
    /**
     * Filled only in the response handler and passed to the adapter after the loop.
     */
    ArrayList<Usuario2> listaUsuarios;
    RecyclerView recyclerUsuarios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_usuarios_);

        // Created before the request is queued so that the response handler has a list ready to
        // append to.
        listaUsuarios = new ArrayList<>();
        recyclerUsuarios = findViewById(R.id.idRecyclerVerUsuarios);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        // A vertical layout manager is attached now, while the adapter waits for the response.
        recyclerUsuarios.setLayoutManager(linearLayoutManager);
        cargarWebService();
    }

    private void cargarWebService() {

        String direccionUrl = getString(R.string.url);
        // This endpoint takes no parameters; the response uses the key "usuario", the same one the
        // patient list reads.
        String url = direccionUrl + "/wbs/wbs_consulta_usuarios.php";

        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray json = response.getJSONArray("usuario");
                    // Each array entry becomes one Usuario2, in server order. An empty array gives
                    // an empty list.
                    for (int i = 0; i < json.length(); i++) {
                        Usuario2 usuario = new Usuario2();
                        JSONObject jsonObject = json.getJSONObject(i);

                        // optString turns any missing key into an empty string, so incomplete
                        // entries still appear as rows.
                        usuario.setUsu_identificacion(jsonObject.optString("usu_identificacion"));
                        usuario.setUsu_nombres(jsonObject.optString("usu_nombres"));
                        usuario.setUsu_apellidos(jsonObject.optString("usu_apellidos"));

                        listaUsuarios.add(usuario);
                    }
                    // The adapter is built once, after every entry is parsed. A JSONException
                    // (no "usuario" array, or a bad entry) skips this, and the screen shows no list.
                    UsuarioAdapter adapter = new UsuarioAdapter(listaUsuarios);
                    recyclerUsuarios.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If the request fails, no adapter is set and the list stays blank; only this
                // toast and the log line report it.
                Toast.makeText(getApplicationContext(), "No se pudo conectar algo ha fallado.", Toast.LENGTH_SHORT).show();
                System.out.println();
                Log.d("UFF", error.toString());
            }
        });
        VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

    }
}
