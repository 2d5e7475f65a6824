/*
 * Wraps the execution of every method annotated with NameChange or IgnoreNameChanges and passes
 * it, with the join point, to a MethodInterceptor shared through a static field.
 */
package com.ur.lang.naming;

import com.ur.lang.InterceptionUtils;

import org.aopalliance.intercept.MethodInterceptor;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class NameChangeAspect {

    /**
     * Static, so every instance of the aspect uses whatever was last passed to setInterceptor,
     * which is null until that call.
     */
    private static MethodInterceptor interceptor = null;

    public static void setInterceptor(MethodInterceptor methodInterceptor) {
        NameChangeAspect.interceptor = methodInterceptor;
    }

    @Around("execution(@(com.ur.lang.naming.NameChange || com.ur.lang.naming.IgnoreNameChanges) * *.*(..))")
    public Object aroundAnnotatedMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        return InterceptionUtils.intercept(joinPoint, interceptor);
    }
}
