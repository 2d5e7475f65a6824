package com.ur.math;

@Deprecated
public class Weight implements NumberValue {

	/**
	 * LBS multiplies kilograms by 2.20462262, so from(10, LBS) stores about 4.536 kg.
	 */
	public static enum Unit {
		LBS(2.20462262),
		KG(1);

		public static final Unit SI = KG;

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

	public static final Weight ZERO = new Weight(0);

	private final double measureInSi;

	private Weight(double newMeasureInSi) {
		this.measureInSi = newMeasureInSi;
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
		// Truncating cast toward zero: 0.5 kg hashes to 50, -0.5 kg to -50, and anything under
		// about 0.0099 kg to 0.
		return (int)(101 * measureInSi);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !Weight.class.equals(obj.getClass())) {
			return false;
		}
		Weight other = (Weight) obj;
		// Compares after narrowing to float, so doubles that round to the same float count as
		// equal.
		if (this.asFloat() != other.asFloat()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return measureInSi+"kg";
	}

	public static Weight from(double measure, Unit unit) {
		return new Weight(unit.unConvert(measure));
	}

	/**
	 * Compares two weights and returns the smaller.
	 * 
	 * @param first the first weight
	 * @param second the second weight
	 * @return the smaller weight
	 */
	public static Weight min(Weight first, Weight second) {
		// Comparison is strict, so on a tie the second argument is returned; max does the same.
		return (first.measureInSi < second.measureInSi ? first : second);
	}

	/**
	 * Compares two weights and returns the larger.
	 * 
	 * @param first the first weight
	 * @param second the second weight
	 * @return the larger weight
	 */
	public static Weight max(Weight first, Weight second) {
		return (first.measureInSi > second.measureInSi ? first : second);
	}
}
