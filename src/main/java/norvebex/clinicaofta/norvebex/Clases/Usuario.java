/*
 * Holds one patient's identification, given names, surnames and affected eye as strings;
 * PacientesAdapter shows them in a row and passes the identification on when that row is tapped.
 */
package norvebex.clinicaofta.norvebex.Clases;

// un paciente, tal como lo lista wbs_consulta_pacientes.php
public class Usuario {

    /**
     * The identification is the only field that leaves the list screen, as the extra that opens
     * the patient's detail.
     */
    private String paci_identificacion;
    private String paci_nombres;
    private String paci_apellidos;
    /**
     * The affected eye is shown exactly as stored here, with no mapping or check.
     */
    private String paci_ojo_afectado;

    public String getPaci_identificacion() {
        return paci_identificacion;
    }

    public void setPaci_identificacion(String paci_identificacion) {
        this.paci_identificacion = paci_identificacion;
    }

    public String getPaci_nombres() {
        return paci_nombres;
    }

    public void setPaci_nombres(String paci_nombres) {
        this.paci_nombres = paci_nombres;
    }

    public String getPaci_apellidos() {
        return paci_apellidos;
    }

    public void setPaci_apellidos(String paci_apellidos) {
        this.paci_apellidos = paci_apellidos;
    }

    public String getPaci_ojo_afectado() {
        return paci_ojo_afectado;
    }

    public void setPaci_ojo_afectado(String paci_ojo_afectado) {
        this.paci_ojo_afectado = paci_ojo_afectado;
    }
}
