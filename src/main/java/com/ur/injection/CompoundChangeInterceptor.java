/*
 * Wraps a call to a method tagged with compoundChangeTag in one consumer sequence, started before
 * the call and ended in finally even when the call throws. shouldProcess accepts the tag only
 * while no sequence is open, so tagged methods called from inside a tagged method join the outer
 * sequence. The call goes to the next interceptor when one is chained, otherwise to the target;
 * setConsumer must run first, as shouldProcess reads consumer.
 */
package com.ur.injection;

import com.ur.lang.ClassUtils;
import com.ur.reversible.ReversibleConsumer;

import java.lang.annotation.Annotation;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class CompoundChangeInterceptor<T> extends ChainingInterceptor {
	
	private final Class<? extends Annotation> compoundChangeTag;
	
	private ReversibleConsumer<T> consumer;

	public CompoundChangeInterceptor(Class<? extends Annotation> compoundChangeTag, 
									 MethodInterceptor next) {
		
		super(next);
		
		this.compoundChangeTag = compoundChangeTag;
	}
	
	public void setConsumer(ReversibleConsumer<T> consumer) {
		this.consumer = consumer;
	}

	@Override
	protected boolean shouldProcess(MethodInvocation invocation) {
		if (!consumer.isSequenceStarted() &&  ClassUtils.hasAnnotation(invocation.getMethod(), compoundChangeTag)) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	protected Object process(MethodInvocation invocation) throws Throwable {
		try {
			consumer.startSequence();
			
			return (next == null) ? invocation.proceed() : next.invoke(invocation);
		} finally {
			consumer.endSequence();
		}
	}

}
