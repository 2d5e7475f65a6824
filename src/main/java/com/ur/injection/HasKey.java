/*
 * Defines a runtime, type-level annotation that carries one string key.
 */
package com.ur.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds an implementation under {@code @Named(value)}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface HasKey {
	// Required; the annotation has no default.
	String value();
}
