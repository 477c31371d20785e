/*
 * Shows one patient's details and per-eye exam results, fetched from the web service using the
 * identification passed in the starting intent. onCreate reads that id, looks up the text views,
 * hides all twelve eye-result views and then calls cargarWebService, which queues a GET request
 * through VolleySingleton. When the JSON arrives, the listener appends the patient's name and
 * "paci_ojo_afectado" value to the labels already in the layout. Based on that value, it then
 * shows and fills the views ending in OD, the views ending in OI, or both sets. A network error
 * only shows a toast and writes a log line.
 */
package norvebex.clinicaofta.norvebex;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvebex.clinicaofta.norvebex.Clases.VolleySingleton;

public class ver_mas_paciente_Activity extends AppCompatActivity {

    /**
     * Each view that the response fills keeps its layout text as a label, and the handler appends
     * the value after a space. For example, "Nombre:" with names "Ana" and "Ruiz" becomes "Nombre:
     * Ana Ruiz".
     */
    TextView Paciente_ver_mas_identificacion, Paciente_ver_mas_nombre,
            Paciente_ver_mas_aguOD, Paciente_ver_mas_aguOI, Paciente_ver_mas_defOD,
            Paciente_ver_mas_defOI, Paciente_ver_mas_rupOD, Paciente_ver_mas_rupOI,
            Paciente_ver_mas_endo, Paciente_ver_mas_endoOD, Paciente_ver_mas_endoOI,
            Paciente_ver_mas_heri, Paciente_ver_mas_heriOD, Paciente_ver_mas_heriOI,
            Paciente_ver_mas_des, Paciente_ver_mas_desOD, Paciente_ver_mas_desOI,
            Paciente_ver_mas_trauma, Paciente_ver_mas_agu, Paciente_ver_mas_def,
            Paciente_ver_mas_rup;

    /**
     * Read once in onCreate. It is used both as the query parameter and as the displayed
     * identification.
     */
    String identificacion;

    /**
     * Built in cargarWebService and handed to the shared queue, so the field holds the most recent
     * request.
     */
    JsonObjectRequest jsonObjectRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_mas_paciente_);
        // The starting intent must carry extras with a string under the key "identificacion",
        // since the id is read without any check.
        Bundle extras = getIntent().getExtras();
        identificacion = extras.getString("identificacion");
        Paciente_ver_mas_identificacion = findViewById(R.id.Paciente_ver_mas_identificacion);
        Paciente_ver_mas_nombre = findViewById(R.id.Paciente_ver_mas_nombre);
        Paciente_ver_mas_aguOD = findViewById(R.id.Paciente_ver_mas_aguOD);
        Paciente_ver_mas_aguOI = findViewById(R.id.Paciente_ver_mas_aguOI);
        Paciente_ver_mas_defOD = findViewById(R.id.Paciente_ver_mas_defOD);
        Paciente_ver_mas_defOI = findViewById(R.id.Paciente_ver_mas_defOI);
        Paciente_ver_mas_rupOD = findViewById(R.id.Paciente_ver_mas_rupOD);
        Paciente_ver_mas_rupOI = findViewById(R.id.Paciente_ver_mas_rupOI);
        Paciente_ver_mas_endoOD = findViewById(R.id.Paciente_ver_mas_endoOD);
        Paciente_ver_mas_endoOI = findViewById(R.id.Paciente_ver_mas_endoOI);
        Paciente_ver_mas_heriOD = findViewById(R.id.Paciente_ver_mas_heriOD);
        Paciente_ver_mas_heriOI = findViewById(R.id.Paciente_ver_mas_heriOI);
        Paciente_ver_mas_desOD = findViewById(R.id.Paciente_ver_mas_desOD);
        Paciente_ver_mas_desOI = findViewById(R.id.Paciente_ver_mas_desOI);
        Paciente_ver_mas_trauma = findViewById(R.id.Paciente_ver_mas_trauma);
        // All twelve eye-result views start hidden, so the screen shows none of them until the
        // response decides which eye's set to reveal.
        Paciente_ver_mas_aguOD.setVisibility(View.GONE);
        Paciente_ver_mas_aguOI.setVisibility(View.GONE);
        Paciente_ver_mas_defOD.setVisibility(View.GONE);
        Paciente_ver_mas_defOI.setVisibility(View.GONE);
        Paciente_ver_mas_rupOD.setVisibility(View.GONE);
        Paciente_ver_mas_rupOI.setVisibility(View.GONE);
        Paciente_ver_mas_endoOD.setVisibility(View.GONE);
        Paciente_ver_mas_endoOI.setVisibility(View.GONE);
        Paciente_ver_mas_heriOD.setVisibility(View.GONE);
        Paciente_ver_mas_heriOI.setVisibility(View.GONE);
        Paciente_ver_mas_desOD.setVisibility(View.GONE);
        Paciente_ver_mas_desOI.setVisibility(View.GONE);
        // The request is asynchronous, so onCreate returns with only the labels visible and the
        // response fills them later.
        cargarWebService();
    }

    private void cargarWebService() {
        // The base address comes from the string resource R.string.url, so every screen shares one
        // server setting.
        String direccionUrl = getString(R.string.url);
        String url = direccionUrl + "/wbs/wbs_ver_mas_paciente.php?paci_identificacion=" + identificacion;
        // Only spaces are percent-encoded; any other character in the id is passed through
        // unchanged. For example, "12 34" becomes "12%2034".
        url = url.replace(" ", "%20");

        // Volley calls the listeners on the main thread, which is why they can update views
        // directly.
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray json = response.getJSONArray("pacientes");
                    // El primer elemento trae los datos del paciente; los siguientes, los resultados por ojo
                    Paciente_ver_mas_identificacion.setText(Paciente_ver_mas_identificacion.getText().toString()+" "+identificacion);
                    // optString returns an empty string for a missing key, so a missing name field
                    // leaves only the spaces after the label.
                    Paciente_ver_mas_nombre.setText(Paciente_ver_mas_nombre.getText().toString()+" "+json.getJSONObject(0).optString("paci_nombres")+" "+json.getJSONObject(0).optString("paci_apellidos"));
                    Paciente_ver_mas_trauma.setText(Paciente_ver_mas_trauma.getText().toString()+" "+json.getJSONObject(0).optString("paci_ojo_afectado"));
                    // The match is exact and case-sensitive. Any other value, including an empty
                    // string, falls through to the branch that shows both eyes.
                    if (json.getJSONObject(0).optString("paci_ojo_afectado").equals("Lesion Ojo Derecho")) {
                        Paciente_ver_mas_aguOD.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_defOD.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_rupOD.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_endoOD.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_heriOD.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_desOD.setVisibility(View.VISIBLE);
                        // For a single injured eye the array is read as: index 1 for acuity, 2 for
                        // the pupil value, 3 for the three "bio_" fields, and 4 for
                        // "fondo_desprendimiento".
                        Paciente_ver_mas_aguOD.setText(Paciente_ver_mas_aguOD.getText().toString()+" "+json.getJSONObject(1).optString("agudeza_desc"));
                        Paciente_ver_mas_defOD.setText(Paciente_ver_mas_defOD.getText().toString()+" "+json.getJSONObject(2).optString("valpupilas_desc"));
                        Paciente_ver_mas_rupOD.setText(Paciente_ver_mas_rupOD.getText().toString()+" "+json.getJSONObject(3).optString("bio_ruptura"));
                        Paciente_ver_mas_endoOD.setText(Paciente_ver_mas_endoOD.getText().toString()+" "+json.getJSONObject(3).optString("bio_endoftalmitis"));
                        Paciente_ver_mas_heriOD.setText(Paciente_ver_mas_heriOD.getText().toString()+" "+json.getJSONObject(3).optString("bio_herida_perforante"));
                        Paciente_ver_mas_desOD.setText(Paciente_ver_mas_desOD.getText().toString()+" "+json.getJSONObject(4).optString("fondo_desprendimiento"));

                    }else if (json.getJSONObject(0).optString("paci_ojo_afectado").equals("Lesion Ojo Izquierdo")) {
                        // This mirrors the other single-eye branch, reading the same indices 1 to
                        // 4 but writing to the views ending in OI.
                        Paciente_ver_mas_aguOI.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_defOI.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_rupOI.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_endoOI.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_heriOI.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_desOI.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_aguOI.setText(Paciente_ver_mas_aguOI.getText().toString()+" "+json.getJSONObject(1).optString("agudeza_desc"));
                        Paciente_ver_mas_defOI.setText(Paciente_ver_mas_defOI.getText().toString()+" "+json.getJSONObject(2).optString("valpupilas_desc"));
                        Paciente_ver_mas_rupOI.setText(Paciente_ver_mas_rupOI.getText().toString()+" "+json.getJSONObject(3).optString("bio_ruptura"));
                        Paciente_ver_mas_endoOI.setText(Paciente_ver_mas_endoOI.getText().toString()+" "+json.getJSONObject(3).optString("bio_endoftalmitis"));
                        Paciente_ver_mas_heriOI.setText(Paciente_ver_mas_heriOI.getText().toString()+" "+json.getJSONObject(3).optString("bio_herida_perforante"));
                        Paciente_ver_mas_desOI.setText(Paciente_ver_mas_desOI.getText().toString()+" "+json.getJSONObject(4).optString("fondo_desprendimiento"));

                    }else {
                        // When both sets are shown, the array must hold at least nine entries.
                        // Otherwise getJSONObject throws partway through and the remaining views
                        // keep only their labels.
                        Paciente_ver_mas_aguOD.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_aguOI.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_defOD.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_defOI.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_rupOD.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_rupOI.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_endoOD.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_endoOI.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_heriOD.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_heriOI.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_desOD.setVisibility(View.VISIBLE);
                        Paciente_ver_mas_desOI.setVisibility(View.VISIBLE);

                        // Entries come in pairs, with the OD view reading the first of each pair
                        // and the OI view the second: 1 and 2 for acuity, 3 and 4 for the pupil
                        // value, 5 and 6 for the "bio_" fields, 7 and 8 for the fundus entry.
                        Paciente_ver_mas_aguOD.setText(Paciente_ver_mas_aguOD.getText().toString()+" "+json.getJSONObject(1).optString("agudeza_desc"));
                        Paciente_ver_mas_aguOI.setText(Paciente_ver_mas_aguOI.getText().toString()+" "+json.getJSONObject(2).optString("agudeza_desc"));
                        Paciente_ver_mas_defOD.setText(Paciente_ver_mas_defOD.getText().toString()+" "+json.getJSONObject(3).optString("valpupilas_desc"));
                        Paciente_ver_mas_defOI.setText(Paciente_ver_mas_defOI.getText().toString()+" "+json.getJSONObject(4).optString("valpupilas_desc"));
                        Paciente_ver_mas_rupOD.setText(Paciente_ver_mas_rupOD.getText().toString()+" "+json.getJSONObject(5).optString("bio_ruptura"));
                        Paciente_ver_mas_rupOI.setText(Paciente_ver_mas_rupOI.getText().toString()+" "+json.getJSONObject(6).optString("bio_ruptura"));
                        Paciente_ver_mas_endoOD.setText(Paciente_ver_mas_endoOD.getText().toString()+" "+json.getJSONObject(5).optString("bio_endoftalmitis"));
                        Paciente_ver_mas_endoOI.setText(Paciente_ver_mas_endoOI.getText().toString()+" "+json.getJSONObject(6).optString("bio_endoftalmitis"));
                        Paciente_ver_mas_heriOD.setText(Paciente_ver_mas_heriOD.getText().toString()+" "+json.getJSONObject(5).optString("bio_herida_perforante"));
                        Paciente_ver_mas_heriOI.setText(Paciente_ver_mas_heriOI.getText().toString()+" "+json.getJSONObject(6).optString("bio_herida_perforante"));
                        Paciente_ver_mas_desOD.setText(Paciente_ver_mas_desOD.getText().toString()+" "+json.getJSONObject(7).optString("fondo_desprendimiento"));
                        Paciente_ver_mas_desOI.setText(Paciente_ver_mas_desOI.getText().toString()+" "+json.getJSONObject(8).optString("fondo_desprendimiento"));

                    }
                } catch (JSONException e) {
                    // A missing "pacientes" array or index throws. Filling stops there, and the
                    // views already updated keep their values.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A connection or HTTP failure leaves the screen with its labels and no data; the
                // user sees only this toast.
                Toast.makeText(getApplicationContext(), "No se pudo conectar algo ha fallado.", Toast.LENGTH_SHORT).show();
                System.out.println();
                Log.d("UFF", error.toString());
            }
        });
        // Adding the request to the queue starts it; the application context is passed so the
        // queue does not hold on to this activity.
        VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

    }
}
