/*
 * Tests the unit value classes: conversion between units, comparison helpers that work on SI
 * values, equality that narrows to float next to orderings on doubles, angle normalization with
 * reuse of instances, and the Revolution split of a total angle into whole turns and an offset.
 * Each case builds values with the static factories and checks the results within small
 * tolerances.
 */
package com.ur.math;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

@SuppressWarnings("deprecation")
class UnitsTest {
	@Test
	void convertsBetweenUnitsAndCompares() {
		assertEquals(25.4, Length.from(1, Length.Unit.INCH).getIn(Length.Unit.MM), 1e-4);
		assertEquals(0.5, Speed.from(500, Speed.Unit.MM_S).getIn(Speed.Unit.SI), 1e-12);
		assertEquals(2000, Acceleration.from(2, Acceleration.Unit.SI).getIn(Acceleration.Unit.MM_S2), 1e-9);
		assertEquals(180, Angle.from(Math.PI, Angle.Unit.RADIANS).getIn(Angle.Unit.DEGREES), 1e-9);
		assertEquals(4.448, Force.from(1, Force.Unit.LB).getIn(Force.Unit.N), 1e-3);
		// Momentum uses create and toUnit where the other classes use from and getIn; one SI unit
		// comes out near 86.80 pound-inches per second, checked to 1e-2.
		assertEquals(86.80, Momentum.create(1, Momentum.Unit.SI).toUnit(Momentum.Unit.LBS_INCHES_PER_SECOND), 1e-2);
		// compared in SI, whatever unit they were made from
		Length inch = Length.from(1, Length.Unit.INCH), mm = Length.from(20, Length.Unit.MM);
		// One inch is 25.4 mm, so it beats 20 mm even though its raw number, 1, is smaller.
		assertTrue(NumberValueUtils.isGreaterThan(inch, mm));
		assertTrue(NumberValueUtils.isLesserThan(mm, inch));
		assertTrue(NumberValueUtils.isLesserThanOrEqual(mm, mm));
		Speed nan = Speed.from(Double.NaN, Speed.Unit.SI);
		// NaN fails every ordering, even against itself, so no check may treat "not greater" as
		// "less or equal".
		assertFalse(NumberValueUtils.isLesserThanOrEqual(nan, nan));
		assertFalse(NumberValueUtils.isGreaterThan(nan, Speed.ZERO));
	}

	@Test
	void equalityAndOrdering() {
		// A difference of 1e-12 is far below float precision near 1, so both values narrow to the
		// same float.
		Length one = Length.from(1, Length.Unit.M), nearlyOne = Length.from(1 + 1e-12, Length.Unit.M);
		// equals narrows to float, the orderings compare doubles
		assertEquals(one, nearlyOne);
		assertFalse(nearlyOne.isLessThan(one));
		// This holds although the double is larger, so the or-equal checks also accept the
		// float-based equality and not only the strict double comparison.
		assertTrue(nearlyOne.isLessThanOrEqualTo(one));
		assertTrue(one.isGreaterThanOrEqualTo(nearlyOne));
		// A value of 1e-50 metres still counts as zero.
		assertTrue(Length.from(1e-50, Length.Unit.M).isZero());
		// abs of a non-negative value hands back the receiver itself.
		assertSame(one, one.abs());
		// Trace: negated gives -1 m, times -0.5 gives 0.5 m, and 1 m minus 0.5 m leaves 500 mm.
		assertEquals(Length.from(500, Length.Unit.MM), one.minus(one.negated().times(-0.5)));
		Length same = Length.from(1, Length.Unit.M);
		assertSame(same, Length.min(one, same)); // tie: second argument
		// Acceleration compares the exact double, unlike the float-based classes
		assertNotEquals(Acceleration.from(1, Acceleration.Unit.SI), Acceleration.from(1 + 1e-12, Acceleration.Unit.SI));
		// Values of different types are never equal, even when both are zero.
		assertNotEquals(Speed.ZERO, Time.ZERO);
	}

	@Test
	void anglesNormalizeAndKeepInstances() {
		Angle minusQuarter = Angle.from(-90, Angle.Unit.DEGREES);
		// Normalizing brings -90 up to 270 and 450 down to 90, and a whole turn lands on zero.
		assertEquals(270, minusQuarter.normalized().getIn(Angle.Unit.DEGREES), 1e-9);
		assertEquals(90, Angle.from(450, Angle.Unit.DEGREES).normalized().getIn(Angle.Unit.DEGREES), 1e-9);
		// An angle already in range is returned as the same instance.
		assertSame(Angle.HALF_REVOLUTION, Angle.HALF_REVOLUTION.normalized());
		assertEquals(Angle.ZERO, Angle.WHOLE_REVOLUTION.normalized());
		// Adding or subtracting ZERO returns the receiver rather than a new angle.
		assertSame(minusQuarter, minusQuarter.plus(Angle.ZERO));
		assertSame(minusQuarter, minusQuarter.minus(Angle.ZERO));
		// Comparison uses the raw angle, so a whole turn is larger than zero.
		assertTrue(Angle.WHOLE_REVOLUTION.isLargerThan(Angle.ZERO)); // not normalized
		assertFalse(Angle.ZERO.isLargerThan(Angle.ZERO));
	}

	@Test
	void revolutionsSplitTurnsAndOffset() {
		double pi2 = 2 * Math.PI;
		// A total of -1 rad splits into -1 whole turn plus an offset of 2π - 1, so the offset
		// stays non-negative while the total is kept.
		Revolution minusOne = new Revolution(-1.0);
		assertEquals(-1, minusOne.getRevolutions());
		assertEquals(pi2 - 1, minusOne.getOffsetAngle(), 1e-12);
		assertEquals(-1.0, minusOne.getTotalAngle(), 1e-12);
		// An offset of 7 rad still holds one full turn, so the turn count rises from 1 to 2 and 7
		// - 2π, about 0.717, is left as the offset.
		Revolution split = new Revolution(1, 7.0);
		assertEquals(2, split.getRevolutions());
		assertEquals(7.0 - pi2, split.getOffsetAngle(), 1e-12);
		// Offsets within 1e-5 of each other are equal.
		assertEquals(new Revolution(0, 1.0), new Revolution(0, 1.0 + 5e-6)); // within 1e-5
		// Values that are equal within the tolerance must also hash alike, here 0.1 against 0.1 -
		// 1e-6.
		assertEquals(new Revolution(0, 0.1).hashCode(), new Revolution(0, 0.1 - 1e-6).hashCode(), "equal, so hashed alike");
		assertNotEquals(new Revolution(0, 1.0), new Revolution(0, 1.0 + 2e-5));
		// neighbours across a whole turn: not equal, but epsilon-equivalent
		Revolution justUnder = new Revolution(0, pi2 - 1e-7), next = new Revolution(1, 0);
		// equals compares turns and offset separately, so these totals, only 1e-7 apart, differ,
		// while epsilonEquals sees across the wrap; two turns away is far outside 1e-6.
		assertNotEquals(justUnder, next);
		assertTrue(justUnder.epsilonEquals(next, 1e-6));
		assertFalse(justUnder.epsilonEquals(new Revolution(2, 0), 1e-6));
		// NaN is refused, as is a total that would need Integer.MAX_VALUE whole turns.
		assertThrows(IllegalArgumentException.class, () -> new Revolution(Double.NaN));
		assertThrows(IllegalArgumentException.class, () -> new Revolution(pi2 * (double) Integer.MAX_VALUE));
	}
}
