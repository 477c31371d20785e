/*
 * Registers a new user. The button first requires all five fields to be non-empty, then
 * cargarWebService builds a GET address that carries each field as a query value and queues it on
 * the shared Volley queue. A response clears the form for the next entry, while an error keeps the
 * typed values and reports the failure.
 */
package norvebex.clinicaofta.norvebex;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import norvebex.clinicaofta.norvebex.Clases.VolleySingleton;

public class registrarUsuarioActivity extends AppCompatActivity {
    private EditText usu_contrasena, usu_correo, usu_identificacion, usu_nombres, usu_apellidos;
    private Button btn_registrar;
    JsonObjectRequest jsonObjectRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar_usuario);

        usu_nombres=findViewById(R.id.nombreUsuario);
        usu_apellidos=findViewById(R.id.apellidoUsuario);
        usu_identificacion=findViewById(R.id.numeroIdentiUsuario);
        usu_contrasena=findViewById(R.id.contrasenaUsuario);
        usu_correo=findViewById(R.id.correoUsuario);
        btn_registrar=findViewById(R.id.registrarNuevoUsuario);

        btn_registrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty text is refused; a field holding just spaces passes.
                if(usu_identificacion.getText().toString().isEmpty() || usu_nombres.getText().toString().isEmpty() || usu_apellidos.getText().toString().isEmpty() || usu_correo.getText().toString().isEmpty() || usu_contrasena.getText().toString().isEmpty()){

                    Toast.makeText(getApplicationContext(),"Campos vacios por favor llene los campos",Toast.LENGTH_SHORT).show();

                } else {

                    // Reached only when every field has text; the request itself completes
                    // asynchronously.
                    cargarWebService();

                }
            }
        });
    }
    private void cargarWebService(){

        String direccionUrl = getString(R.string.url);
        // Each value is encoded so characters such as '&' or '#' cannot alter the query
        String url = direccionUrl+"/wbs/wbs_registro_usuario.php?usu_identificacion="+Uri.encode(usu_identificacion.getText().toString())+"&usu_nombres="+Uri.encode(usu_nombres.getText().toString())+"&usu_apellidos="+Uri.encode(usu_apellidos.getText().toString())+"&usu_correo="+Uri.encode(usu_correo.getText().toString())+"&usu_password="+Uri.encode(usu_contrasena.getText().toString());

        // Uri.encode already writes spaces as %20, so this only changes spaces in the base address
        // read from R.string.url.
        url = url.replace(" ","%20");

        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Any JSON reply counts as success, since the body is never read; clearing the
                // fields readies the form for another user.
                Toast.makeText(getApplicationContext(),"Se ha registrado exitosamente", Toast.LENGTH_SHORT).show();

                usu_identificacion.setText("");
                usu_nombres.setText("");
                usu_apellidos.setText("");
                usu_correo.setText("");
                usu_contrasena.setText("");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The fields are left as typed, so another press sends the same values again.
                Toast.makeText(getApplicationContext(),"No se realizó la inserción", Toast.LENGTH_LONG).show();
                Log.i("ERROR",error.toString());
            }
        });

        VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }
}
