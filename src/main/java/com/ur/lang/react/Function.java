/*
 * Declares a one-argument function whose single method is named call.
 */
package com.ur.lang.react;

public interface Function<T, R> {
    R call(T t);
}
