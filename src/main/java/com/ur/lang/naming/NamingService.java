package com.ur.lang.naming;

import java.util.List;

public interface NamingService {
    /*Attempts to change the name of the entity.
     * If there is no naming conflict for this kind of entity, the change is accepted and name is changed.
     * If there are objects to be blamed for the attempted name change, then a new name is given.
     */
    void setNameOfEntity(NamedEntity entity, String nameCandidate);

    String toVariableName(String name);

    boolean isReservedName(String name);

    /**
     * Conflicts are judged for the given entity class.
     */
    boolean isNameUsed(Class<? extends NamedEntity> entityClass, String name);

    boolean isNameValid(Class<? extends NamedEntity> entityClass, String name);

    String makeUniqueName(Class<? extends NamedEntity> entityClass, String nameCandidate);

    String makeUniqueName(Class<? extends NamedEntity> entityClass, String nameCandidate, NamedEntityCollection existingEntities);

    List<NamedEntity> getEntitiesWithName(String name);

    /**
     * NamingStrategy uses 15 here unless a subclass overrides maxNameLength.
     */
    int maxNameLength(Class<? extends NamedEntity> entityClass);

    void registerNamedEntity(NamedEntity entity);

    void registerNamedEntities(NamedEntityCollection entities);

    void deregisterNamedEntity(NamedEntity entity);

    void deregisterNamedEntities(NamedEntityCollection entities);

    NamedEntityCollection getAllEntities();

    void updateName(NamedEntity entity, String oldName, String newName);
}
