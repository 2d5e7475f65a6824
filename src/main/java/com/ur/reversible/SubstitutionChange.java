package com.ur.reversible;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tags a method taking (originalValue, newValue) that substitutes one value for another.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface SubstitutionChange {
    /**
     * The method that undo calls with the values swapped; empty means the tagged method itself.
     */
    String method() default "";

    /**
     * When true, changes are recorded only on a UI thread.
     */
    boolean UIThreadOnly() default false;
}
