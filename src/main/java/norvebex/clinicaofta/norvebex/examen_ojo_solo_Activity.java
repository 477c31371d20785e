/*
 * Records a single-eye exam and sends it to the server. The patient id comes from the launching
 * intent, and the acuity choices are fetched into the spinner at start. On the calculate press,
 * calcularAgudezaVisual turns the chosen acuity into valorAgudeza, and
 * registrarValoresExamen_Calculo adds the points of each finding marked yes to contador and sends
 * the answers. The press then maps valorAgudeza minus contador to an OTS category from 1 to 5 and
 * sends that in a second request. Each successful response calls guardado, which counts the
 * pending saves down through guardadosPendientes before opening the result screen.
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
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvebex.clinicaofta.norvebex.Clases.VolleySingleton;

public class examen_ojo_solo_Activity extends AppCompatActivity implements View.OnClickListener{

    RadioButton adpNo, adpSi, heridaNo, endoNo, endoSi, rupturaSi, rupturaNo, desprendimientoSi, desprendimientoNo;
    RadioButton heridaSi;
    Button btn_calcular_examen_ojo_solo;
    TextView resultadoCalculo, txtPaciente;
    JsonObjectRequest jsonObjectRequest;
    Spinner spinAgu;
    /**
     * contador sums the points of the findings marked yes, and valorAgudeza holds the acuity
     * score; both last for one press only and are reset to 0 at its end, because contador is built
     * by addition.
     */
    int contador = 0, valorAgudeza = 0;
    // The result screen of the last press opens once the server has stored both its answers and its OTS
    Intent intentResultado;
    /**
     * A failed request never lowers this count, so after any error the count stays above zero and
     * this screen stays open.
     */
    int guardadosPendientes = 0;
    FirebaseDatabase basedatos = FirebaseDatabase.getInstance();
    DatabaseReference referencia = basedatos.getReference();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examen_ojo_solo_);

        adpNo = findViewById(R.id.adpNo);
        adpSi = findViewById(R.id.adpSi);
        heridaSi = findViewById(R.id.heridaSi);
        heridaNo = findViewById(R.id.heridaNo);
        endoSi = findViewById(R.id.endoSi);
        endoNo = findViewById(R.id.endoNo);
        rupturaSi = findViewById(R.id.rupturaSi);
        rupturaNo = findViewById(R.id.rupturaNo);
        desprendimientoSi = findViewById(R.id.desprendimientoSi);
        desprendimientoNo = findViewById(R.id.desprendimientoNo);
        txtPaciente = findViewById(R.id.txtpaciente);
        spinAgu=findViewById(R.id.spinagu);

        btn_calcular_examen_ojo_solo=findViewById(R.id.btn_calcular_examen_ojo_solo);

        // The acuity list arrives asynchronously, so the spinner stays empty until the response
        // comes; onClick checks for that.
        cargarIdentificacion();
        cargarAgudezaVisual();

    }

    /**
     * Reads the "identificacion" extra, so the launching intent must carry extras, or getExtras
     * returns null and this throws. The id is appended after a space to the label's layout text,
     * and later code recovers it by deleting "N° identificación: " from the label, so that prefix
     * and the layout text must stay in step.
     */
    private void cargarIdentificacion(){

        Bundle datosRecibidos=getIntent().getExtras();
        final String ide=datosRecibidos.getString("identificacion");
        txtPaciente.setText(txtPaciente.getText()+" "+ide);

    }

    /**
     * Posts with no body and fills the spinner with the "agudeza_se_desc" of every entry of the
     * "valoresagudezavisual" array, in server order. These texts are what calcularAgudezaVisual
     * matches, so the server must send them in the same spelling, such as "20/40" or "CD".
     */
    private void cargarAgudezaVisual(){

        String direccionUrl = getString(R.string.url);
        String url = direccionUrl + "/wbs/valoresagudezavisual.php";

        jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String dato;
                ArrayList<String> lista=new ArrayList<>();

                try {
                    JSONArray datos=response.getJSONArray("valoresagudezavisual");
                    for( int i = 0; i< datos.length(); i++){

                        dato = datos.getJSONObject(i).getString("agudeza_se_desc");
                        lista.add(dato);
                    }

                    ArrayAdapter adaptador=new ArrayAdapter(examen_ojo_solo_Activity.this, android.R.layout.simple_spinner_item, lista);
                    spinAgu.setAdapter(adaptador);

                } catch (JSONException e) {
                    // A malformed reply leaves the spinner without an adapter, so the calculate
                    // press is refused later.
                    Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                Log.i("ERROR",error.toString());
            }
        });



        VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Adds a fixed weight to contador for each finding whose Si button is checked: 10, 14, 17, 23
     * and 11, so all five give 75. Only the Si buttons are read, so a question with nothing
     * selected counts as no. contador is filled before the request is queued, so onClick can use
     * it right after this returns, while the save itself finishes later.
     */
    private void registrarValoresExamen_Calculo(){

        String rb1, rb2, rb3, rb4, rb5;
        int ojo;
        String agudeza;

        if (adpSi.isChecked()) {

            contador+=10;
            rb1 = "si";

        } else {

            rb1 = "no";

        }
        if (heridaSi.isChecked()) {

            contador = contador + 14;
            rb2 = "si";

        } else {
            rb2 = "no";
        }

        if (endoSi.isChecked()) {

            contador = contador + 17;
            rb3 = "si";

        } else {

            rb3 = "no";
        }

        if (rupturaSi.isChecked()) {

            contador = contador + 23;
            rb4 = "si";

        } else {

            rb4 = "no";
        }

        if (desprendimientoSi.isChecked()) {
            contador = contador + 11;
            rb5 = "si";

        } else {

            rb5 = "no";
        }

        String direccionUrl = getString(R.string.url);
        String paciente  = txtPaciente.getText().toString().replace("N° identificación: ","");

        // The eye is 1 only for an "ojo" extra of exactly "1"; any other value gives 2, and a
        // missing extra throws on equals.
        if (getIntent().getExtras().getString("ojo").equals("1")){
            ojo=1;
        }else{
            ojo=2;
        }

        agudeza=spinAgu.getSelectedItem().toString();

        String url = direccionUrl + "/wbs/registrarValorPaciente.php?paci_identificacion="+paciente+"&rb1="+rb1+"&rb2="+rb2+"&rb3="+rb3+"&rb4="+rb4+"&rb5="+rb5+"&ojo="+ojo+"&agudeza="+agudeza;
        // Only spaces are escaped; the id and the acuity text otherwise go into the query as they
        // are.
        url = url.replace(" ","%20");

        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Toast.makeText(getApplicationContext(), "OK" , Toast.LENGTH_LONG).show();
                guardado();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "ERROR" + error , Toast.LENGTH_LONG).show();
                Log.i("ERROR",error.toString());
            }
        });

        VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Maps the Snellen text to a score: 20/20 to 20/40 give 100, 20/50 to 20/200 give 90, 20/300
     * to 20/800 give 80, CD, MM and PL give 70, and NPL gives 60. The cast holds because the
     * adapter is built from strings, and onClick rules out a null selection first, which would
     * make the switch throw.
     */
    private void calcularAgudezaVisual(){

        String valor = (String) spinAgu.getSelectedItem();

        switch (valor){
            case "20/20":

                valorAgudeza = 100;
                break;
            case "20/25":

                valorAgudeza = 100;
                break;
            case "20/30":

                valorAgudeza = 100;
                break;
            case "20/40":

                valorAgudeza = 100;
                break;
            case "20/50":

                valorAgudeza = 90;
                break;
            case "20/60":

                valorAgudeza = 90;
                break;
            case "20/70":

                valorAgudeza = 90;
                break;
            case "20/80":

                valorAgudeza = 90;
                break;
            case "20/90":

                valorAgudeza = 90;
                break;
            case "20/100":

                valorAgudeza = 90;
                break;
            case "20/150":

                valorAgudeza = 90;
                break;
            case "20/200":

                valorAgudeza = 90;
                break;
            case "20/300":

                valorAgudeza = 80;
                break;
            case "20/400":

                valorAgudeza = 80;
                break;
            case "20/800":

                valorAgudeza = 80;
                break;
            case "CD":

                valorAgudeza = 70;
                break;
            case "MM":

                valorAgudeza = 70;
                break;
            case "PL":

                valorAgudeza = 70;
                break;
            case "NPL":

                valorAgudeza = 60;
                break;
            // Unknown text leaves valorAgudeza unchanged, which is 0 after each reset, so with no
            // findings the result is 0 and the category is 1.
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.btn_calcular_examen_ojo_solo:
                // No selection means the acuity list has not loaded or failed to load; leaving
                // here changes no state and sends nothing.
                if (spinAgu.getSelectedItem() == null) {
                    Toast.makeText(this, "No se han cargado los valores de agudeza visual", Toast.LENGTH_LONG).show();
                    break;
                }
                // The result intent and the count of 2 are set before either request is queued,
                // since each success calls guardado.
                intentResultado=new Intent(this, calculo_examen_Activity.class);
                guardadosPendientes = 2;

                // valorAgudeza must be set before the subtraction, and
                // registrarValoresExamen_Calculo both fills contador and sends the answers.
                calcularAgudezaVisual();
                registrarValoresExamen_Calculo();

                // Example: 20/60 gives 90, and a wound and a rupture marked yes give 14 + 23 = 37,
                // so the result is 53 and the category is 2.
                int resultado = valorAgudeza - contador;

                int valorots = 0;

                // The bands run without gaps from -15 to 100, which covers every known case: the
                // highest result is 100 - 0, and the lowest is NPL with all findings, 60 - 75 =
                // -15. A result outside the bands can occur only with an unknown acuity text, and
                // it keeps the category at 0.
                if (resultado >=-15 && resultado <=44){

                    valorots = 1;

                }else if (resultado >=45 && resultado <=65){

                    valorots = 2;

                } else if(resultado >=66 && resultado <=80){

                    valorots = 3;

                }   else if (resultado>=81 && resultado <=91){

                    valorots = 4;

                }else if (resultado>=92 && resultado<=100){

                    valorots = 5;

                }

                Log.e("qwe", String.valueOf(resultado));

                intentResultado.putExtra("valor", String.valueOf(valorots));
                intentResultado.putExtra("paciente",txtPaciente.getText().toString().replace("N° identificación: ",""));

                // Reset so the next press adds to a fresh total.
                contador=0;
                valorAgudeza=0;

                String direccionUrl = getString(R.string.url);
                String paciente  = txtPaciente.getText().toString().replace("N° identificación: ","");

                int ojo;

                if (getIntent().getExtras().getString("ojo").equals("1")){
                   ojo=1;
                }else{
                   ojo=2;
                }

                // The OTS save runs alongside the answers request, and either may return first.
                String url = direccionUrl + "/wbs/registrarots.php?paci_identificacion="+paciente+"&ojo="+ojo+"&ots="+valorots;
                url = url.replace(" ","%20");

                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Toast.makeText(getApplicationContext(), "OK" , Toast.LENGTH_LONG).show();
                        guardado();

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "ERROR" + error , Toast.LENGTH_LONG).show();
                        Log.i("ERROR",error.toString());
                    }
                });

                VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

                break;

        }

    }

    /**
     * The count is decremented before the test, so only the response that brings it to zero opens
     * the result, whichever request that response belongs to. finish only marks this screen to
     * close, so the result screen still starts and this screen leaves the back stack.
     */
    private void guardado(){

        if (--guardadosPendientes == 0) {
            finish();

            startActivity(intentResultado);

            Toast.makeText(this, "Se ha registrado exitosamente", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Back never leaves directly: it asks for confirmation, SI closes this screen and opens
     * ComenzarExamenActivity, and NO only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder myAlerta= new AlertDialog.Builder(this);

        myAlerta.setMessage("¿Desea descartar operación?");

        myAlerta.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();

                Intent i=new Intent(examen_ojo_solo_Activity.this, ComenzarExamenActivity.class);
                startActivity(i);

            }
        });

        myAlerta.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = myAlerta.create();
        dialog.show();

    }

}
