/*
 * Keeps a per-thread flag set while a method tagged with ignoreTag runs; process sets it only at
 * the outermost call, clears it in finally, and hands every call to invocation.proceed() rather
 * than next. A tagged method whose annotation element NonUIThreadOnly is true is never processed
 * on a UI thread, and that check comes before the flag.
 */
package com.ur.injection;

import com.ur.lang.ClassUtils;
import com.ur.lang.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Marks the current thread as ignoring while a method tagged with <code>ignoreTag</code> runs, so that
 * nested calls made during it are processed by this interceptor too.
 */
public class IgnoreCallInterceptor extends ChainingInterceptor {

	/**
	 * Static, so one flag per thread is shared by every instance whatever its tag.
	 */
	private static ThreadLocal<Boolean> ignoring = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return false;
		}
	};
	
	private final Class<? extends Annotation> ignoreTag;

	public IgnoreCallInterceptor(Class<? extends Annotation> ignoreTag, MethodInterceptor next) {
		super(next);

		this.ignoreTag = ignoreTag;
	}

	@Override
	protected boolean shouldProcess(MethodInvocation invocation) {
		boolean nonUiThreadOnly = isNonUIThreadOnly(invocation);
		if (nonUiThreadOnly && isUiOrEventThread()) {
			return false;
		}
		else if (ignoring.get() || ClassUtils.hasAnnotation(invocation.getMethod(), ignoreTag)) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	protected Object process(MethodInvocation invocation) throws Throwable {
		Object result = null;
		
		if (ignoring.get()) {
			result = invocation.proceed();
		} else {
			try {
				ignoring.set(true);
				
				result = invocation.proceed();	
			} finally {
				ignoring.set(false);
			}
		}
	
		
		return result;
	}
	
	/**
	 * Threads are also matched by name, including the generic name Thread-0.
	 */
	private static boolean isUiOrEventThread() {
		return (SwingUtilities.isEventDispatchThread()
		|| StringUtils.equalsAny(Thread.currentThread().getName(), "AWT-EventQueue-0", "AWT-EventQueue-1",
		    "AWT-EventQueue-2", "Thread-0"));
	}
	
	/**
	 * An annotation type with no NonUIThreadOnly element makes getDeclaredMethod throw
	 * NoSuchMethodException, caught to false; a non-Boolean result also lands in the catch.
	 */
	private boolean isNonUIThreadOnly(MethodInvocation invocation) {

		Annotation annotation = ClassUtils.getAnnotation(invocation.getMethod(), ignoreTag);

		if (annotation != null) {
			try {
				Method method = annotation.annotationType().getDeclaredMethod("NonUIThreadOnly");
				
				if (method == null) {
					return false;
				} 
					
				return (Boolean) method.invoke(annotation);
			}
			catch (Exception e) {
				return false;
			}
		} 
		return false;
	}

}
