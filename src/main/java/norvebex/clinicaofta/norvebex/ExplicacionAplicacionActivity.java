/*
 * Displays the static layout activity_explicacion_aplicacion and holds no state or logic beyond
 * inflating it.
 */
package norvebex.clinicaofta.norvebex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ExplicacionAplicacionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explicacion_aplicacion);
    }
}
