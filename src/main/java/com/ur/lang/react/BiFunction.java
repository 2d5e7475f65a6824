/*
 * Declares a two-argument function whose result comes from apply.
 */
package com.ur.lang.react;

public interface BiFunction<U, T, R> {
    R apply(U u, T t);
}
