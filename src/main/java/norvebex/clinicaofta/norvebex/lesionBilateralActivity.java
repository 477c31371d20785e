/*
 * Opens the bilateral-lesion layout and looks up the patient label and the two spinners by their
 * ids. Nothing in the class fills the spinners or attaches listeners, so the screen shows only the
 * layout's own contents.
 */
package norvebex.clinicaofta.norvebex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;

public class lesionBilateralActivity extends AppCompatActivity {

    TextView txtidepac;
    Spinner agudeza_visual_op_OD, agudeza_visual_op_OI;
    JsonObjectRequest jsonObjectRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesion_bilateral);

        txtidepac=findViewById(R.id.txtidepac);
        agudeza_visual_op_OD=findViewById(R.id.spinner_aguVisu_OD);
        agudeza_visual_op_OI=findViewById(R.id.spinner_aguVisu_OI);

    }
}
