/*
 * Static helpers that read and write bean properties through Apache Commons BeanUtils and set
 * static fields by reflection; every failure is logged and swallowed, so callers get a default
 * value or an unchanged field instead of an exception.
 */
package com.ur.bean;

import com.ur.util.logging.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

import org.apache.commons.beanutils.BeanUtils;

public class ReflectUtils {

	private ReflectUtils() {
	}

	public static Object getProperty(Object target, String fieldName, Object defaultValue) {
		try {
			// BeanUtils.getProperty converts the value to a String, so a successful call returns a
			// String whatever the property's type.
			return BeanUtils.getProperty(target, fieldName);
		} catch (InvocationTargetException e) {
			Log.error("Found get " + fieldName + " but get method most likely had an exception thrown", e);
		} catch (Exception ex) {
			Log.error("Failed to getProperty in " + target.getClass().getName() + "." + fieldName, ex);
		}
		return defaultValue;
	}

	public static void setFieldOnClass(Class<?> target, String fieldName, Object value) {
		try {
			Field field = target.getDeclaredField(fieldName);
			field.setAccessible(true);
			// The Class object is passed as the instance; Field.set ignores that argument for
			// static fields.
			field.set(target, value);
		} catch (Exception e) {
			Log.error("Failed to set field on " + target.getName() + "." + fieldName, e);
		}
	}

	public static void setFinalStaticFieldOnClass(Class<?> target, String fieldName, Object value) {
		try {
			Field field = target.getDeclaredField(fieldName);
			field.setAccessible(true);
			Field modifiersField = Field.class.getDeclaredField("modifiers");
			modifiersField.setAccessible(true);
			// Clears the FINAL bit in the Field's own modifiers so set accepts the write, and the
			// bit is put back right after.
			modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
			field.set(target, value);
			modifiersField.setInt(field, field.getModifiers() | Modifier.FINAL);
			modifiersField.setAccessible(false);
		} catch (Exception e) {
			Log.error("Failed to set final static field on " + target.getName() + "." + fieldName, e);
		}
	}

	public static void setProperty(Object target, String fieldName, Object value) {
		try {
			BeanUtils.setProperty(target, fieldName, value);
		} catch (InvocationTargetException e) {
			Log.error("Found set " + fieldName + " but set method most likely had an exception thrown", e);
		} catch (Exception ex) {
			Log.error("Failed to setProperty in " + target.getClass().getName() + "." + fieldName, ex);
		}
	}
}
