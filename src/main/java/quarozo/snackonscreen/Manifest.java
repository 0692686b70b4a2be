/*
 * Declares the app's custom C2D_MESSAGE permission name as a constant that code can reference.
 */
package quarozo.snackonscreen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "quarozo.snackonscreen.permission.C2D_MESSAGE";
    }
}
