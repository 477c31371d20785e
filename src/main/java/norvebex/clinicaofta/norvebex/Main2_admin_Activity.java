/*
 * Admin home screen with two buttons; each click handler checks the tapped view's id and, for its
 * own button, starts the matching list screen, users or patients.
 */
package norvebex.clinicaofta.norvebex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

// inicio del administrador (identificación 0000000000): usuarios y pacientes
public class Main2_admin_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2_admin_);
    }

    /**
     * MenuTest reaches this by tapping btn_ver_usuarios; the id switch picks
     * ver_usuarios_Activity.
     */
    public void verUsuarios(View verUsuarios){
        Intent i = null;
        switch (verUsuarios.getId()){
            case R.id.btn_ver_usuarios:
                i= new Intent(this, ver_usuarios_Activity.class);
                break;
            default:
                break;
        }
        startActivity(i);
    }

    /**
     * Same pattern as verUsuarios, for btn_ver_pacientes leading to ver_pacientes_Activity.
     */
    public void verPacientes(View verPacientes){
        Intent i = null;
        switch (verPacientes.getId()){
            case R.id.btn_ver_pacientes:
                i= new Intent(this, ver_pacientes_Activity.class);
                break;
            default:
                break;
        }
        startActivity(i);
    }
}
