/*
 * Exposes one numeric value in both float and double precision.
 */
package com.ur.math;

public interface NumberValue {
    float asFloat();

    double asDouble();
}
