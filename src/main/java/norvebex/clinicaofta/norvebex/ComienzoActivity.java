/*
 * Entry screen with one button that leads to the login screen, closing this one on the way. The
 * back key shows a confirmation dialog instead of leaving at once.
 */
package norvebex.clinicaofta.norvebex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ComienzoActivity extends AppCompatActivity {

    TextView saludo;
    Button irLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comienzo);
        saludo = findViewById(R.id.saludo);
        irLogin=findViewById(R.id.irLogin);
    }
    /**
     * Click handler bound from the layout; only the irLogin id builds the Intent. finish() before
     * startActivity keeps this screen off the back stack, so pressing back on the login screen
     * does not return here.
     */
    public void ir_login(View v){
        Intent i = null;
        switch (v.getId()){
            case R.id.irLogin:
                i= new Intent(this, LoginClinicaActivity.class);
                break;
            default:
                break;
        }
        finish();
        startActivity(i);
    }

    // cuando se presiona el botón atrás nos pregunta si deseamos salir de la App
    @Override
    public void onBackPressed() {
        AlertDialog.Builder myAlerta = new AlertDialog.Builder(this);

        myAlerta.setMessage("¿Seguro de que desea salir de la apliación?");
        myAlerta.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "SI" only finishes this activity. super.onBackPressed is never called, so the
                // back key never closes this screen without going through the dialog.
                finish();
            }
        });
        myAlerta.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "NO" dismisses the dialog and leaves the screen untouched.
                dialog.cancel();
            }
        });

        AlertDialog dialog = myAlerta.create();
        dialog.show();

    }
}
