/*
 * Resolves JavaBean getters and setters by property name, with an optional index, and invokes them
 * on a target object. Each resolved Method is cached in one of two maps, keyed by the target
 * class, the property name and the index class. An absent or Integer index is resolved through
 * commons-beanutils property descriptors, where the indexed or plain kind must agree with the
 * index. Any other index type is resolved by searching declared methods named get or set plus the
 * capitalised name, from the target class up through its superclasses. getProperty and setProperty
 * resolve the method first, then invoke it with or without the index.
 */
package com.ur.util;

import java.beans.IndexedPropertyDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Utility class for reading and writing object properties via reflection.
 */
@Singleton
public class URPropertyUtilsImpl implements URPropertyUtils {
	
	/**
	 * Getter cache keyed by getLongPropertyName, e.g. "com.x.Foo.name" or
	 * "com.x.Foo.items[java.lang.Integer]". Only successful lookups are stored, because the find
	 * methods throw instead of returning null.
	 */
	private final Map<String, Method> readMethods = new HashMap<>();
	/**
	 * Setter cache, kept apart from the getters because the same key maps to a different method
	 * for writing.
	 */
	private final Map<String, Method> writeMethods = new HashMap<>();
	
	/**
	 * Creates a new utilities instance.
	 */
	@Inject
	public URPropertyUtilsImpl() {
	}
	
	/* (non-Javadoc)
	 * @see com.ur.util.URPropertyUtils#getProperty(java.lang.Object, java.lang.String)
	 */
	@Override
	public Object getProperty(Object target, String propertyName) throws NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		// A null index selects the plain, non-indexed property path.
		return getProperty(target, propertyName, null);
	}
	
	/* (non-Javadoc)
	 * @see com.ur.util.URPropertyUtils#getProperty(java.lang.Object, java.lang.String, java.lang.Object)
	 */
	@Override
	public Object getProperty(Object target, String propertyName, Object index) throws NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Checked before the lookup, since building the cache key calls target.getClass().
		if (target == null) {
			throw new IllegalArgumentException("Target object is null.");
		}
		Method getter = getReadMethod(target, propertyName, index);
		if (index == null) {
			return getter.invoke(target);
		}
		// An indexed getter receives the index as its only argument, e.g. getItem(2).
		return getter.invoke(target, index);
	}
	

	/* (non-Javadoc)
	 * @see com.ur.util.URPropertyUtils#setProperty(java.lang.Object, java.lang.String, java.lang.Object)
	 */
	@Override
	public void setProperty(Object target, String propertyName, Object value) throws NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		setProperty(target, propertyName, null, value);
	}
	
	/* (non-Javadoc)
	 * @see com.ur.util.URPropertyUtils#setProperty(java.lang.Object, java.lang.String, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void setProperty(Object target, String propertyName, Object index, Object value) throws NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (target == null) {
			throw new IllegalArgumentException("Target object is null.");
		}
		Method setter = getWriteMethod(target, propertyName, index);
		if (index == null) {
			setter.invoke(target, value);
		} else {
			// Argument order matches an indexed setter of the form setX(index, value).
			setter.invoke(target, index, value);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ur.util.URPropertyUtils#getReadMethod(java.lang.Object, java.lang.String)
	 */
	@Override
	public Method getReadMethod(Object target, String propertyName) throws IllegalArgumentException, NoSuchMethodException {
		return getReadMethod(target, propertyName, null);
	}
	
	/* (non-Javadoc)
	 * @see com.ur.util.URPropertyUtils#getReadMethod(java.lang.Object, java.lang.String, java.lang.Object)
	 */
	@Override
	public Method getReadMethod(Object target, String propertyName, Object index) throws IllegalArgumentException,
			NoSuchMethodException {
		// Every index of the same class shares one key, so items[0] and items[5] reuse a single
		// cached getter.
		String propertyKey = getLongPropertyName(target, propertyName, index);
		Method result = readMethods.get(propertyKey);
		if (result == null) {
			result = findReadMethod(target, propertyName, index);
			readMethods.put(propertyKey, result);
		}
		return result;
	}
	
	private Method findReadMethod(Object target, String propertyName, Object index) throws IllegalArgumentException,
			NoSuchMethodException {
		// Null or Integer indexes use bean descriptors. Any other index, such as a String key,
		// falls through to the name-based method scan below.
		if (index == null || index instanceof Integer) {
			try {
				// An unknown property yields a null descriptor. The resulting exception, like the
				// kind mismatch and a missing getter below, is caught and rethrown as
				// NoSuchMethodException.
				PropertyDescriptor descriptor = PropertyUtils.getPropertyDescriptor(target, propertyName);
				boolean isIndexedProperty = descriptor instanceof IndexedPropertyDescriptor;
				// With Integer 0 on a plain property "name", isIndexed is false but expect is
				// true. The mismatch throws, and the catch turns it into NoSuchMethodException.
				boolean expectIndexedProperty = index instanceof Integer;
				if (isIndexedProperty != expectIndexedProperty) {
					throw new IllegalArgumentException("The property type for property "
							+ getLongPropertyName(target, propertyName, index) + " does not match the type detected by PropertyUtils.");
				}
				if (isIndexedProperty) {
					IndexedPropertyDescriptor indexedDescriptor = (IndexedPropertyDescriptor) descriptor;
					return Objects.requireNonNull(indexedDescriptor.getIndexedReadMethod());
				} else {
					return Objects.requireNonNull(descriptor.getReadMethod());
				}
			} catch (Exception e) {
				throw new NoSuchMethodException("Failed to find read method for property "
						+ getLongPropertyName(target, propertyName, index) + ".");
			}
		} else {
			// For "value" with a String index, this looks for getValue taking one parameter that
			// accepts a String. An empty property name throws StringIndexOutOfBoundsException
			// here, outside any catch.
			String readMethodName = getReadMethodName(propertyName);
			Method result = getMethod(target.getClass(), readMethodName, index);
			if (result == null) {
				throw new NoSuchMethodException("Failed to find read method for property "
						+ getLongPropertyName(target, propertyName, index) + ".");
			}
			return result;
		}
	}
	
	
	/**
	 * Looks for a method named "remove" with one parameter that accepts the String index. The
	 * result is not cached.
	 */
	private Method findRemoveMethod(Object target, String index) throws IllegalArgumentException, NoSuchMethodException {
		Method result = getMethod(target.getClass(), "remove", index);
		if (result == null) {
			throw new NoSuchMethodException("Failed to find remove method.");
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.ur.util.URPropertyUtils#getWriteMethod(java.lang.Object, java.lang.String)
	 */
	@Override
	public Method getWriteMethod(Object target, String propertyName) throws IllegalArgumentException, NoSuchMethodException {
		return getWriteMethod(target, propertyName, null);
	}
	
	/* (non-Javadoc)
	 * @see com.ur.util.URPropertyUtils#getWriteMethod(java.lang.Object, java.lang.String, java.lang.Object)
	 */
	@Override
	public Method getWriteMethod(Object target, String propertyName, Object index) throws IllegalArgumentException,
			NoSuchMethodException {
		// Same cache-then-find scheme as getReadMethod, applied to the setter map.
		String propertyKey = getLongPropertyName(target, propertyName, index);
		Method result = writeMethods.get(propertyKey);
		if (result == null) {
			result = findWriteMethod(target, propertyName, index);
			writeMethods.put(propertyKey, result);
		}
		return result;
	}
	
	private Method findWriteMethod(Object target, String propertyName, Object index) throws IllegalArgumentException,
			NoSuchMethodException {
		Method result;
		if (index == null || index instanceof Integer) {
			try {
				PropertyDescriptor descriptor = PropertyUtils.getPropertyDescriptor(target, propertyName);
				boolean isIndexedProperty = descriptor instanceof IndexedPropertyDescriptor;
				boolean expectIndexedProperty = index instanceof Integer;
				if (isIndexedProperty != expectIndexedProperty) {
					throw new IllegalArgumentException("The property type for property "
							+ getLongPropertyName(target, propertyName, index) + " does not match the type detected by PropertyUtils.");
				}
				if (isIndexedProperty) {
					IndexedPropertyDescriptor indexedDescriptor = (IndexedPropertyDescriptor) descriptor;
					// May be null for a read-only indexed property. The null is not thrown inside
					// the try; the check after the branches reports it.
					result = indexedDescriptor.getIndexedWriteMethod();
				} else {
					result = descriptor.getWriteMethod();
				}
			} catch (Exception e) {
				throw new NoSuchMethodException("Failed to find write method for property "
						+ getLongPropertyName(target, propertyName, index) + ".");
			}
		} else {
			String writeMethodName = getWriteMethodName(propertyName);
			// The trailing null stands in for the value. Because a null argument matches any
			// parameter type, any two-parameter setter whose first parameter accepts the index
			// qualifies.
			result = getMethod(target.getClass(), writeMethodName, index, null);
		}
		// Shared null check for both branches, e.g. a plain property with no setter.
		if (result == null) {
			throw new NoSuchMethodException("Failed to find write method for property "
					+ getLongPropertyName(target, propertyName, index) + ".");
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.ur.util.URPropertyUtils#getPropertyName(java.lang.reflect.Method)
	 */
	@Override
	public String getPropertyName(Method readOrWriteMethod) {
		String methodName = readOrWriteMethod.getName();
		// Only the "get" and "set" prefixes are recognised, so "isActive" and a bare "get" both
		// return null.
		if ((methodName.startsWith("set") || methodName.startsWith("get")) && methodName.length() > 3) {
			char[] fieldNameCharArray = methodName.substring(3).toCharArray();
			// Only the first character is lowered, so "getURL" yields "uRL".
			fieldNameCharArray[0] = Character.toLowerCase(fieldNameCharArray[0]);
			return new String(fieldNameCharArray);
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.ur.util.URPropertyUtils#getLongPropertyName(java.lang.Object, java.lang.String, java.lang.Object)
	 */
	@Override
	public String getLongPropertyName(Object target, String propertyName, Object index) {
		StringBuilder sb = new StringBuilder();
		String targetType = target.getClass().getName();
		sb.append(targetType).append(".").append(propertyName);
		if (index != null) {
			String indexType = index.getClass().getName();
			// Uses the index's class, not its value, so different indexes of one type produce the
			// same name.
			sb.append("[").append(indexType).append("]");
		}
		return sb.toString();
	}
	
	private String getReadMethodName(String propertyName) {
		// "count" becomes "getCount"; the rest of the name keeps its case.
		return "get" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
	}
	
	private String getWriteMethodName(String propertyName) {
		return "set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
	}
	
	private Method getMethod(Class<?> targetType, String name, Object... arguments) {
		Method result = null;
		// Stops at the first class that declares a match, so a subclass method shadows one in a
		// superclass. Interfaces are not searched. Among overloads, the JDK leaves the order of
		// getDeclaredMethods unspecified, so which of several compatible methods wins is not
		// defined.
		for (Class<?> currentClass = targetType; result == null && currentClass != null; currentClass = currentClass.getSuperclass()) {
			for (Method each : currentClass.getDeclaredMethods()) {
				Class[] parameterTypes = each.getParameterTypes();
				if (name.equals(each.getName()) && checkParameterTypes(parameterTypes, arguments)) {
					result = each;
					break;
				}
			}
		}
		return result;
	}
	
	private boolean checkParameterTypes(Class<?>[] types, Object[] arguments) {
		// The parameter count must equal the argument count exactly.
		if (types.length != arguments.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// A null argument matches any type. A primitive parameter never matches a non-null
			// argument, because Class.isInstance is false for primitive classes.
			if (arguments[i] != null && !types[i].isInstance(arguments[i])) {
				return false;
			}
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.ur.util.URPropertyUtils#getRemoveMethod(java.lang.Object, java.lang.String)
	 */
	@Override
	public Method getRemoveMethod(Object target, String index) throws NoSuchMethodException {
		// Resolved anew on every call, without the caching used for getters and setters.
		return findRemoveMethod(target, index);
	}
}
