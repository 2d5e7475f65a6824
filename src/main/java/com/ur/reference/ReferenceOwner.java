/*
 * Receives notice when a held reference changes state or is replaced.
 */
package com.ur.reference;

public interface ReferenceOwner {
    void referenceStateChanged(Reference reference);

    void substituteReference(Reference oldReference, Reference newReference);
}
