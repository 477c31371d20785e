/*
 * Holds one registered user's identification, given names and surnames; UsuarioAdapter shows the
 * identification and joins the two name fields with a single space.
 */
package norvebex.clinicaofta.norvebex.Clases;

// un usuario (médico) de la aplicación, tal como lo lista wbs_consulta_usuarios.php
public class Usuario2 {

    /**
     * The usu_ prefix matches the keys of the server's user listing, as the login tests find
     * "usu_apellidos" in it.
     */
    private String usu_identificacion;
    private String usu_nombres;
    private String usu_apellidos;

    public String getUsu_identificacion() {
        return usu_identificacion;
    }

    public void setUsu_identificacion(String usu_identificacion) {
        this.usu_identificacion = usu_identificacion;
    }

    public String getUsu_nombres() {
        return usu_nombres;
    }

    public void setUsu_nombres(String usu_nombres) {
        this.usu_nombres = usu_nombres;
    }

    public String getUsu_apellidos() {
        return usu_apellidos;
    }

    public void setUsu_apellidos(String usu_apellidos) {
        this.usu_apellidos = usu_apellidos;
    }
}
