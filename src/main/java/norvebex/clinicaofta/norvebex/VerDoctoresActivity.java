/*
 * Lists the doctors of one clinic in a vertical RecyclerView. The clinic name arrives in the
 * "clinica" intent extra and is used to build a GET request to the server. The request goes onto
 * the shared Volley queue. When the JSON reply arrives, each entry in its "medicos" array becomes
 * a Medico in the list field, and a new adapter is then attached with the whole list.
 */
package norvebex.clinicaofta.norvebex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvebex.clinicaofta.norvebex.Clases.Medico;
import norvebex.clinicaofta.norvebex.Clases.VolleySingleton;
import norvebex.clinicaofta.norvebex.adapter.DoctoresAdapter;

public class VerDoctoresActivity extends AppCompatActivity{

    private RecyclerView listaMedicos;
    /**
     * Results are appended here on the main thread by the response callback. The list is never
     * cleared, so it only grows for the life of the activity.
     */
    private ArrayList<Medico> medicos = new ArrayList<>();
    private DoctoresAdapter doctoresAdapter;
    private JsonObjectRequest jsonObjectRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_doctores);

        listaMedicos = findViewById(R.id.listaMedicos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listaMedicos.setLayoutManager(linearLayoutManager);

        Intent intent = getIntent();
        // The launching intent must carry the "clinica" extra, otherwise getExtras or the name is
        // null.
        String nombre = intent.getExtras().getString("clinica");
        cargarMedicos(nombre);
    }

    private void cargarMedicos(String nombre) {
        String url = getString(R.string.url);
        // The clinic name is percent-encoded and wrapped in literal single quotes, so the server
        // receives the quotes as part of the value.
        url += "/wbs/cargarMedicos.php?nombre_clinica='" + Uri.encode(nombre) + "'";
        // Any spaces left in the base address from resources become %20. The encoded name itself
        // contains no spaces by this point.
        url = url.replace(" ", "%20");

        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reply must have a "medicos" array. If it is missing, a JSONException
                    // skips the adapter setup and the list stays empty.
                    JSONArray json = response.getJSONArray("medicos");
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonObject =  json.getJSONObject(i);
                        //crear objeto con la informacion solicitada
                        Medico medico = new Medico();
                        // optString yields an empty string for a missing key, so an incomplete
                        // doctor row still shows with blank fields.
                        medico.setNombre(jsonObject.optString("medico_nombre"));
                        medico.setEspecialidad(jsonObject.optString("medico_especialidad"));
                        medico.setTelefono(jsonObject.optString("medico_telefono"));

                        //se agrega a la lista
                        medicos.add(medico);
                    }
                    // The adapter is built only after every row is parsed, so the list appears all
                    // at once.
                    doctoresAdapter = new DoctoresAdapter(medicos);
                    listaMedicos.setAdapter(doctoresAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors are only logged, and the screen stays empty.
                Log.i("ERROR", error.toString());
            }
        });
        VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

    }

}
