package equation.system.solver.utils;

import static java.lang.Math.abs;
import static java.lang.Math.acos;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

/**
 * Closed-form real-root solvers for quadratics, cubics and quartics.
 */
public final class SolversSpecific {

    /**
     * Finds the zeros of a quadratic.
     * ax^2 + bx + c = 0
     * @param a The coefficient of the x^2 term.
     * @param b The coefficient of the x term.
     * @param c The constant.
     * @return An array containing the two roots of the quadratic.
     * The order is smaller root first. If there are no real roots, null is returned.
     */
    public static final double[] solveQuadric(double a, double b, double c) {

        double d = b*b - 4*a*c; // delta value

        double[] ds;
        if (d < 0) {
            ds = null;
        } else {
            d = sqrt(d);
            double q;
            // q takes the sign of -b so that b and d never cancel, and the roots are q/a and c/q.
            // For a=1, b=-3, c=2: d=1, q=2, roots 2 and 1, returned as [1, 2]. Requires a != 0. If
            // b and c are both 0, q is 0 and c/q is NaN.
            if (b < 0) {
                q = -0.5 * (b - d);
            } else {
                q = -0.5 * (b + d);
            }
            final double d0 = q / a;
            final double d1 = c / q;

            if (d0 > d1) {
                ds = new double[]{d1, d0};
            } else {
                ds = new double[]{d0, d1};
            }
        }
        return ds;
    }

    /**
     * Finds the real zeros of a quartic polynomial.
     * ax^4 + bx^3 + cx^2 + dx + e = 0
     *
     * @param a coefficient of the x^4 term.
     * @param b coefficient of the x^3 term.
     * @param c coefficient of the x^2 term.
     * @param d coefficient of the x term.
     * @param e the constant term.
     * @return array containing four or two real roots in ascending order.
     * If there are no real roots, null is returned.
     */
    public static double[] solveQuartic(double a, double b, double c, double d, double e) {
        // Makes the polynomial monic, so a must be nonzero.
        a = 1 / a;
        b *= a;
        c *= a;
        d *= a;
        e *= a;

        // Substituting x = t - b/4 gives t^4 + pt^2 + qt + r. x1 adds the shift back.
        final double b2 = b * b;
        final double p = -0.375 * b2 + c;
        final double q = 0.125 * b2 * b - 0.5 * b * c + d;
        final double r = -0.01171875 * b2 * b2 + 0.0625 * b2 * c - 0.25 * b * d + e;

        double x1;
        {
            // Resolvent cubic: its root zeroP makes the quartic (t^2+zeroP)^2 - (yt - z)^2, where
            // y^2 = 2*zeroP - p.
            final double a1 = -0.5 * p;
            final double b1 = -r;
            final double c1 = 0.5 * r * p - 0.125 * q * q;

            double zeroP = solveCubicForQuartic(a1, b1, c1);
            // solves cubic function with the value given

            double y2 = 2 * zeroP - p;

            // A tiny negative value from rounding counts as 0, and a clearly negative one returns
            // null.
            if (y2 < 0) {
                if (y2 > -1e-10) {
                    y2 = 0;
                } else {
                    return null;
                }
            }

            double y = y2;
            final double z;
            // Near y = 0, q/(2y) is unstable, so z comes from z^2 = zeroP^2 - r.
            if (y2 < 1e-10) {
                final double c2 = zeroP * zeroP - r;
                if (c2 < 0) {
                    return null;
                }
                z = sqrt(c2);
            } else {
                y = sqrt(y2);
                z = 0.5 * q / y;
            }

            final double y2Sqrd = y * y;
            x1 = -0.25 * b;
            // Factors are t^2 + yt + (zeroP - z) and t^2 - yt + (zeroP + z). Each discriminant
            // decides whether its pair is real.
            double discriminant1 = y2Sqrd - 4 * (zeroP - z);
            double discriminant2 = y2Sqrd - 4 * (zeroP + z);

            if (discriminant1 >= 0 && discriminant2 >= 0) {
                discriminant1 = sqrt(discriminant1);
                discriminant2 = sqrt(discriminant2);
                double[] result = new double[4];
                result[0] = -0.5 * (y + discriminant1) + x1;
                result[1] = -0.5 * (y - discriminant1) + x1;
                result[2] = 0.5 * (y + discriminant2) + x1;
                result[3] = 0.5 * (y - discriminant2) + x1;
                // Insertion sort orders the four roots. The two-root results are already ascending
                // because the square root is nonnegative.
                for (int i = 1; i < 4; i++) {
                    for (int j = i; j > 0 && result[j - 1] > result[j]; j--) {
                        double temp = result[j];
                        result[j] = result[j - 1];
                        result[j - 1] = temp;
                    }
                }
                return result;

            } else if (discriminant1 >= 0) {
                discriminant1 = sqrt(discriminant1);
                double[] result = new double[2];
                result[0] = -0.5 * (y + discriminant1) + x1;
                result[1] = -0.5 * (y - discriminant1) + x1;
                return result;
            } else if (discriminant2 >= 0) {
                discriminant2 = sqrt(discriminant2);
                double[] result = new double[2];
                result[0] = 0.5 * (y - discriminant2) + x1;
                result[1] = 0.5 * (y + discriminant2) + x1;
                return result;
            }
            return null;
        }
    }

    /**
     * returns one real zero of the cubic x^3 + ax^2 + bx + c = 0.
     * @param a coefficient of the x^2 term.
     * @param b coefficient of the x term.
     * @param c the constant term.
     * @return the zero found
     */
    public static final double solveCubicForQuartic(final double a, final double b, final double c) {

        // Q and R form. d >= 0 means three real roots, and the trigonometric branch returns the
        // smallest.
        final double asqrd2 = a * a;

        final double Q = (asqrd2 - 3 * b) / 9;
        final double R = (a * (asqrd2 - 4.5 * b) + 13.5 * c) / 27;

        final double Qcubed = Q * Q * Q;
        final double Rsqrd = R * R;
        final double d = Qcubed - Rsqrd;

        final double an = a / 3;

        double x3;
        if (d >= 0) {
            // Q = 0 here only with R = 0, a triple root, where theta is 0 rather than acos(0/0).
            final double theta = Qcubed == 0 ? 0 : acos(R / sqrt(Qcubed)) / 3;
            final double sq2 = -2 * sqrt(Q);

            x3 = sq2 * cos(theta) - an;
        } else {
            // The cube root is taken of a positive base, because pow returns NaN for negative
            // bases. R's sign is then applied: x = -sign(R)(E + Q/E) - a/3.
            final double E = pow(sqrt(Rsqrd - Qcubed) + abs(R), 1.0 / 3);
            if (R < 0) {
                x3 = (Q / E + E) - an;
            } else {
                x3 = -(Q / E + E) - an;
            }
        }
        return x3;
    }
}
