/*
 * Holds an immutable power in watts. The only unit, W, has a factor of 1, so from stores its input
 * unchanged and getIn returns it unchanged. The static min and max return one of the two existing
 * instances.
 */
package com.ur.math;

@Deprecated
public class Power implements NumberValue {

	public static enum Unit {
		W(1);

		public static final Unit SI = W;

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

	public static final Power ZERO = new Power(0);

	private final double measureInSi;

	private Power(double measureInSi) {
		this.measureInSi = measureInSi;
	}

	public double getIn(Unit unit) {
		return unit.convert(measureInSi);
	}

	@Override
	public float asFloat() {
		return (float) measureInSi;
	}

	@Override
	public double asDouble() {
		return measureInSi;
	}

	@Override
	public int hashCode() {
		// Truncates 101 × watts toward zero, so 2.5 W hashes to 252.
		return (int)(101 * measureInSi);
	}

	@Override
	public boolean equals(Object obj) {
		// Requires the exact class, so an instance of any subclass never equals a Power.
		if (obj == null || !Power.class.equals(obj.getClass())) {
			return false;
		}
		Power other = (Power) obj;
		// Compares the values after narrowing to float, so doubles that agree to float precision
		// count as equal.
		if (this.asFloat() != other.asFloat()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Prints the raw double followed by W, for example "3.0W".
		return measureInSi+Unit.W.name();
	}

	public static Power from(double measure, Unit unit) {
		return new Power(unit.unConvert(measure));
	}

	public static Power min(Power first, Power second) {
		// On a tie the second argument is returned.
		return (first.measureInSi < second.measureInSi ? first : second);
	}

	public static Power max(Power first, Power second) {
		return (first.measureInSi > second.measureInSi ? first : second);
	}
}
