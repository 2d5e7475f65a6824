package com.ur.lang.naming;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Any methods that change Names need to be annotated with this annotation, so that
 * the NameChangedEvent can be triggered and the naming service can keep track of what's going on.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD })
public @interface NameChange {
}
