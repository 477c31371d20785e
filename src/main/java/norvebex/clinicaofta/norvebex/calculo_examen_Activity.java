/*
 * Shows the result of a patient's exam and lets the user refer the patient or cancel. The intent
 * extras supply the patient identification and either one value or a pair of per-eye values. The
 * patient name is fetched from the server asynchronously, while the values are written
 * immediately. Buttons call remitir or volverInicio from the layout. Pressing back asks for
 * confirmation before returning to the exam start screen.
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

public class calculo_examen_Activity extends AppCompatActivity{

  JsonObjectRequest jsonObjectRequest;
  TextView txtPaciente, txtNivel, PacienteValorado_otsOD,PacienteValorado_otsOI;
  Button remitir, Cancelar_remision;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_calculo_examen_);
    // The views must be looked up before cargarDatos, because cargarDatos and its response
    // callback write into them.
    Cancelar_remision = findViewById(R.id.Cancelar_remision);
    remitir = findViewById(R.id.remitir);
    txtPaciente = findViewById(R.id.PacienteValorado);
    txtNivel = findViewById(R.id.PacienteValorado_ots);
    PacienteValorado_otsOD = findViewById(R.id.PacienteValorado_otsOD);
    PacienteValorado_otsOI = findViewById(R.id.PacienteValorado_otsOI);
    cargarDatos();

  }

  private void cargarDatos() {
    Intent intent = getIntent();
    String paciente = intent.getExtras().getString("paciente");

    String url = getString(R.string.url);
    // The identification is appended without encoding. Only spaces are then replaced with %20.
    url+="/wbs/nombrepaciente.php?paci_identificacion=" + paciente;
    url = url.replace(" ", "%20");
    jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          // Each entry of the "nombre" array is appended after the label's existing text with a
          // space, so several entries are concatenated. For example, "Paciente:" plus "Ana" gives
          // "Paciente: Ana".
          JSONArray datos = response.getJSONArray("nombre");

          for (int i = 0; i<datos.length();i++) {
            String dato = datos.getJSONObject(i).getString("nombre");
            txtPaciente.setText(txtPaciente.getText().toString()+" "+dato);
          }
        } catch (JSONException e) {
          Toast.makeText(getApplicationContext(),"ERROR", Toast.LENGTH_LONG).show();
          e.printStackTrace();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Toast.makeText(getApplicationContext(),"ERROR", Toast.LENGTH_LONG).show();
        Log.i("ERROR", error.toString());
      }
    });
    VolleySingleton.getInstanciaVolley(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    // The presence of "valorOD" selects the per-eye display. In that case "valorOI" is read
    // alongside it, and the single-value line is hidden.
    if (intent.getExtras().getString("valorOD") != null)
    {
      String valor1 = intent.getExtras().getString("valorOD");
      PacienteValorado_otsOD.setText(PacienteValorado_otsOD.getText().toString()+" "+valor1);
      String valor2 = intent.getExtras().getString("valorOI");
      PacienteValorado_otsOI.setText(PacienteValorado_otsOI.getText().toString()+" "+valor2);
      txtNivel.setVisibility(View.GONE);
    }
    else
    {
      // Without "valorOD", the single "valor" extra is shown and both per-eye lines are hidden.
      String valor = intent.getExtras().getString("valor");
      txtNivel.setText(txtNivel.getText().toString()+" "+valor);
      PacienteValorado_otsOD.setVisibility(View.GONE);
      PacienteValorado_otsOI.setVisibility(View.GONE);
    }
  }

  /**
   * Opens the map screen, shows a success toast and closes this screen, so back does not return
   * here.
   */
  public void remitir(View remitir){
    Intent i = null;
    switch(remitir.getId()){
      case R.id.remitir:
        i = new Intent(this, MapsActivity.class);
        break;
    }
    startActivity(i);
    Toast.makeText(this,"Se ha registrado exitosamente",Toast.LENGTH_LONG).show();
    finish();
  }

  /**
   * Closes this screen and returns to the main activity with a "not referred" toast.
   */
  public void volverInicio(View volverInicio){
    Intent i = null;
    switch (volverInicio.getId()) {
      case R.id.Cancelar_remision:
        i = new Intent(this, MainActivity.class);
        break;
    }
    finish();
    startActivity(i);
    Toast.makeText(this,"El paciente no fue remitido",Toast.LENGTH_LONG).show();
  }


  /**
   * Back does not leave directly. A yes/no dialog either discards the operation or stays.
   */
  @Override
  public void onBackPressed() {

    // Diálogo de confirmación
    AlertDialog.Builder myAlerta = new AlertDialog.Builder(this);
    myAlerta.setMessage("\u00BFDesea descartar operaci\u00f3n?");
    myAlerta.setPositiveButton("SI",
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                // On "SI", this screen is finished and the exam start screen is opened anew.
                finish();
                Intent i = new Intent(calculo_examen_Activity.this, ComenzarExamenActivity.class);
                startActivity(i);
              }
            });
    myAlerta.setNegativeButton("NO", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // On "NO", the dialog just closes and the screen keeps its state.
        dialog.cancel();
      }
    });
    AlertDialog dialog = myAlerta.create();
    dialog.show();
  }
}
