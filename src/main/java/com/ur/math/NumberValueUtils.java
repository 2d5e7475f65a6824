/*
 * Compares two values by their asDouble results without any unit conversion, so a comparison only
 * means something when both hold the same kind of quantity. If either value is NaN, every method
 * returns false.
 */
package com.ur.math;

public class NumberValueUtils {

    public static <T extends NumberValue> boolean isGreaterThan(T left, T right) {
        if (left.asDouble() > right.asDouble()) {
            return true;
        } else {
            return false;
        }
    }

    public static <T extends NumberValue> boolean isLesserThan(T left, T right) {
        if (left.asDouble() < right.asDouble()) {
            return true;
        } else {
            return false;
        }
    }

    public static <T extends NumberValue> boolean isLesserThanOrEqual(T left, T right) {
        if (left.asDouble() <= right.asDouble()) {
            return true;
        } else {
            return false;
        }
    }
}
