/*
 * Main menu after login, with a toolbar, a navigation drawer and buttons that open the explanation
 * screens and the exam flow. onCreate wires up the drawer and shows the identification that
 * LoginClinicaActivity saved in the private file "datos" in the drawer header. Confirming the back
 * dialog or choosing the settings menu item finishes this screen and opens a fresh login screen.
 * The static estadoBoton stores the view id of the opened explanation button as a string, blocking
 * repeat opens until onRestart clears it.
 */
package norvebex.clinicaofta.norvebex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    FloatingActionButton comenzarExamenFab;
    Button btn_aplicacion,btn_ots;

    /**
     * Its own static flag, separate from the one in LoginClinicaActivity. An empty value means no
     * button is locked.
     */
    public static String estadoBoton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btn_aplicacion = findViewById(R.id.btn_aplicacion);
        btn_ots=findViewById(R.id.btn_ots);
        comenzarExamenFab=findViewById(R.id.comenzarExamenFAB);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState then matches the toolbar's drawer icon to whether the drawer is currently open
        // or closed.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // muestra en la cabecera del menú la identificación guardada al iniciar sesión
        final View headerView = navigationView.getHeaderView(0);
        final TextView identificacion = headerView.findViewById(R.id.textView2);
        // The file name must match the one LoginClinicaActivity writes.
        String FILENAME = "datos";
        FileInputStream fis =null;
        try{
            fis = openFileInput(FILENAME);

            int caracter = 0;
            try {
                String acomuladorArchivo = "";
                // Reads one byte at a time and casts each byte to a char. For example, bytes 49,
                // 50, 51 become "123".
                while ((caracter = fis.read())!= -1){
                    acomuladorArchivo += Character.toString((char)caracter);
                }

                // If the file does not exist, openFileInput throws FileNotFoundException. That is
                // caught below, and the header keeps its layout text.
                identificacion.setText(acomuladorArchivo);
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Reset on creation, so every new MainActivity starts with no button locked.
        estadoBoton="";
    }

    // estadoBoton impide abrir la misma vista dos veces con clics repetidos
    public void explicacionAplica(View explicacionAplica){

        Intent i = null;
        // Only btn_aplicacion is guarded. Once its id is stored, further taps do nothing until
        // onRestart runs on return.
        if (!estadoBoton.equals(String.valueOf(R.id.btn_aplicacion))) {
            switch (explicacionAplica.getId()){
                case R.id.btn_aplicacion:
                    i= new Intent(this, ExplicacionAplicacionActivity.class);
                    estadoBoton=String.valueOf(R.id.btn_aplicacion);
                    break;
                default:
                    break;
            }
            startActivity(i);
        }
    }
    /**
     * Opens ComenzarExamenActivity for the floating button without finishing this screen, and uses
     * no estadoBoton check.
     */
    public void comenzarExamenboton(View comenzarExamenboton){
        Intent i = null;
        switch (comenzarExamenboton.getId()){
            case R.id.comenzarExamenFAB:
                i= new Intent(this, ComenzarExamenActivity.class);
                break;
            default:
                break;
        }
        startActivity(i);
    }

    /**
     * Same pattern for the OTS explanation button, also with no estadoBoton check.
     */
    public void explicacionOts(View explicacionOts){
        Intent i = null;
        switch (explicacionOts.getId()){
            case R.id.btn_ots:
                i= new Intent(this, Explicacion_ots_Activity.class);
                break;
            default:
                break;
        }
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder myAlerta = new AlertDialog.Builder(this);

        myAlerta.setMessage("¿Desea cerrar sesión?");
        myAlerta.setPositiveButton("SI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the menu and opens a fresh login screen. The "datos" file stays in place
                // until the next successful login overwrites it.
                finish();
                Intent i = new Intent(MainActivity.this, LoginClinicaActivity.class);
                startActivity(i);
            }
        });
        myAlerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = myAlerta.create();
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item acts as a logout, like the back dialog's SI, but without asking for
        // confirmation.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(MainActivity.this, LoginClinicaActivity.class);

            finish();

            startActivity(intent);


        }

        // Every item, including settings, still falls through to the superclass handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent intent;

        // Each known item starts its screen on top of this one. An unrecognised id starts nothing,
        // but the drawer is still closed.
        if (id == R.id.nav_comenzar_examen) {
            intent = new Intent(this, ComenzarExamenActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_pacientes) {
            intent = new Intent(this, ver_pacientes_Activity.class);
            startActivity(intent);

        } else if (id == R.id.nav_mas){
            intent= new Intent(this, masActivity.class);
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when returning from a child screen, which unlocks the explanation button again.
        estadoBoton="";
    }

}
