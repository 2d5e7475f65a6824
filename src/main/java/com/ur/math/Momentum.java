/*
 * Holds an immutable momentum in kilogram metres per second. Values come only from create, which
 * divides by the unit factor, and toUnit multiplies by that factor to read them back.
 */
package com.ur.math;

@Deprecated
public final class Momentum implements NumberValue {

	public static enum Unit {
		/**
		 * The factor is inches per metre times pounds per kilogram, about 86.80, so 1 kg·m/s reads
		 * back as about 86.80 lb·in/s.
		 */
		LBS_INCHES_PER_SECOND(39.3701*2.20462262),
		KG_METERS_PER_SECOND(1);

		private final double toUnit;
		public static final Unit SI = KG_METERS_PER_SECOND;

		private Unit(double multiplySiMeasureBy) {
			this.toUnit = multiplySiMeasureBy;
		}
		private double convert(double measureInSi) {
			return measureInSi * toUnit;
		}
		private double unConvert(double measureInUnit) {
			return measureInUnit / toUnit;
		}
	}

	/**
	 * Built through create with the SI factor of 1, so it stores exactly 0.
	 */
	public static final Momentum ZERO = Momentum.create(0, Unit.SI);
	private final double measureInSi;

	private Momentum(double measure) {
		this.measureInSi = measure;
	}

	@Override
	public float asFloat() {
		return (float) measureInSi;
	}

	@Override
	public double asDouble() {
		return measureInSi;
	}

	public double toUnit(Unit desiredUnit) {
		return desiredUnit.convert(measureInSi);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !Momentum.class.equals(obj.getClass())) {
			return false;
		}
		Momentum other = (Momentum)obj;
		// Compares the values after narrowing to float, so doubles that agree to float precision
		// are equal.
		if (this.asFloat() != other.asFloat()) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return (int)(97 * measureInSi);
	}

	public String toString() {
		// Always prints the SI value with a kg m/s suffix, whatever unit was passed to create.
		return measureInSi + " kg m/s";
	}

	public static Momentum create(double value, Unit unit) {
		return new Momentum(unit.unConvert(value));
	}
}
