/*
 * Pairs a Method with a TargetProvider that supplies the object to call it on, so the same method
 * can be bound to a fixed instance or to whatever the provider returns at call time. The shared
 * NULL instance has neither, and invoke then returns null and toString prints NULL instead of
 * failing. The query methods let callers pick methods by annotation, exact parameter list and
 * return type before invoking them.
 */
package com.ur.bean;

import com.ur.lang.ClassUtils;
import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.util.logging.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 
 * Encapsulates reflective Method calls into a clean format<br>
 * - null safety using Null Object Pattern<br>
 * 
 *
 */
public class InvokeMethod {

	/**
	 * Null object: invoke on it returns null without touching any target.
	 */
	public static final InvokeMethod NULL = new InvokeMethod();

	private TargetProvider<?> targetProvider;

	private Method method;

	private InvokeMethod() {
	}
	
	private InvokeMethod(TargetProvider<?> targetProvider, Method method) {
		this.targetProvider = targetProvider;
		this.method = method;
		method.setAccessible(true);
	}

	public Object invoke(Object... args) throws Throwable {
		if (isNullObject()) {
			return null;
		}
		try {
			// The target is fetched on every call, so a dynamic provider may hand back a different
			// instance each time.
			return method.invoke(targetProvider.getTarget(), args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		} catch (Exception e) {
			Log.warning("Failed to invoke: "+method.getName()+"("+StringUtils.joinStringsWith(", ", method.getParameterTypes())+")", e);
			return null;
		}
	}
	
	private boolean isNullObject() {
		if (targetProvider == null || method == null) {
			return true;
		} else {
			return false;
		}
	}

	public <T extends Annotation> boolean hasAnnotationAndParameters(Class<T> annotationType, Class<?>... desiredParameterTypes) {
		if (hasAnnotation(annotationType) && hasParameters(desiredParameterTypes)) {
			return true;
		}
		return false;
	}
	
	public boolean hasAnnotation(Class<? extends Annotation> annotation) {
		return ClassUtils.hasAnnotation(method, annotation);
	}

	public <T extends Annotation> T getAnnotation(Class<T> annotation) {
		return ClassUtils.getAnnotation(method, annotation);
	}

	public boolean hasParameters(Class<?>... desiredParameterTypes) {
		// Types must match exactly and in order: (String, int) does not match (int, String), and a
		// subtype does not match its declared parameter type.
		return Arrays.equals(method.getParameterTypes(), desiredParameterTypes);
	}

	@Override
	public String toString() {
		if (isNullObject()) {
			return getClass().getSimpleName() + ": NULL";
		}
		return getClass().getSimpleName() + ": " + targetProvider.getTargetType() + "." + method.getName();
	}

	public boolean isReturning(Class<?> returnType) {
		return EqualsUtil.equals(method.getReturnType(), returnType);
	}

	public static InvokeMethod createInvokeMethodWithFixedTarget(final Object target, Method method) {
		TargetProvider<Object> targetProvider = new TargetProvider<Object>() {

			@Override
			public Class<?> getTargetType() {
				return target.getClass();
			}

			@Override
			public Object getTarget() {
				return target;
			}
		};
		return new InvokeMethod(targetProvider, method);
	}
	
	public static InvokeMethod createInvokeMethodWithDynamicTarget(final TargetProvider<?> targetProvider, Method method) {
		return new InvokeMethod(targetProvider, method);
	}
}
