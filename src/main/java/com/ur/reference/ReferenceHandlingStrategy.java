/*
 * Declares how references are found by key or target, assigned to owners and notified of key or
 * reference changes.
 */
package com.ur.reference;

public interface ReferenceHandlingStrategy<K, T, R extends Reference<K, T>> {
    R getReference(K key);

    R getReferenceTo(T target);

    void setOwnedReferences(ReferenceOwner owner, Iterable<R> ownedReferences);

    void keyChange(K oldKey, K newKey);

    void referenceChange(R reference);

    void allReferencesChanged();

    void clear();
}
