/*
 * Holds an immutable force in newtons. The static from divides its input by the unit factor and
 * getIn multiplies by it. The static min and max return one of the two existing instances rather
 * than a new one.
 */
package com.ur.math;

@Deprecated
public class Force implements NumberValue {

	public static enum Unit {
		/**
		 * One newton is about 0.2248 lb, so from(1, LB) stores about 4.448 N.
		 */
		LB(0.224808943),
		N(1);

		public static final Unit SI = N;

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

	public static final Force ZERO = new Force(0);

	private final double measureInSi;

	private Force(double measureInSi) {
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
		// Truncates 101 × newtons toward zero, so 2.5 N hashes to 252.
		return (int)(101 * measureInSi);
	}

	@Override
	public boolean equals(Object obj) {
		// Requires the exact class, so an instance of any subclass never equals a Force.
		if (obj == null || !Force.class.equals(obj.getClass())) {
			return false;
		}
		Force other = (Force) obj;
		// Compares the values after narrowing to float, so doubles that agree to float precision
		// count as equal.
		if (this.asFloat() != other.asFloat()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return measureInSi+Unit.N.name();
	}

	public static Force from(double measure, Unit unit) {
		return new Force(unit.unConvert(measure));
	}

	public static Force min(Force first, Force second) {
		// On a tie the second argument is returned.
		return (first.measureInSi < second.measureInSi ? first : second);
	}

	public static Force max(Force first, Force second) {
		return (first.measureInSi > second.measureInSi ? first : second);
	}
}
