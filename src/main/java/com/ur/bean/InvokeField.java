/*
 * Wraps one Field together with the object it belongs to, so callers can read, write and inspect
 * annotations without handling reflection exceptions; access checks are switched off in the
 * constructor and again before every read and write.
 */
package com.ur.bean;

import com.ur.util.logging.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 
 * Encapsulates reflective field access on a target object<br>
 * - generics support for field values<br>
 * 
 *
 */
public class InvokeField {

	private Object target;
	
	private Field field;

	public InvokeField(Object target, Field field) {
		this.target = target;
		this.field = field;
		field.setAccessible(true);
	}

	public Class<?> getFieldType() {
		return field.getType();
	}
	
	public void set(Object value) {
		try {
			field.setAccessible(true);
			field.set(target, value);
		} catch (Exception e) {
			Log.error("Failed to set field: "+field.getName(), e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T get() {
		try {
			field.setAccessible(true);
			// The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
			// assignment, not here.
			return (T) field.get(target);
		} catch (Exception e) {
			Log.warning("Failed to get field value: "+field.getName(), e);
			// A null result can mean either a null field value or a failed read; the failure is
			// only logged.
			return null;
		}
	}

	public <T extends Annotation> boolean isWithAnnotation(Class<T> annotationType) {
		if (getAnnotation(annotationType) != null) {
			return true;
		}
		return false;
	}

	public <T extends Annotation> T getAnnotation(Class<T> annotation) {
		return field.getAnnotation(annotation);
	}
	
	public String getName() {
		return field.getName();
	}
}
