/*
 * Collects a patient's identification, names and affected eye, then starts the matching exam
 * screen and sends the record to a registration web service. The click listener checks the three
 * text fields and maps the checked radio button to a label in the field ojo and to a target
 * activity. It passes the identification as an extra, plus an "ojo" code for a single eye, and
 * finishes this form. cargarWebService must run after that mapping, because it reads ojo and the
 * still-filled text fields to build its GET query.
 */
package norvebex.clinicaofta.norvebex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import norvebex.clinicaofta.norvebex.Clases.VolleySingleton;

public class PacienteActivity extends AppCompatActivity {

    Button btn_seguirExamen;
    JsonObjectRequest jsonObjectRequest;

    RadioButton radioOD,radioOI,radioB;

    private EditText paci_identificacion, paci_nombres, paci_apellidos;

    RadioGroup paci_ojo_afectado;
    /**
     * Assigned only in the click listener. cargarWebService relies on it being set first.
     */
    String ojo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paciente);

        paci_identificacion = findViewById(R.id.identificacionPaciente);
        paci_nombres = findViewById(R.id.nombrePaciente);
        paci_apellidos = findViewById(R.id.apellidoPaciente);
        btn_seguirExamen = findViewById(R.id.btn_seguirExamen);
        paci_ojo_afectado = findViewById(R.id.radioGroupOjoAfectado);

        radioOD = findViewById(R.id.radioOD);
        radioOI = findViewById(R.id.radioOI);
        radioB = findViewById(R.id.radioB);

        btn_seguirExamen.setOnClickListener(new View.OnClickListener() {
            // A field of the anonymous listener, so it persists between clicks rather than being
            // rebuilt each time.
            Intent i  = null;
            @Override
            public void onClick(View v){
                // Only empty strings are rejected, so a field holding spaces passes. The eye
                // choice itself is not validated.
                if (!paci_identificacion.getText().toString().isEmpty() && !paci_nombres.getText().toString().isEmpty()
                        && !paci_apellidos.getText().toString().isEmpty()) {


                    // identifica qué ojo se lesionó para mandarlo a la bd

                    if (radioB.isChecked()) {
                        // Bilateral lesions go to examen_bilateral_Activity, with no "ojo" extra.
                        ojo = "Lesion Bilateral";
                        switch (v.getId()) {
                            case R.id.btn_seguirExamen:
                                i = new Intent(PacienteActivity.this, examen_bilateral_Activity.class);
                                break;
                            default:
                                break;
                        }
                    } else if (radioOD.isChecked()) {
                        ojo = "Lesion Ojo Derecho";
                        switch (v.getId()) {
                            case R.id.btn_seguirExamen:
                                i = new Intent(PacienteActivity.this, examen_ojo_solo_Activity.class);
                                // "1" tells examen_ojo_solo_Activity it is the right eye, and "2"
                                // below marks the left.
                                i.putExtra("ojo","1");
                                break;
                            default:
                                break;
                        }
                    }else{
                        // Reached whenever neither radioB nor radioOD is checked, including when
                        // no option is selected, so that case is recorded as the left eye.
                        ojo="Lesion Ojo Izquierdo";
                        switch (v.getId()) {
                            case R.id.btn_seguirExamen:
                                i = new Intent(PacienteActivity.this, examen_ojo_solo_Activity.class);
                                i.putExtra("ojo","2");
                                break;
                            default:
                                break;
                        }
                    }

                    // The key "identificacion" carries the typed patient id to the exam screen.
                    i.putExtra("identificacion",paci_identificacion.getText().toString()); // enviar la cédula a la pantalla de examen
                    // finish only schedules teardown, so the text fields are still readable when
                    // cargarWebService builds its URL right after.
                    finish();
                    startActivity(i);
                    cargarWebService();

                } else {
                    Toast.makeText(getApplicationContext(), "Campos vacios por favor llene los campos", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    private void cargarWebService() {
        String direccionUrl = getString(R.string.url);
        String url;
        try {
            // Unlike the login URL, values are not quoted. Each is URL-encoded as UTF-8, so a name
            // like "Ana Maria" becomes paci_nombres=Ana+Maria.
            url = direccionUrl+"/wbs/wbs_registro_pacientes.php?paci_identificacion=" + URLEncoder.encode(paci_identificacion.getText().toString(), "UTF-8")
                    + "&paci_nombres=" + URLEncoder.encode(paci_nombres.getText().toString(), "UTF-8")
                    + "&paci_apellidos=" + URLEncoder.encode(paci_apellidos.getText().toString(), "UTF-8")
                    + "&paci_ojo_afectado=" + URLEncoder.encode(ojo.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // Encoded values contain no raw spaces, so this only affects spaces in the base URL.
        url = url.replace(" ", "%20");

        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply body is not inspected, so any JSON response counts as a successful
                // registration.
                Toast.makeText(getApplicationContext(), "Se ha registrado exitosamente", Toast.LENGTH_SHORT).show();
                paci_identificacion.setText("");
                paci_nombres.setText("");
                paci_apellidos.setText("");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only shows a toast and logs. The exam screen has already opened
                // regardless.
                Toast.makeText(getApplicationContext(), "No se realizó la inserción", Toast.LENGTH_LONG).show();
                Log.i("ERROR", error.toString());
            }
        });

        VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    // cuando se presiona el botón atrás nos pregunta si deseamos descartar la operación
    @Override
    public void onBackPressed() {
        AlertDialog.Builder myAlerta = new AlertDialog.Builder(this);

        myAlerta.setMessage("¿Desea descartar operación?");
        myAlerta.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Discarding only finishes the form. No request is sent, because cargarWebService
                // runs only from the continue button.
                finish();
            }
        });
        myAlerta.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = myAlerta.create();
        dialog.show();

    }
}
