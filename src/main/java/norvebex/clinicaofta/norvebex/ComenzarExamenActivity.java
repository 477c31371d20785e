/*
 * Shows a prompt with two buttons: one starts the patient exam flow and the other returns to the
 * main menu. Both handlers are bound from the layout by view id. Each calls finish() before
 * starting the next screen, so this prompt never stays on the back stack.
 */
package norvebex.clinicaofta.norvebex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ComenzarExamenActivity extends AppCompatActivity {

    TextView saludo;
    Button btnexamen,btnexamenNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comenzar_examen);
        saludo = findViewById(R.id.saludo);
        btnexamen = findViewById(R.id.btnexamen);
        btnexamenNo=findViewById(R.id.btnexamenNo);

    }
    /**
     * Layout click handler. Only the btnexamen id builds the Intent, which opens PacienteActivity
     * for the patient's data.
     */
    public void comenzar_examen(View v){
        Intent i = null;
        switch (v.getId()){
            case R.id.btnexamen:
                i= new Intent(this, PacienteActivity.class);
                break;
            default:
                break;
        }
        finish();
        startActivity(i);
    }

    /**
     * Layout click handler for the "no" button. It starts a new MainActivity rather than returning
     * to an existing one.
     */
    public void volverInicio(View v){
        Intent i = null;
        switch (v.getId()){
            case R.id.btnexamenNo:
                i= new Intent(this, MainActivity.class);
                break;
            default:
                break;
        }
        finish();
        startActivity(i);
    }
}
