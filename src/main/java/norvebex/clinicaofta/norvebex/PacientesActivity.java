/*
 * Builds a patient list from the wbs_consulta_pacientes web service. onCreate inflates the layout
 * and creates the empty list. cargarWebService queues a GET request, turns each element of the
 * reply's "usuario" array into a Usuario, and hands the finished list to a PacientesAdapter on
 * recyclerPacientes.
 */
package norvebex.clinicaofta.norvebex;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvebex.clinicaofta.norvebex.Clases.Usuario;
import norvebex.clinicaofta.norvebex.Clases.VolleySingleton;
import norvebex.clinicaofta.norvebex.adapter.PacientesAdapter;

public class PacientesActivity extends AppCompatActivity {

    RecyclerView recyclerPacientes;
    /**
     * Created once in onCreate and never cleared, so each response appends to the rows already
     * collected.
     */
    ArrayList<Usuario> listaPacientes;
    ProgressDialog progress;

    FirebaseDatabase basedatos = FirebaseDatabase.getInstance();
    DatabaseReference referencia = basedatos.getReference();

    JsonObjectRequest jsonObjectRequest;
    RequestQueue request;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pacientes);

        listaPacientes = new ArrayList<>();
    }

    /**
     * The request takes no parameters. The reply is expected to be a JSON object with a "usuario"
     * array.
     */
    private void cargarWebService() {
        String direccionUrl = getString(R.string.url);
        String url = direccionUrl + "/wbs/wbs_consulta_pacientes.php";

        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void onResponse(JSONObject response) {
                Usuario usuario = null;

                try {
                    JSONArray json = response.getJSONArray("usuario");
                    // optString returns "" for absent keys, so a missing column becomes an empty
                    // string instead of an exception.
                    for (int i = 0; i < json.length(); i++){
                        usuario = new Usuario();
                        JSONObject jsonObject = json.getJSONObject(i);
                        usuario.setPaci_identificacion(jsonObject.optString("paci_identificacion"));
                        usuario.setPaci_nombres(jsonObject.optString("paci_nombres"));
                        usuario.setPaci_apellidos(jsonObject.optString("paci_apellidos"));
                        usuario.setPaci_ojo_afectado(jsonObject.optString("paci_ojo_afectado"));
                        listaPacientes.add(usuario);
                    }

                    // The adapter is built only after every row is parsed, so the whole list
                    // appears in one update.
                    PacientesAdapter adapter = new PacientesAdapter(listaPacientes);
                    recyclerPacientes.setAdapter(adapter);

                } catch (JSONException e) {
                    // A reply without a "usuario" array, or with a non-object element, stops
                    // parsing here, and no adapter is set.
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection failures only show a toast and log the error under the tag "UFF".
                Toast.makeText(getApplicationContext(),"No se pudo conectar algo ha fallado.",Toast.LENGTH_SHORT).show();
                System.out.println();
                Log.d("UFF",error.toString());
            }
        });
        VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }
}
