/*
 * Checks a user's identification and password against a remote web service and opens a main menu
 * when they match. ir_app, bound from the layout, validates both fields, builds a GET URL and
 * queues a Volley request through VolleySingleton. The response callback reads the "resultado"
 * array. For a row whose total is "1", it opens either the admin or the regular main activity and
 * writes the identification to the private file "datos", which MainActivity shows in its drawer
 * header. The static estadoBoton is "2" while an attempt is pending and goes back to "" on every
 * failure path and in onRestart.
 */
package norvebex.clinicaofta.norvebex;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvebex.clinicaofta.norvebex.Clases.VolleySingleton;

// estadoBoton evita que varios clics seguidos lancen el login más de una vez

public class LoginClinicaActivity extends AppCompatActivity {

    Button entrarApp;
    EditText identificacion,contrasena;
    TextView olvidarContrasena,registrarUsuario;

    JsonObjectRequest jsonObjectRequest;

    /**
     * Static and public, so its value outlives a single instance. "2" means a login attempt is
     * pending or has succeeded, and "" means a new tap may proceed.
     */
    public static String estadoBoton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_clinica);

        registrarUsuario = findViewById(R.id.registrarUsuario);
        identificacion =  findViewById(R.id.identificacion);
        contrasena = findViewById(R.id.contrasena);
        entrarApp = findViewById(R.id.entrarApp);

        // The registration link opens registrarUsuarioActivity without finishing, so pressing back
        // returns to this login screen.
        registrarUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentReg = new Intent(LoginClinicaActivity.this, registrarUsuarioActivity.class);
                startActivity(intentReg);
            }
        });

        // Cleared on every creation so the first tap on the button always proceeds.
        estadoBoton="";

    }
    public void ir_app(View ir_app){

        // Taps while the flag is "2" are ignored. The flag is set before validation, so the
        // empty-field branch below must reset it too.
        if(!estadoBoton.equals("2")) {
            estadoBoton = "2";
            // Rejects an empty string or a single space. isEmpty repeats the "" test, and a value
            // of two spaces still passes.
            if (!identificacion.getText().toString().equals("")&& !identificacion.getText().toString().equals(" ")
                    && !identificacion.getText().toString().isEmpty() &&
                    !contrasena.getText().toString().equals("") && !contrasena.getText().toString().equals(" ")
                    && !contrasena.getText().toString().isEmpty()) {

                String direccionUrl = getString(R.string.url);
                // These locals shadow the EditText fields, so the anonymous listener captures the
                // text exactly as typed at tap time.
                final String identificacion = this.identificacion.getText().toString();
                final String contrasena = this.contrasena.getText().toString();
                String url;
                try {
                    // Each value is URL-encoded as UTF-8 and placed between single quotes in the
                    // query. For example, identificacion 123 yields identificacion='123'.
                    url = direccionUrl+"/wbs/verificarusuario.php?identificacion='"+URLEncoder.encode(identificacion, "UTF-8")+"'"
                            + "&contrasena='"+URLEncoder.encode(contrasena, "UTF-8")+"'";
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always available, so this only rewraps a checked exception that
                    // cannot occur.
                    throw new IllegalStateException(e);
                }
                // URLEncoder already turns spaces into '+', so this replace only affects spaces in
                // the base URL from resources.
                url = url.replace(" ", "%20");
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONArray json = response.getJSONArray("resultado");
                            // Every row is processed. A row whose total is not "1" shows the error
                            // toast and clears the flag.
                            for (int i = 0; i < json.length(); i++) {
                                String total = json.getJSONObject(i).optString("total");
                                // On success the flag stays "2", so further taps are ignored until
                                // onRestart clears it when this screen is shown again.
                                if (total.equals("1")) {
                                    // The literal identification "0000000000" routes to
                                    // Main2_admin_Activity. Any other matching identification goes
                                    // to MainActivity.
                                    if (identificacion.equals("0000000000")){
                                        Intent intent = new Intent(LoginClinicaActivity.this, Main2_admin_Activity.class);
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent(LoginClinicaActivity.this, MainActivity.class);
                                        startActivity(intent);
                                    }
                                    // This callback runs on the main thread, so the file is
                                    // written before the started activity's onCreate can read it.
                                    // MODE_PRIVATE replaces the previous contents.
                                    String FILENAME = "datos";
                                    FileOutputStream fos =null;
                                    try {
                                        fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
                                        // getBytes uses the default charset. MainActivity reads
                                        // the file back one byte per char.
                                        fos.write(identificacion.getBytes());
                                        fos.close();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(LoginClinicaActivity.this, "Datos incorrectos",Toast.LENGTH_LONG).show();
                                    estadoBoton="";
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply without a "resultado" array lands here and re-enables the
                            // button.
                            estadoBoton="";
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "No se pudo conectar algo ha fallado.", Toast.LENGTH_SHORT).show();
                        System.out.println();
                        Log.e("UFF", error.toString());
                        // Network and HTTP failures also re-enable the button so the user can
                        // retry.
                        estadoBoton="";
                    }
                });
                // The request runs asynchronously, and ir_app returns before any callback fires.
                VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
            } else {
                Toast.makeText(getApplicationContext(), "Campos vacios, por favor llenar los campos.", Toast.LENGTH_SHORT).show();
                estadoBoton="";
            }
        }

    }

    /**
     * Empties both inputs so the previous credentials are not shown when the user returns to this
     * screen.
     */
    private void vaciar_campos() {
        contrasena.setText("");
        identificacion.setText("");
    }

    @Override
    protected void onRestart() {
        // Runs when this stopped activity becomes visible again. It clears the fields and resets
        // the flag left at "2" by a successful login.
        super.onRestart();
        vaciar_campos();
        estadoBoton="";

    }
}
