package com.ur.injection;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * An interceptor that processes the calls it is meant for and hands every other call on to the next
 * interceptor, or lets it proceed when there is none.
 */
public abstract class ChainingInterceptor implements MethodInterceptor {

	protected final MethodInterceptor next;

	public ChainingInterceptor(MethodInterceptor next) {
		this.next = next;
	}

	protected abstract boolean shouldProcess(MethodInvocation invocation);

	protected abstract Object process(MethodInvocation invocation) throws Throwable;

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		if (shouldProcess(invocation)) {
			return process(invocation);
		}
		return (next == null) ? invocation.proceed() : next.invoke(invocation);
	}
}
