/*
 * Holds an immutable length in metres. The static from divides its input by the unit factor and
 * getIn multiplies by it. Arithmetic methods return new instances, while the comparisons work on
 * the raw doubles; the or-equal forms and isZero also consult equals, which compares the values
 * narrowed to float.
 */
package com.ur.math;

@Deprecated
public final class Length implements NumberValue {

	public static enum Unit {

		/**
		 * The factor is the number of this unit per metre, so from(10, MM) stores 0.01 m, which
		 * getIn(INCH) returns as 0.393701.
		 */
		INCH(39.3701),
		MM(1000D),
		M(1D);

		public static final Unit SI = M;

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

	public static final Length ZERO = new Length(0);
	public static final Length INFINITE = new Length(Double.POSITIVE_INFINITY);

	private final double measureInSi;

	private Length(double measureInSi) {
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

	public Length minus(Length toSubtract) {
		return new Length(measureInSi - toSubtract.measureInSi);
	}

	public Length plus(Length toAdd) {
		return new Length(measureInSi + toAdd.measureInSi);
	}

	public Length negated() {
		return new Length(-measureInSi);
	}

	public Length times(double factor) {
		return new Length(measureInSi * factor);
	}

	public Length abs() {
		// Non-negative values, including negative zero, return this same instance.
		return (measureInSi >= 0 ? this : new Length(Math.abs(measureInSi)));
	}

	public boolean isLessThan(Length other) {
		if (this.measureInSi < other.measureInSi)
			return true;
		else
			return false;
	}

	public boolean isLessThanOrEqualTo(Length other) {
		// Combines a strict double comparison with the float-based equals, so two lengths that
		// differ only beyond float precision count as equal here.
		if (this.isLessThan(other) || this.equals(other))
			return true;
		else
			return false;
	}

	public boolean isGreaterThan(Length other) {
		if (this.measureInSi > other.measureInSi)
			return true;
		else
			return false;
	}

	public boolean isGreaterThanOrEqualTo(Length other) {
		if (this.isGreaterThan(other) || this.equals(other))
			return true;
		else
			return false;
	}

	public boolean isZero() {
		// True whenever the value narrows to float zero, so a length as tiny as 1e-50 m counts as
		// zero.
		return this.equals(ZERO);
	}

	@Override
	public int hashCode() {
		// Truncates 101 × metres toward zero, so 0.5 m hashes to 50.
		return (int)(101 * this.measureInSi);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !Length.class.equals(obj.getClass())) {
			return false;
		}
		Length other = (Length)obj;
		if (this.asFloat() != other.asFloat()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Always prints the metre value followed by a lowercase unit name, for example "0.5 m",
		// whatever unit the length was created in.
		return measureInSi+" "+Unit.SI.name().toLowerCase();
	}

	public static Length from(double measure, Unit unit) {
		return new Length(unit.unConvert(measure));
	}

	public static Length min(Length first, Length second) {
		// Ties return the second argument, because isLessThan is strict.
		return (first.isLessThan(second) ? first : second);
	}

	public static Length max(Length first, Length second) {
		return (first.isGreaterThan(second) ? first : second);
	}
}
