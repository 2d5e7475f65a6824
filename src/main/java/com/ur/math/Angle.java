/*
 * Holds an immutable angle in radians, built by from through the unit divisor and read back by
 * getIn. The methods plus, minus and normalized return either a new instance or the receiver
 * itself, and normalized maps any finite angle into the range from zero up to one full revolution,
 * excluding the full revolution itself.
 */
package com.ur.math;

import org.apache.commons.lang3.builder.HashCodeBuilder;

@Deprecated
public class Angle implements NumberValue {

    public static enum Unit {
        RADIANS(1D),
        /**
         * The DEGREES factor 180/π turns radians into degrees, so from(90, DEGREES) stores π/2.
         */
        DEGREES(180D / Math.PI);
        
        public static final Unit SI = RADIANS;
        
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
    
    public static final Angle ZERO = new Angle(0);
    public static final Angle HALF_REVOLUTION = new Angle(Math.PI);
    public static final Angle WHOLE_REVOLUTION = new Angle(2*Math.PI);
    
    private final double amountInSI;

    private Angle(double amountInSI) {
        this.amountInSI = amountInSI;
    }

    public boolean isLargerThan(Angle other) {
        if (this.amountInSI > other.amountInSI)
            return true;
        else
            return false;
    }

    public double getIn(Unit unit) {
        return unit.convert(amountInSI);
    }

    public Angle plus(Angle other) {
        // Adding zero returns this same instance instead of a new one. Negative zero also matches
        // here, because it compares equal to 0d.
        if (other.amountInSI == 0d) {
            return this;
        }
        return new Angle(this.amountInSI + other.amountInSI);
    }

    public Angle minus(Angle other) {
        if (other.amountInSI == 0d) {
            return this;
        }
        return new Angle(this.amountInSI - other.amountInSI);
    }

    public Angle normalized() {
        // Angles already in [0, 2π) are returned as they are, without allocating.
        if (this.amountInSI >= 0 && this.amountInSI < Math.PI*2) {
            return this;
        }

        // Java's % keeps the sign of the dividend, so a negative angle leaves a remainder of zero
        // or less, which is then shifted up by 2π. For example, -π/2 becomes 3π/2, while 5π gives
        // π directly.
        double angleBetweenMinusTwoPiAndTwoPi = this.amountInSI % (Math.PI*2);
        double angleBetweenZeroAndTwoPi = (angleBetweenMinusTwoPiAndTwoPi >= 0) ? angleBetweenMinusTwoPiAndTwoPi : angleBetweenMinusTwoPiAndTwoPi + Math.PI * 2;
        return new Angle(angleBetweenZeroAndTwoPi);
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
    	if (other instanceof Angle
        		&& this.amountInSI == ((Angle)other).amountInSI)
        	return true;
        else
        	return false;
    }

    @Override
    public String toString() {
        // Shown in degrees with one decimal and a degree sign, so π prints as 180.0°, with the
        // default locale's decimal separator.
        return String.format("%.1f\u00b0", getIn(Unit.DEGREES));
    }

    public static Angle from(double amount, Unit unit) {
        return new Angle(unit.unConvert(amount));
    }
    
}
