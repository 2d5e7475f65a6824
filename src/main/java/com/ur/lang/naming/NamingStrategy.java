package com.ur.lang.naming;

import com.ur.lang.NamingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Each strategy serves one responsible type. A null type means the generic fallback.
 */
public abstract class NamingStrategy {

    private final Class<?> responsibleForType;

    public NamingStrategy(Class<?> responsibleForType) {
        this.responsibleForType = responsibleForType;
    }

    /**
     * Returns the type for which this strategy is responsible. Can return null, in which case strategy is responsible only for generic naming.
     */
    public Class<?> getResponsibleForType() {
        return responsibleForType;
    }

    public abstract void setName(NamedEntity entity, String nameCandidate);

    public String makeUniqueName(String nameCandidate, Set<String> usedNames) {
        // The unique name is built from a truncated, Java-valid base, and the same length limit is
        // passed on.
        String validName = convertToValidName(nameCandidate);
        return NamingUtils.createUniqueName(validName, usedNames, maxNameLength());
    }

    public String convertToValidName(String nameCandidate) {
        // The name is truncated first and only then converted to a Java-valid identifier.
        return NamingUtils.convertToJavaValidName(NamingUtils.truncateName(nameCandidate, maxNameLength()));
    }

    /**
     * Sub-classes can provide a custom implementation which provides names which should be treated as reserved to avoid.
     */
    public List<String> getAdditionalReservedNames(String nameCandidate) {
        // A new list is returned on each call, so callers may modify it.
        return new ArrayList<String>();
    }

    public boolean isNameValid(String name) {
        return NamingUtils.isNameValid(name, maxNameLength());
    }

    /**
     * Returns max name length for entities with current type.
     * It is used for generating names and name validation.
     * Inheritors can provide different value, different for default value (15 symbols).
     */
    public int maxNameLength() {
        // convertToValidName, makeUniqueName and isNameValid all read this value, so an override
        // changes all three.
        return 15;
    }
}
