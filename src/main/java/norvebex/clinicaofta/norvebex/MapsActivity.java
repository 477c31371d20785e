/*
 * Shows clinics as map markers and opens a clinic's doctors from its info window. onCreate asks
 * the map fragment for the map asynchronously; onMapReady then installs the custom info window and
 * its click listener, and only after that fetches the clinics, so mMap is set before any marker is
 * added. Each clinic's details travel packed in the marker title, which the info window splits and
 * the click listener cuts back to the clinic name.
 */
package norvebex.clinicaofta.norvebex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvebex.clinicaofta.norvebex.Clases.VolleySingleton;

// mapa de las clínicas a las que se puede remitir al paciente
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    JsonObjectRequest jsonObjectRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Needs a SupportMapFragment with id map in activity_maps; the cast fails otherwise.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Must be assigned before cargarClinicas runs, because its response adds markers to this
        // map.
        mMap = googleMap;
        mMap.setInfoWindowAdapter(new PersonalizacionVentanaMapa(getLayoutInflater()));
        // al tocar la ventana de una clínica se ven sus médicos
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Intent i = new Intent(MapsActivity.this, VerDoctoresActivity.class);
                // Only the part before the first '&' is sent: a title "Name&Street 1&555" gives
                // "Name", which VerDoctoresActivity receives as the clinica extra.
                i.putExtra("clinica", marker.getTitle().split("&")[0]);
                startActivity(i);
            }
        });
        cargarClinicas();
    }

    private void cargarClinicas() {
        // R.string.url supplies the server base; the tests start their server at that same
        // address.
        String url = getString(R.string.url) + "/wbs/cargarClinicas.php";

        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If the response lacks a "clinicas" array, getJSONArray throws and no marker
                    // is drawn.
                    JSONArray json = response.getJSONArray("clinicas");
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject clinica = json.getJSONObject(i);
                        // el título lleva nombre&direccion&telefono[&horario], como lo separa PersonalizacionVentanaMapa
                        String titulo = clinica.optString("clinica_nombre") + "&" + clinica.optString("clinica_direccion")
                                + "&" + clinica.optString("clinica_telefono");
                        // optString yields an empty string for a missing key, so a clinic without
                        // a schedule gets a three-part title; ClinicasTest then expects its window
                        // to read "No registra".
                        String horario = clinica.optString("clinica_horario");
                        if (!horario.isEmpty()) {
                            titulo += "&" + horario;
                        }
                        // getDouble throws if a coordinate is missing or not a number; the loop
                        // sits inside the try, so that ends it and later clinics get no marker.
                        LatLng posicion = new LatLng(clinica.getDouble("clinica_latitud"), clinica.getDouble("clinica_longitud"));
                        mMap.addMarker(new MarkerOptions().position(posicion).title(titulo));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only toasts and logs; the map stays without markers and nothing
                // retries.
                Toast.makeText(getApplicationContext(), "No se pudo conectar algo ha fallado.", Toast.LENGTH_SHORT).show();
                Log.i("ERROR", error.toString());
            }
        });
        // Volley delivers onResponse on the main thread, where addMarker has to be called.
        VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }
}
