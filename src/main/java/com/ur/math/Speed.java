/*
 * Holds an immutable speed in metres per second. The static from divides its input by the unit
 * factor and getIn multiplies by it, so every conversion goes through the SI value. The static min
 * and max return one of the two existing instances.
 */
package com.ur.math;

@Deprecated
public class Speed implements NumberValue {

	public static enum Unit {

		/**
		 * Each factor is how many of this unit make one metre per second, so from(250, MM_S)
		 * stores 0.25, which getIn(INCH_S) returns as about 9.8425.
		 */
		MM_S(1000D),
		INCH_S(39.3701),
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

	public static final Speed ZERO = new Speed(0);
	public static final Speed INFINITE = new Speed(Double.POSITIVE_INFINITY);

	private final double measureInSi;

	private Speed(double measureInSi) {
		this.measureInSi = measureInSi;
	}

	@Override
	public float asFloat() {
		return (float) measureInSi;
	}

	@Override
	public double asDouble() {
		return measureInSi;
	}

	public double getIn(Unit unit) {
		return unit.convert(measureInSi);
	}

	@Override
	public int hashCode() {
		// Truncates 101 × metres per second toward zero, so 0.25 hashes to 25.
		return (int)(101 * measureInSi);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !Speed.class.equals(obj.getClass())) {
			return false;
		}
		Speed other = (Speed) obj;
		// Compares the values after narrowing to float, so doubles that agree to float precision
		// count as equal.
		if (this.asFloat() != other.asFloat()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Always prints the SI value followed by m/s, whatever unit was used to create it.
		return measureInSi+"m/s";
	}

	public static Speed from(double measure, Unit unit) {
		return new Speed(unit.unConvert(measure));
	}

	public static Speed min(Speed first, Speed second) {
		// On a tie the second argument is returned.
		return (first.measureInSi < second.measureInSi ? first : second);
	}

	public static Speed max(Speed first, Speed second) {
		return (first.measureInSi > second.measureInSi ? first : second);
	}
}
