/*
 * Records one setter call, with its optional index and both values, so that undo can replay the
 * setter with the old value.
 */
package com.ur.reversible;

import java.lang.reflect.Method;

/**
 * A property set through a setter. Undo calls the setter with the old value, the index first when there is one.
 */
public class SetProperty<T> implements Reversible<T> {
    private final Class<T> targetType;
    private final Object target;
    private final String longPropertyName;
    private final Method setter;
    private final Object index;
    private final Object oldValue;
    private final Object newValue;

    public SetProperty(Class<T> targetType, Object target, String longPropertyName, Method setter, Object index,
            Object oldValue, Object newValue) {
        this.targetType = targetType;
        this.target = target;
        this.longPropertyName = longPropertyName;
        this.setter = setter;
        this.index = index;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public T getTarget() {
        // Returns null instead of throwing when the stored target is not of targetType, since
        // target is kept as a plain Object.
        return targetType.isInstance(target) ? targetType.cast(target) : null;
    }

    @Override
    public void undo() {
        try {
            // A null index means the setter takes only the value. With index 2 and old value 5,
            // the call is setter(target, 2, 5).
            if (index == null) {
                setter.invoke(target, oldValue);
            } else {
                setter.invoke(target, index, oldValue);
            }
        } catch (Exception e) {
            // Reflection failures, including an exception thrown by the setter itself, surface
            // unchecked with this change's description.
            throw new IllegalStateException("Failed to undo " + this, e);
        }
    }

    @Override
    public String toString() {
        // For example, property speed at index 2 changed from 1 to 3 prints "SetProperty speed[2]:
        // 1 -> 3".
        return "SetProperty " + longPropertyName + (index == null ? "" : "[" + index + "]") + ": " + oldValue
                + " -> " + newValue;
    }
}
