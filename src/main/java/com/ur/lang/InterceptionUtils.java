/*
 * Runs an aopalliance MethodInterceptor around an aspectj around-advice join point by wrapping the
 * join point in a MethodInvocation whose arguments, target and method are read from it and whose
 * proceed continues the join point.
 */
package com.ur.lang;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

public class InterceptionUtils
{

	/**
	 * Lets an aopalliance {@link MethodInterceptor} intercept an aspectj join point; without an interceptor the join
	 * point simply proceeds.
	 */
	public static Object intercept(final ProceedingJoinPoint joinPoint, final MethodInterceptor interceptor)
			throws Throwable
	{
		if ( interceptor != null )
		{
			// The adapter holds only a plain JoinPoint, so proceeding is bound here to the
			// ProceedingJoinPoint; the interceptor decides whether and when it runs.
			return interceptor.invoke(new MethodInvocationAdapter(joinPoint)
			{
				@Override
				public Object proceed() throws Throwable
				{
					return joinPoint.proceed();
				}
			});
		}
		return joinPoint.proceed();
	}

	private abstract static class MethodInvocationAdapter implements MethodInvocation
	{
		private final JoinPoint joinPoint;

		public MethodInvocationAdapter(final JoinPoint joinPoint)
		{
			this.joinPoint = joinPoint;
		}

		@Override
		public Object[] getArguments()
		{
			return joinPoint.getArgs();
		}

		@Override
		public abstract Object proceed() throws Throwable;

		@Override
		public Object getThis()
		{
			return joinPoint.getThis();
		}

		@Override
		public AccessibleObject getStaticPart()
		{
			return getMethod();
		}

		@Override
		public Method getMethod()
		{
			// The cast requires a method join point; any other signature kind throws
			// ClassCastException.
			return ((MethodSignature) joinPoint.getSignature()).getMethod();
		}
	}
}
