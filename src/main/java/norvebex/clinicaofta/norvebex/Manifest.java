/*
 * Holds a single permission name string as a constant nested under Manifest.permission.
 */
package norvebex.clinicaofta.norvebex;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "norvebex.clinicaoftalmologica.norvebex.permission.C2D_MESSAGE";
    }
}
