/*
 * Holds an immutable duration in seconds. The static from divides its input by the unit factor and
 * getIn multiplies by it, so every conversion goes through the stored SI value. The static min and
 * max return one of the two existing instances.
 */
package com.ur.math;

@Deprecated
public class Time implements NumberValue {

	public static enum Unit {
		SECONDS(1),
		/**
		 * One second is 1000 of this unit, so from(250, MILLI_SECONDS) stores 0.25 s, which
		 * getIn(MILLI_SECONDS) returns as 250.
		 */
		MILLI_SECONDS(1000);

		public static final Unit SI = SECONDS;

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

	public static final Time ZERO = new Time(0);

	private final double measureInSi;

	private Time(double measureInSi) {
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
		// Truncates 101 × seconds toward zero, so 0.25 s hashes to 25.
		return (int)(101 * measureInSi);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !Time.class.equals(obj.getClass())) {
			return false;
		}
		Time other = (Time) obj;
		// Compares the values after narrowing to float, so doubles that agree to float precision
		// count as equal.
		if (this.asFloat() != other.asFloat()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return measureInSi+"s";
	}

	public static Time from(double measure, Unit unit) {
		return new Time(unit.unConvert(measure));
	}

	public static Time min(Time first, Time second) {
		// On a tie the second argument is returned.
		return (first.measureInSi < second.measureInSi ? first : second);
	}

	public static Time max(Time first, Time second) {
		return (first.measureInSi > second.measureInSi ? first : second);
	}

}
