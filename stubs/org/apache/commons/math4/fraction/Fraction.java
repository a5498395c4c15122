/*
 * Stand-in for commons-math4's Fraction, a pre-release package that is not served: it hands on to
 * commons-math3's Fraction, which has the same constructor from a double and the same "n / d" text.
 */
package org.apache.commons.math4.fraction;

public class Fraction {
    private final org.apache.commons.math3.fraction.Fraction fraction;

    public Fraction(double value) {
        fraction = new org.apache.commons.math3.fraction.Fraction(value);
    }

    @Override
    public String toString() {
        return fraction.toString();
    }
}
