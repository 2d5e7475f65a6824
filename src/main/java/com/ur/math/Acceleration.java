/*
 * Holds an acceleration as an immutable double in metres per second squared. The static from
 * divides its input by the unit's factor to get that SI amount, and getIn multiplies by the factor
 * to read it back, so every conversion passes through the stored SI value.
 */
package com.ur.math;

import org.apache.commons.lang3.builder.HashCodeBuilder;

@Deprecated
public class Acceleration implements NumberValue {

    public static enum Unit {

        /**
         * Each factor is how many of this unit make one SI unit. For example, from(500, MM_S2)
         * stores 0.5, and getIn(INCH_S2) then gives 0.5 × 39.3701 ≈ 19.685.
         */
        MM_S2(1000D),
        INCH_S2(39.3701),
        SI(1);

        private final double fromSiToUnit;

        private Unit(double fromSiToUnit) {
            this.fromSiToUnit = fromSiToUnit;
        }

        double convert(double measureInSi) {
            return measureInSi * fromSiToUnit;
        }

        double unConvert(double measureInUnit) {
            return measureInUnit / fromSiToUnit;
        }
    }

    public static final Acceleration ZERO = new Acceleration(0);
    public static final Acceleration INFINITE = new Acceleration(Double.POSITIVE_INFINITY);

    private final double amountInSI;

    private Acceleration(double amountInSI) {
        this.amountInSI = amountInSI;
    }

    public double getIn(Unit unit) {
        return unit.convert(amountInSI);
    }

    @Override
    public float asFloat() {
        return (float) amountInSI;
    }

    @Override
    public double asDouble() {
        return amountInSI;
    }


    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(amountInSI).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        // Compares the SI amounts as exact doubles, so the same acceleration reached through
        // different units can differ in its last bits and compare unequal.
        if (other instanceof Acceleration
                && this.amountInSI == ((Acceleration)other).amountInSI)
            return true;
        else
            return false;
    }

    @Override
    public String toString() {
        // Always prints the SI value with one decimal and a metres-per-second-squared suffix,
        // using the default locale's decimal separator.
        return String.format("%.1fm/s\u00b2", getIn(Unit.SI));
    }

    public static Acceleration from(double amount, Unit unit) {
        return new Acceleration(unit.unConvert(amount));
    }

}
