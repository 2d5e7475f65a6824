package com.ur.injection;

import com.ur.lang.ClassUtils;
import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.reversible.Reversible;
import com.ur.reversible.ReversibleConsumer;
import com.ur.reversible.SubstituteValues;
import com.ur.reversible.SubstitutionChange;
import com.ur.util.logging.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Implementation of a {@link MethodInterceptor} which invokes a supplied method
 * and, if the invocation was not an error, hands a {@link Reversible} describing
 * the substitution to a supplied {@link ReversibleConsumer}.
 */
public class SubstituteInterceptor<T> extends ChainingInterceptor {

	protected final Class<T> targetType;

	protected ReversibleConsumer<T> consumer;

	public SubstituteInterceptor( Class<T> targetType, MethodInterceptor next ) {
		super( next );
		this.targetType = targetType;
	}

	public void setConsumer( ReversibleConsumer<T> consumer ) {
		this.consumer = consumer;
	}

	@Override
	protected boolean shouldProcess( MethodInvocation invocation ) {
		return ClassUtils.hasAnnotation( invocation.getMethod(), SubstitutionChange.class );
	}

	@Override
	protected Object process( MethodInvocation invocation ) throws Throwable {
		Object result = null;
		boolean error = false;
		// With ReferenceValue present, every successful call is recorded, even when the old and
		// new values compare equal.
		boolean avoidEqualsCheck = invocation.getMethod().isAnnotationPresent( ReferenceValue.class );
		Object target = invocation.getThis();
		// The arguments are read before the call proceeds, so a method without exactly two
		// arguments fails here without running.
		Object originalValue = getArgument( invocation, 0 );
		Object newValue = getArgument( invocation, 1 );
		try {
			result = invocation.proceed();
		} catch ( Exception e ) {
			error = true;
			throw e;
		}
		try {
			// A call that threw an Exception records no change and the exception reaches the caller.
			if ( !error ) {
				// do not record unchanged values
				if ( avoidEqualsCheck || !EqualsUtil.equals( originalValue, newValue ) ) {
					SubstitutionChange substitutionChange =
						invocation.getMethod().getAnnotation( SubstitutionChange.class );
					Reversible<T> reversible = makeReversible( invocation,
															   target,
															   originalValue,
															   newValue,
															   substitutionChange.method() );
					boolean uiThreadOnly = isUIThreadOnly( invocation );
					// Changes without a target are dropped. With UIThreadOnly set, changes made
					// off the UI threads are dropped too. The consumer must be set via setConsumer
					// beforehand.
					if ( reversible.getTarget() != null && ( !uiThreadOnly || isUiOrEventThread() ) ) {
						consumer.consume( reversible );
					}
				}
			}
		} catch ( Exception e ) {
			// Failures while recording are only logged and never reach the caller, who still gets
			// the method's result.
			Log.error( "Error while processing program node change: " + e.getMessage(), e );
		}
		return result;
	}

	private static boolean isUiOrEventThread() {
		// Besides the event dispatch thread, a thread counts as a UI thread when its name is one
		// of these.
		return SwingUtilities.isEventDispatchThread() //the edt
			   || StringUtils.equalsAny( Thread.currentThread().getName(), //known ui thread names
										 "AWT-EventQueue-0",
										 "AWT-EventQueue-1",
										 "AWT-EventQueue-2",
										 "Thread-0"
			);
	}
	/**
	 * Tells whether the change event for this invocation is to be processed in the UI thread only,
	 * as given by the UIThreadOnly attribute of the {@link SubstitutionChange} annotation.
	 */
	private boolean isUIThreadOnly( MethodInvocation invocation ) {
		Annotation annotation = ClassUtils.getAnnotation( invocation.getMethod(),
														  SubstitutionChange.class );
		if ( annotation != null ) {
			try {
				// Any reflection failure, including a missing UIThreadOnly element, counts as
				// false.
				Method uiThreadOnly = annotation.annotationType().getDeclaredMethod( "UIThreadOnly" );
				if ( uiThreadOnly == null ) {
					return false;
				} else {
					return ( Boolean ) uiThreadOnly.invoke( annotation );
				}
			} catch ( Exception e ) {
				return false;
			}
		}
		return false;
	}

	protected Reversible<T> makeReversible( MethodInvocation invocation,
											Object target,
											Object originalValue,
											Object newValue,
											String methodName ) throws Throwable {
		Method substituteMethod = invocation.getMethod();
		return new SubstituteValues<T>( targetType,
										target,
										substituteMethod,
										originalValue,
										newValue,
										methodName );
	}

	protected Object getArgument( MethodInvocation invocation, int index ) {
		Object[] arguments = invocation.getArguments();
		// The first argument is the original value and the second is the new value.
		if ( arguments.length != 2 || ( index != 0 && index != 1 ) ) {
			String methodName = invocation.getMethod().getName();
			throw new IllegalArgumentException( "Can only handle substitute methods "
												+ "with two arguments. Called for method \""
												+ methodName + "\" with " + arguments.length
												+ " arguments." );
		} else {
			return arguments[index];
		}
	}
}
