package com.ur.lang.naming;

/**
 * getName must not return null, because NamedEntityCollection sorts by compareTo on names.
 */
public interface NamedEntity {
    String getName();
    void setName(String name);
    /**
     * Whether this object is the same as the other object
     * Implementing classes must convert the other object to the same as themselves, otherwise false.
     */
    boolean sameAs(NamedEntity other);
}
