/*
 * Declares the three callbacks of a value stream: value, error, completion.
 */
package com.ur.lang.react;

public interface Observer<T> {
    void onNext(T t);

    void onError(Throwable e);

    void onCompleted();
}
