/*
 * Supplies a target object together with the type it is handled as.
 */
package com.ur.bean;

public interface TargetProvider<T> {
	Class<?> getTargetType();

	T getTarget();
}
