/*
 * Supplies named entities together with the names they reserve.
 */
package com.ur.lang.naming;

import java.util.Collection;

public interface NamedEntitySource {
    Collection<? extends NamedEntity> getNamedEntities();
    Collection<? extends String> reservedNames();
}
