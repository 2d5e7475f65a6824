/*
 * Declares reflective access to properties of a target object: reading and writing a value, with
 * an overload taking an index object for indexed or keyed properties; looking up the read, write
 * or remove Method behind a property; and mapping between methods and property names. Failed
 * lookups and invocations surface as the declared reflection exceptions.
 */
package com.ur.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads and writes object properties, plain, indexed or keyed, via reflection.
 */
public interface URPropertyUtils {

	Object getProperty(Object target, String propertyName) throws NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException;

	/**
	 * The index is typed Object, so one overload can take a position or a key.
	 */
	Object getProperty(Object target, String propertyName, Object index) throws NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException;

	void setProperty(Object target, String propertyName, Object value) throws NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException;

	void setProperty(Object target, String propertyName, Object index, Object value) throws NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException;

	/**
	 * Returns the accessor Method without invoking it; the getProperty and setProperty overloads
	 * do the invoking.
	 */
	Method getReadMethod(Object target, String propertyName) throws IllegalArgumentException, NoSuchMethodException;

	Method getReadMethod(Object target, String propertyName, Object index) throws IllegalArgumentException,
			NoSuchMethodException;

	Method getWriteMethod(Object target, String propertyName) throws IllegalArgumentException, NoSuchMethodException;

	Method getWriteMethod(Object target, String propertyName, Object index) throws IllegalArgumentException,
			NoSuchMethodException;

	/**
	 * Goes the other way from the lookups above: from an accessor method to a property name.
	 */
	String getPropertyName(Method readOrWriteMethod);

	String getLongPropertyName(Object target, String propertyName, Object index);

	Method getRemoveMethod(Object target, String index) throws NoSuchMethodException;
}
