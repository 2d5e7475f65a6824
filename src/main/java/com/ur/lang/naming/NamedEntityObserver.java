/*
 * Callback receiving an entity together with its old and new names.
 */
package com.ur.lang.naming;

public interface NamedEntityObserver<E extends NamedEntity> {
    void nameChanged(E entity, String oldName, String newName);
}
