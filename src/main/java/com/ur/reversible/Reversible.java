package com.ur.reversible;

/**
 * A recorded change that can be undone.
 */
public interface Reversible<T> {
    /**
     * The object the change was made to, or null when it is not of the recorded type.
     */
    T getTarget();

    void undo();
}
