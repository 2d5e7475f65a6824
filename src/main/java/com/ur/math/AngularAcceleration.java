/*
 * Holds an immutable angular acceleration as a double in SI radian-based units. The static from
 * divides its input by the unit factor and getIn multiplies by it, so every conversion goes
 * through the stored SI amount.
 */
package com.ur.math;

import org.apache.commons.lang3.builder.HashCodeBuilder;

@Deprecated
public class AngularAcceleration implements NumberValue {

    public static enum Unit {
        RADIANS(1D),
        /**
         * DEGREES multiplies by 180/π, so an SI value of π reads back as 180.
         */
        DEGREES(180D / Math.PI);

        public static final Unit SI = RADIANS;

        private final double fromSiToUnit;

        Unit(double fromSiToUnit) {
            this.fromSiToUnit = fromSiToUnit;
        }

        double convert(double measureInSi) {
            return measureInSi * fromSiToUnit;
        }

        double unConvert(double measureInUnit) {
            return measureInUnit / fromSiToUnit;
        }
    }

    public static final AngularAcceleration ZERO = new AngularAcceleration(0);

    private final double amountInSI;

    private AngularAcceleration(double amountInSI) {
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
        // Compares the SI amounts as exact doubles, with no tolerance.
        if (other instanceof AngularAcceleration
                && this.amountInSI == ((AngularAcceleration)other).amountInSI)
            return true;
        else
            return false;
    }

    @Override
    public String toString() {
        // Prints the degree value with one decimal and only a degree sign, without any per-time
        // suffix, so π prints as 180.0°.
        return String.format("%.1f\u00b0", getIn(Unit.DEGREES));
    }

    public static AngularAcceleration from(double amount, Unit unit) {
        return new AngularAcceleration(unit.unConvert(amount));
    }

}
