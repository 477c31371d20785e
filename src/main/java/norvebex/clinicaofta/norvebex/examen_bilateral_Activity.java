/*
 * Records a bilateral eye exam for one patient and scores each eye. On start it shows the patient
 * id passed in and loads the list of visual-acuity labels from the server into both eye spinners.
 * When the calculate button is pressed, each eye's acuity label maps to a base value, the weights
 * of the "si" answers are subtracted, and the result falls into a band from 1 to 5. Four GET saves
 * are then queued: two with the raw answers and two with the bands. A shared countdown opens the
 * result screen only after all four have answered OK. Pressing back asks before discarding the
 * exam.
 */
package norvebex.clinicaofta.norvebex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvebex.clinicaofta.norvebex.Clases.VolleySingleton;

public class examen_bilateral_Activity extends AppCompatActivity implements View.OnClickListener {

    //Identificacion del pacientes
    TextView txtidepac;

    //Agudeza visual de ambos ojos
    Spinner spinagu_OD,spinagu_OI;

    //Preguntas ojo derecho
    RadioButton adpSi_OD, adpNo_OD, rupturaSi_OD, rupturaNo_OD,
            endoSi_OD, endoNo_OD, heridaSi_OD, heridaNo_OD,
            desprendimientoSi_OD, desprendimientoNo_OD;

    //Preguntas ojo izquierdo
    RadioButton adpSi_OI, adpNo_OI, rupturaSi_OI, rupturaNo_OI,
            endoSi_OI, endoNo_OI, heridaSi_OI, heridaNo_OI,
            desprendimientoSi_OI, desprendimientoNo_OI;

    /**
     * Sum of the weights of the right eye's "si" answers. registrarValoresExamen_CalculoOD adds to
     * it, and onClick sets it back to 0 after use so the next press starts from zero.
     */
    int contadorOD = 0;
    /**
     * Base value for the right eye's acuity, set by calcularAgudezaVisualOD and reset to 0 with
     * the counter after each press.
     */
    int valorAgudezaOD = 0;

    /**
     * Left-eye counterparts of the two fields above, filled and reset the same way.
     */
    int contadorOI = 0;
    int valorAgudezaOI = 0;

    /**
     * The result screen of the last press; it opens once the server has stored the four saves below.
     */
    Intent intentResultado;
    /**
     * Number of saves from the current press still waiting for an OK answer; guardado counts it
     * down.
     */
    int guardadosPendientes = 0;

    /**
     * Holds only the most recently built request; earlier ones stay queued because each is added
     * to the queue before this field is overwritten.
     */
    JsonObjectRequest jsonObjectRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examen_bilateral_);

        txtidepac = findViewById(R.id.txtpaciente);

        //Agudeza visual ojo derecho e izquierdo
        spinagu_OD = findViewById(R.id.spinagu_OD);
        spinagu_OI = findViewById(R.id.spinagu_OI);

        adpSi_OD = findViewById(R.id.adpSi_OD);
        adpNo_OD = findViewById(R.id.adpNo_OD);
        rupturaSi_OD = findViewById(R.id.rupturaSi_OD);
        rupturaNo_OD = findViewById(R.id.rupturaNo_OD);
        endoSi_OD = findViewById(R.id.endoSi_OD);
        endoNo_OD = findViewById(R.id.endoNo_OD);
        heridaSi_OD = findViewById(R.id.heridaSi_OD);
        heridaNo_OD = findViewById(R.id.heridaNo_OD);
        desprendimientoSi_OD = findViewById(R.id.desprendimientoSi_OD);
        desprendimientoNo_OD = findViewById(R.id.desprendimientoNo_OD);

        adpSi_OI = findViewById(R.id.adpSi_OI);
        adpNo_OI = findViewById(R.id.adpNo_OI);
        rupturaSi_OI = findViewById(R.id.rupturaSi_OI);
        rupturaNo_OI = findViewById(R.id.rupturaNo_OI);
        endoSi_OI = findViewById(R.id.endoSi_OI);
        endoNo_OI = findViewById(R.id.endoNo_OI);
        heridaSi_OI = findViewById(R.id.heridaSi_OI);
        heridaNo_OI = findViewById(R.id.heridaNo_OI);
        desprendimientoSi_OI = findViewById(R.id.desprendimientoSi_OI);
        desprendimientoNo_OI = findViewById(R.id.desprendimientoNo_OI);

        // The id is shown first. The acuity list loads asynchronously, so both spinners stay empty
        // until its response arrives.
        cargarIdentificacion();
        cargarAgudezaVisual();
    }

    //Metodo llamar el numero de identificacion que viene en intent
    private void cargarIdentificacion(){

        // The launching intent must carry extras with key "identificacion". getExtras() returns
        // null when there are none, and this line then throws.
        String ide  = getIntent().getExtras().getString("identificacion");
        // Appends the id after the layout's label text with a space; the later replace calls strip
        // "N° identificación: " from this text to get the id back.
        txtidepac.setText(txtidepac.getText() + " " + ide);
    }

    //Metodo cargar datos de agudeza visual en ambos ojos
    private void cargarAgudezaVisual(){

        // Base server address from a string resource; each endpoint path is appended to it.
        String direccionUrl = this.getResources().getString(R.string.url);
        String url = direccionUrl + "/wbs/valoresagudezavisual.php";

        jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        ArrayList<String> lista = new ArrayList<String>();

                        try {
                            // A response without the "valoresagudezavisual" array, or with an item
                            // lacking "agudeza_se_desc", throws JSONException and lands in the
                            // catch below.
                            JSONArray datos = response.getJSONArray("valoresagudezavisual");
                            for(int i = 0; i < datos.length();i++){
                                String dato = datos.getJSONObject(i).getString("agudeza_se_desc");
                                lista.add(dato);

                            }

                            //Aplicar lista de agudeza
                            ArrayAdapter adaptador = new ArrayAdapter(examen_bilateral_Activity.this, android.R.layout.simple_spinner_item, lista);
                            // Both spinners share one adapter, so they show the same list, while
                            // each keeps its own selection.
                            spinagu_OD.setAdapter(adaptador);
                            spinagu_OI.setAdapter(adaptador);

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),"ERROR", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // If loading fails, the spinners stay empty and onClick only warns that no acuity
                // was loaded.
                Toast.makeText(getApplicationContext(),"ERROR", Toast.LENGTH_LONG).show();
                Log.i("ERROR", error.toString());

            }

        });

        // Queueing starts the request; the list reaches the spinners later, in onResponse.
        VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    //Metodo registrar el resultado del examen en base de datos
    private void registrarValoresExamen_CalculoOD(){

        // rb1..rb5 become the "si"/"no" answers sent as query parameters, and the same checks add
        // each "si" weight to contadorOD.
        String rb1, rb2, rb3, rb4, rb5;

        // Weights per "si": ADP 10, herida 14, endo 17, ruptura 23, desprendimiento 11, for a
        // maximum of 75. rb1..rb5 follow this order, not the order of the field declarations.
        if (adpSi_OD.isChecked()){
            contadorOD = contadorOD + 10;
            rb1 = "si";
        }else{
            rb1 = "no";
        }

        if (heridaSi_OD.isChecked()){
            contadorOD = contadorOD + 14;
            rb2 = "si";
        }else{
            rb2 = "no";
        }

        if (endoSi_OD.isChecked()){
            contadorOD = contadorOD + 17;
            rb3 = "si";
        }else{
            rb3 = "no";
        }

        if (rupturaSi_OD.isChecked()){
            contadorOD = contadorOD + 23;
            rb4 = "si";
        }else{
            rb4 = "no";
        }

        if (desprendimientoSi_OD.isChecked()){
            contadorOD = contadorOD + 11;
            rb5 = "si";
        }else{
            rb5 = "no";
        }

        String direccionUrl = this.getResources().getString(R.string.url);
        // Strips the label prefix to leave the bare id; if the shown text lacks that exact prefix,
        // the whole text is sent.
        String paciente = txtidepac.getText().toString().replace("N° identificación: ","");
        // Sends the label text as chosen, for example "20/20", not the mapped base value.
        String agudeza  = spinagu_OD.getSelectedItem().toString();

        // ojo=1 marks the right eye on the server; the left-eye save uses ojo=2 with the same
        // parameters.
        String url = direccionUrl + "/wbs/registrarValorPaciente.php?paci_identificacion="+paciente+"&rb1="+rb1+"&rb2="+rb2+"&rb3="+rb3+"&rb4="+rb4+"&rb5="+rb5+"&ojo=1&agudeza="+agudeza;
        // Only spaces are escaped; every other character of each value goes into the query as
        // written.
        url = url.replace(" ", "%20");

        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // A successful save counts down the pending saves; the last of the four
                        // opens the result.
                        Toast.makeText(getApplicationContext(),"OK", Toast.LENGTH_LONG).show();
                        guardado();

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A failure does not call guardado, so guardadosPendientes stays above zero and
                // the result screen does not open from this press.
                Toast.makeText(getApplicationContext(),"ERROR"+error, Toast.LENGTH_LONG).show();
                Log.i("ERROR", error.toString());

            }

        });

        VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    //Metodo calcular agudeza visual
    private void calcularAgudezaVisualOD() {

        // Table: 20/20 to 20/40 give 100, 20/50 to 20/200 give 90, 20/300 to 20/800 give 80, CD,
        // MM and PL give 70, and NPL gives 60.
        String valor = (String) spinagu_OD.getSelectedItem();

        // The value must match one of these strings exactly. An unmatched value leaves
        // valorAgudezaOD unchanged, which is 0 after a previous press. onClick calls this only
        // once the spinners hold the loaded values.
        switch (valor) {

            case "20/20":
                valorAgudezaOD = 100;
                break;

            case "20/25":
                valorAgudezaOD = 100;
                break;

            case "20/30":
                valorAgudezaOD = 100;
                break;

            case "20/40":
                valorAgudezaOD = 100;
                break;

            case "20/50":
                valorAgudezaOD = 90;
                break;

            case "20/60":
                valorAgudezaOD = 90;
                break;

            case "20/70":
                valorAgudezaOD = 90;
                break;

            case "20/80":
                valorAgudezaOD = 90;
                break;

            case "20/90":
                valorAgudezaOD = 90;
                break;

            case "20/100":
                valorAgudezaOD = 90;
                break;

            case "20/150":
                valorAgudezaOD = 90;
                break;

            case "20/200":
                valorAgudezaOD = 90;
                break;

            case "20/300":
                valorAgudezaOD = 80;
                break;

            case "20/400":
                valorAgudezaOD = 80;
                break;

            case "20/800":
                valorAgudezaOD = 80;
                break;

            case "CD":
                valorAgudezaOD = 70;
                break;

            case "MM":
                valorAgudezaOD = 70;
                break;

            case "PL":
                valorAgudezaOD = 70;
                break;

            case "NPL":
                valorAgudezaOD = 60;
                break;

        }

    }

    //Metodo registrar el resultado del examen en base de datos
    private void registrarValoresExamen_CalculoOI(){

        // Same weights and parameter order as the right eye, using the left-eye buttons and
        // contadorOI.
        String rb1, rb2, rb3, rb4, rb5;

        if (adpSi_OI.isChecked()){
            contadorOI = contadorOI + 10;
            rb1 = "si";
        }else{
            rb1 = "no";
        }

        if (heridaSi_OI.isChecked()){
            contadorOI = contadorOI + 14;
            rb2 = "si";
        }else{
            rb2 = "no";
        }

        if (endoSi_OI.isChecked()){
            contadorOI = contadorOI + 17;
            rb3 = "si";
        }else{
            rb3 = "no";
        }

        if (rupturaSi_OI.isChecked()){
            contadorOI = contadorOI + 23;
            rb4 = "si";
        }else{
            rb4 = "no";
        }

        if (desprendimientoSi_OI.isChecked()){
            contadorOI = contadorOI + 11;
            rb5 = "si";
        }else{
            rb5 = "no";
        }

        String direccionUrl = this.getResources().getString(R.string.url);
        String paciente = txtidepac.getText().toString().replace("N° identificación: ","");
        String agudeza  = spinagu_OI.getSelectedItem().toString();

        // ojo=2 marks the left eye.
        String url = direccionUrl + "/wbs/registrarValorPaciente.php?paci_identificacion="+paciente+"&rb1="+rb1+"&rb2="+rb2+"&rb3="+rb3+"&rb4="+rb4+"&rb5="+rb5+"&ojo=2&agudeza="+agudeza;
        url = url.replace(" ", "%20");

        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Toast.makeText(getApplicationContext(),"OK", Toast.LENGTH_LONG).show();
                        guardado();

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getApplicationContext(),"ERROR"+error, Toast.LENGTH_LONG).show();
                Log.i("ERROR", error.toString());

            }

        });

        VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    //Metodo calcular agudeza izquierdo
    private void calcularAgudezaVisualOI() {

        // Uses the same table as the right eye; a label outside it leaves valorAgudezaOI as it
        // was, which is 0 after a previous press.
        String valor = (String) spinagu_OI.getSelectedItem();

        switch (valor) {

            case "20/20":
                valorAgudezaOI = 100;
                break;

            case "20/25":
                valorAgudezaOI = 100;
                break;

            case "20/30":
                valorAgudezaOI = 100;
                break;

            case "20/40":
                valorAgudezaOI = 100;
                break;

            case "20/50":
                valorAgudezaOI = 90;
                break;

            case "20/60":
                valorAgudezaOI = 90;
                break;

            case "20/70":
                valorAgudezaOI = 90;
                break;

            case "20/80":
                valorAgudezaOI = 90;
                break;

            case "20/90":
                valorAgudezaOI = 90;
                break;

            case "20/100":
                valorAgudezaOI = 90;
                break;

            case "20/150":
                valorAgudezaOI = 90;
                break;

            case "20/200":
                valorAgudezaOI = 90;
                break;

            case "20/300":
                valorAgudezaOI = 80;
                break;

            case "20/400":
                valorAgudezaOI = 80;
                break;

            case "20/800":
                valorAgudezaOI = 80;
                break;

            case "CD":
                valorAgudezaOI = 70;
                break;

            case "MM":
                valorAgudezaOI = 70;
                break;

            case "PL":
                valorAgudezaOI = 70;
                break;

            case "NPL":
                valorAgudezaOI = 60;
                break;

        }

    }

    @Override
    public void onClick(View view)
    {
        // Only the calculate button is handled; other ids fall through with no effect.
        switch (view.getId()) {

            case R.id.btn_calcular_examen_ojo_solo:
                // A spinner has no selection until the acuity list has loaded, or when the list is
                // empty; this guard keeps the switch and toString calls below from getting null.
                if (spinagu_OD.getSelectedItem() == null || spinagu_OI.getSelectedItem() == null) {
                    Toast.makeText(this, "No se han cargado los valores de agudeza visual", Toast.LENGTH_LONG).show();
                    break;
                }
                // The result intent is built before any save is queued so guardado can start it
                // when the last answer comes in.
                intentResultado = new Intent(this, calculo_examen_Activity.class);
                // Four saves follow: two answer saves and two band saves. Volley delivers
                // responses on the main thread, so no callback can count down before this method
                // returns and the count is set.
                guardadosPendientes = 4;

                //Calcular ojo derecho
                calcularAgudezaVisualOD();
                // Must run before resultadoOD is computed, because it is what fills contadorOD.
                registrarValoresExamen_CalculoOD();
                // Worked example: 20/20 gives 100; ADP and herida marked "si" add 10 + 14 = 24, so
                // resultadoOD = 76, which falls in band 3.
                int resultadoOD = (valorAgudezaOD  - contadorOD);
                // Results run from 60 − 75 = −15 (NPL with all five "si") up to 100, so a matched
                // label always lands in a band. The value stays 0 only when the label matched
                // nothing and the base stayed 0, for example 0 − 23 = −23.
                int valorotsOD = 0;

                if ((resultadoOD >= -15) && (resultadoOD <= 44)){
                    valorotsOD = 1;
                }else if ((resultadoOD >= 45) && (resultadoOD <= 65)){
                    valorotsOD = 2;
                }else if ((resultadoOD >= 66) && (resultadoOD <= 80)){
                    valorotsOD = 3;
                }else if ((resultadoOD >= 81) && (resultadoOD <= 91)){
                    valorotsOD = 4;
                }else if ((resultadoOD >= 92) && (resultadoOD <= 100)){
                    valorotsOD = 5;
                }

                // calcular ojo izquierdo
                calcularAgudezaVisualOI();
                registrarValoresExamen_CalculoOI();
                // Same calculation as the right eye: for example, NPL gives 60, and ruptura plus
                // endo give 23 + 17 = 40, so the result is 20 and the band is 1.
                int resultadoOI = (valorAgudezaOI  - contadorOI);
                int valorotsOI = 0;

                if ((resultadoOI >= -15) && (resultadoOI <= 44)){
                    valorotsOI = 1;
                }else if ((resultadoOI >= 45) && (resultadoOI <= 65)){
                    valorotsOI = 2;
                }else if ((resultadoOI >= 66) && (resultadoOI <= 80)){
                    valorotsOI = 3;
                }else if ((resultadoOI >= 81) && (resultadoOI <= 91)){
                    valorotsOI = 4;
                }else if ((resultadoOI >= 92) && (resultadoOI <= 100)){
                    valorotsOI = 5;
                }

                // The bands are passed as strings, together with the stripped patient id, to the
                // result screen.
                intentResultado.putExtra("valorOD", String.valueOf(valorotsOD));
                intentResultado.putExtra("valorOI", String.valueOf(valorotsOI));
                intentResultado.putExtra("paciente",txtidepac.getText().toString().replace("N° identificación: ",""));

                //registrar valor em BD
                contadorOD = 0;
                // Reset here, after both results are computed and before the next press, because
                // the register methods only add to the counters.
                valorAgudezaOD = 0;
                contadorOI = 0;
                valorAgudezaOI = 0;

                String direccionUrl = this.getResources().getString(R.string.url);
                String paciente = txtidepac.getText().toString().replace("N° identificación: ","");
                // Saves the right eye's band (ojo=1); the next request saves the left eye's band
                // (ojo=2).
                String url = direccionUrl + "/wbs/registrarots.php?paci_identificacion="+paciente+"&ojo=1&ots="+valorotsOD;
                url = url.replace(" ", "%20");

                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                Toast.makeText(getApplicationContext(),"OK", Toast.LENGTH_LONG).show();
                                // Third or fourth OK of this press, depending on answer order; the
                                // four answers can arrive in any order.
                                guardado();

                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(getApplicationContext(),"ERROR"+error, Toast.LENGTH_LONG).show();
                        Log.i("ERROR", error.toString());

                    }

                });

                VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

                // Reuses direccionUrl and paciente from the right-eye band save.
                url = direccionUrl + "/wbs/registrarots.php?paci_identificacion="+paciente+"&ojo=2&ots="+valorotsOI;
                url = url.replace(" ", "%20");
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                Toast.makeText(getApplicationContext(),"OK", Toast.LENGTH_LONG).show();
                                guardado();

                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(getApplicationContext(),"ERROR"+error, Toast.LENGTH_LONG).show();
                        Log.i("ERROR", error.toString());

                    }

                });

                VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

                break;
        }

    }

    // Each save that answers OK calls this; the last of the four closes the exam and opens the result.
    // A save that fails leaves the exam open, so it can be sent again.
    private void guardado() {
        // The pre-decrement means the fourth OK, taking the count from 1 to 0, is the one that
        // opens the result screen. After that the count goes negative, so any later answer does
        // nothing.
        if (--guardadosPendientes == 0) {
            // Closes this exam screen so back from the result does not return to it, then opens
            // the result with the extras set in onClick.
            finish();
            startActivity(intentResultado);
            Toast.makeText(this,"Se ha registrado exitosamente",Toast.LENGTH_LONG).show();
        }
    }

    //Controlar boton atras
    @Override
    public void onBackPressed() {
        // Back does not close the screen at once; a dialog asks whether to discard the exam.
        AlertDialog.Builder myAlerta = new AlertDialog.Builder(this);
        myAlerta.setMessage("¿Desea descartar operación?");
        myAlerta.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "SI" discards the exam and opens ComenzarExamenActivity in place of this screen.
                finish();
                Intent i = new Intent(examen_bilateral_Activity.this, ComenzarExamenActivity.class);
                startActivity(i);
            }
        });

        myAlerta.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "NO" only closes the dialog and keeps the exam open, with its answers intact.
                dialog.cancel();
            }
        });

        AlertDialog dialog = myAlerta.create();
        dialog.show();
    }
}
