/*
 * Declares an action that takes one value and returns nothing.
 */
package com.ur.lang.react;

public interface Consumer<T> {
    void accept(T t);
}
