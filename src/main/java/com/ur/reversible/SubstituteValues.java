/*
 * Records a substitution made by a two-argument method, so that undo can substitute back by
 * calling a method with the two values reversed.
 */
package com.ur.reversible;

import java.lang.reflect.Method;

/**
 * A substitution of newValue for originalValue. Undo calls the target's method named methodName, or the
 * substituting method itself when the name is empty, with the two values swapped.
 */
public class SubstituteValues<T> implements Reversible<T> {
    private final Class<T> targetType;
    private final Object target;
    private final Method substituteMethod;
    private final Object originalValue;
    private final Object newValue;
    private final String methodName;

    public SubstituteValues(Class<T> targetType, Object target, Method substituteMethod, Object originalValue,
            Object newValue, String methodName) {
        this.targetType = targetType;
        this.target = target;
        this.substituteMethod = substituteMethod;
        this.originalValue = originalValue;
        this.newValue = newValue;
        this.methodName = methodName;
    }

    @Override
    public T getTarget() {
        return targetType.isInstance(target) ? targetType.cast(target) : null;
    }

    @Override
    public void undo() {
        try {
            // The named method is looked up on the target's runtime class with the substituting
            // method's parameter types, so it must be public and take those same types. A missing
            // method raises NoSuchMethodException, which is rewrapped below.
            Method method = (methodName == null || methodName.isEmpty()) ? substituteMethod
                    : target.getClass().getMethod(methodName, substituteMethod.getParameterTypes());
            // Arguments go as (newValue, originalValue), so after replace(a, b) undo calls
            // replace(b, a) and puts a back.
            method.invoke(target, newValue, originalValue);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to undo " + this, e);
        }
    }

    @Override
    public String toString() {
        // Shows the substituting method's name even when undo calls a different method.
        return "SubstituteValues " + substituteMethod.getName() + ": " + originalValue + " -> " + newValue;
    }
}
