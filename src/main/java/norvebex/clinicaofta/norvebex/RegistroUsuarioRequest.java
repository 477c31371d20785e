/*
 * Builds the Volley POST request that registers a user. The constructor stores the six form fields
 * in a map, and Volley reads that map through getParams to encode the request body. The listener
 * receives the server's reply as a raw string.
 */
package norvebex.clinicaofta.norvebex;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class RegistroUsuarioRequest extends StringRequest {

    // Ubicacion URL
    private static final String REGISTRAR_REQUEST_URL = "http://192.168.0.19/proyectoOTS/registroUsuario.php";

    // Parametros a tratar
    private Map<String,String> params;

    public RegistroUsuarioRequest( String usu_nombre, String usu_apellido, int usu_identificacion,
                                   String usu_correo_electronico, String usu_contrasena, String usu_centro,
                                   Response.Listener<String> listener){
        // The request always uses POST to the fixed registration address. The response listener is
        // passed through to StringRequest.
        super(Request.Method.POST, REGISTRAR_REQUEST_URL, listener,null);
        params = new HashMap<>();

        /*
            Se llena cada parametro del HashMap.
            Se realizan transformaciones si es necesario
         */

        params.put("usu_nombre", usu_nombre);
        params.put("usu_apellido", usu_apellido);
        // The map holds only strings, so the numeric identification is turned into its decimal
        // text, for example 1234 becomes "1234".
        params.put("usu_identificacion", "" + usu_identificacion);
        params.put("usu_correo_electronico", usu_correo_electronico);
        params.put("usu_contrasena", usu_contrasena);
        params.put("usu_centro", usu_centro);


    }


    // Obtencion de parametros requeridos para la conexion con el servidor
    @Override
    public Map<String, String> getParams() {
        // Volley calls this when building the body, and sends the entries as form-encoded
        // key/value pairs.
        return params;
    }
}
