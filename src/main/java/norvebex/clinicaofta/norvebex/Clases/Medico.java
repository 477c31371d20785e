/*
 * Plain holder for one doctor's name, specialty and phone; its setters fill it and DoctoresAdapter
 * reads the getters to fill one row per doctor.
 */
package norvebex.clinicaofta.norvebex.Clases;

// un médico de una clínica, tal como lo lista cargarMedicos.php
public class Medico {

    /**
     * All three fields stay null until set, and DoctoresAdapter passes them straight to setText.
     */
    private String nombre;
    private String especialidad;
    private String telefono;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getEspecialidad() {
        return especialidad;
    }

    public void setEspecialidad(String especialidad) {
        this.especialidad = especialidad;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
