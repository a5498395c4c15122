/*
 * Holds one permission name string as a constant inside a nested permission class.
 */
package equation.system.solver;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "equation.system.solver.permission.C2D_MESSAGE";
    }
}
