/*
 * Single-method test of a value, returning whether it matches.
 */
package com.ur.util;

public interface Predicate<T>
{
	boolean test(T t);
}
