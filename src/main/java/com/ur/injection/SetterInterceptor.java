package com.ur.injection;

import com.ur.lang.ClassUtils;
import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.reversible.Reversible;
import com.ur.reversible.ReversibleConsumer;
import com.ur.reversible.SetProperty;
import com.ur.util.URPropertyUtils;
import com.ur.util.logging.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.inject.Inject;
import javax.swing.SwingUtilities;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * <p>
 * The method interceptor intercepts method calls (tagged by setterTag)
 * for a specific target class, and sends an event like 
 * (propertyname, oldvalue, newvalue). The responsibility for pushing the events to the
 * listener is left outside this interceptor to allow for flexible chaining.
 * </p>
 * 
 * <p>
 * Do not support removals/insertions in collections.
 * </p><p>
 * If the annotation has a boolean method <code>UIThreadOnly</code>, and this returns true,
 *  notifications will not be sent if the calling thread is not a UI thread 
 * </p>
 * 
 */
public class SetterInterceptor<T> extends ChainingInterceptor {

	protected final Class<T> targetType;

	protected final Class<? extends Annotation> setterTag;
	
	protected ReversibleConsumer<T> consumer;
	
	protected URPropertyUtils propertyUtils;

	/**
	 * @param targetType The type of classes this interceptor should respond to
	 * @param setterTag The specific indicator to respond to
	 * @param next An interceptor to chain
	 */
	public SetterInterceptor(Class<T> targetType, Class<? extends Annotation> setterTag, MethodInterceptor next) {
		super(next);

		this.targetType = targetType;

		this.setterTag = setterTag;
	}
	
	public void setConsumer(ReversibleConsumer<T> consumer) {
		this.consumer = consumer;
	}
	
	@Inject
	public void setPropertyUtils(URPropertyUtils propertyUtils) {
		this.propertyUtils = propertyUtils;
	}

	/**
	 * Decides if this method call should be processed by the interceptor. Is true if the method has the tag 
	 * <code>setterTag</code>
	 * @param invocation The current method invocation
	 * @return Should this invocation be treated by this interceptor
	 */
	@Override
	protected boolean shouldProcess(MethodInvocation invocation) {
		return ClassUtils.hasAnnotation(invocation.getMethod(), setterTag);
	}

	/**
	 * Handle the method invocation. The invocation is passed on to the real target. The property value
	 * is sampled both before and after the real target has been invoked, in order to produce 
	 * a Reversible object with properly filled out values.
	 * 
	 * @param invocation The current method invocation
	 * @return The method response from the real target
	 */
	@Override
	protected Object process(MethodInvocation invocation) throws Throwable {
		Object result = null;
		boolean error = false;

		/*
		 * @ReferenceValue means that the method in invocation returns a live reference to a property that may have
		 * been changed.
		 */
		boolean avoidEqualsCheck = invocation.getMethod().isAnnotationPresent(ReferenceValue.class);

		Object target = invocation.getThis();
		
		Object originalValue = null;
		try {
			// The old value must be sampled before the real setter runs. If sampling fails, the
			// setter still runs, but no reversible is recorded.
			originalValue = getPropertyValue(invocation, target);
		} catch (Exception e) {
			/**
			 * Errors while processing on the side do not prevent the real method/property setter from 
			 * completing.
			 */
			Log.error("Error while processing program node change: " + e.getMessage(), e);
			error = true;
		}
		
		// Exceptions from the real setter propagate unchanged, and no reversible is recorded.
		result = invocation.proceed();
		
		if (!error) {
			try {
				Object newValue = getPropertyValue(invocation, target);
				
				// Setting a value equal to the current one records nothing, so only real changes
				// reach the consumer.
				if (avoidEqualsCheck || !EqualsUtil.equals(originalValue, newValue)) {
					Reversible<T> reversible = makeReversible(invocation, target, originalValue, newValue);

					boolean uiThreadOnly = isUIThreadOnly(invocation);
					// Reversibles with a null target are dropped. When the tag's UIThreadOnly
					// element is true, recording happens only on a UI thread.
					consumeIfRecordable(reversible, uiThreadOnly);
				}
			} catch (Exception e) {
				/**
				 * Errors while processing on the side do not affect the result of the real method/property setter.
				 */
				Log.error("Error while processing program node change: " + e.getMessage(), e);
			}
		}

		return result;
	}
	
	private void consumeIfRecordable(Reversible<T> reversible, boolean uiThreadOnly) {
		if (reversible.getTarget() != null) {
			if (!uiThreadOnly || isUiOrEventThread()) {
				// The consumer must be set before any change is recorded.
				consumer.consume(reversible);
			}
		}
	}
	
	private static boolean isUiOrEventThread() {
		return (SwingUtilities.isEventDispatchThread()
		|| StringUtils.equalsAny(Thread.currentThread().getName(), 
				"AWT-EventQueue-0", "AWT-EventQueue-1", "AWT-EventQueue-2", "Thread-0"));
	}

	private boolean isUIThreadOnly(MethodInvocation invocation) {

		Annotation annotation = ClassUtils.getAnnotation(invocation.getMethod(), setterTag);

		if (annotation != null) {
			try {
				// A tag with no UIThreadOnly element, or one whose value cannot be read, counts as
				// false.
				Method method = annotation.annotationType().getDeclaredMethod("UIThreadOnly");
				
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
	
	/**
	 * Construct a reversible from the parameters. This method can be overridden if a more detailed Reversible should 
	 * be constructed.
	 * 
	 * @param invocation The current method invocation
	 * @param target The object whose property was set
	 * @param originalValue The property value before the call
	 * @param newValue The property value after the call
	 * @return The reversible describing the property change
	 */

	protected Reversible<T> makeReversible(MethodInvocation invocation, Object target, 
			Object originalValue, Object newValue) throws Throwable {
		Method invoked = invocation.getMethod();
		
		String propertyName = propertyUtils.getPropertyName(invoked);
		Object index = getIndex(invocation);
		String longPropertyName = propertyUtils.getLongPropertyName(target, propertyName, index);
		Method setter = propertyUtils.getWriteMethod(target, propertyName, index);
	
		
		return new SetProperty<T>(targetType, target, longPropertyName, setter, index, originalValue, newValue);
	}
	
	/**
	 * For a two-argument setter the first argument is the index. For example, setItem(3, v) reads
	 * property "item" at index 3, and setName(v) reads "name" with a null index. A null property
	 * name means the method is not a setter.
	 */
	protected Object getPropertyValue(MethodInvocation invocation, Object target) throws Throwable {
		Object[] arguments = invocation.getArguments();
		
		String propertyName = propertyUtils.getPropertyName(invocation.getMethod());
		
		if (propertyName != null) {
			Object index = null;
			if (arguments.length > 1) {
				index = arguments[0];
			}
			return propertyUtils.getProperty(target, propertyName, index);
		} else {
			String methodName = invocation.getMethod().getName();
			throw new IllegalArgumentException("Called for non-setter method \"" + methodName + "\".");
		}
	}
	
 
	protected Object getIndex(MethodInvocation invocation) {
		Object[] arguments = invocation.getArguments();
		
		// Only setters with one or two arguments are accepted. For example, setName(v) gives null
		// and setItem(2, v) gives 2; zero or three or more arguments throw.
		if ((arguments.length == 0) || (arguments.length > 2)) {
			String methodName = invocation.getMethod().getName();
			throw new IllegalArgumentException("Can only handle setter methods with one or two arguments. " +
							"Called for method \"" + methodName + "\" with " + arguments.length + " arguments.");
		} 
		
		if (arguments.length == 2) {
			return arguments[0];
		} else {
			return null;
		}
	}
	
}
