package com.ur.reference;

/**
 * A shared reference to a target, identified by its key.
 */
public interface Reference<K, T> {
    K getKey();
}
