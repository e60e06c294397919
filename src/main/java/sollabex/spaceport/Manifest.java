/*
 * Exposes the C2D_MESSAGE permission name as a string constant.
 */
package sollabex.spaceport;

public final class Manifest {
   public static final class permission {
        public static final String C2D_MESSAGE="sollabex.spaceportapp.permission.C2D_MESSAGE";
    }
}
