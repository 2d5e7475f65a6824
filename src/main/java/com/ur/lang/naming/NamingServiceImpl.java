package com.ur.lang.naming;

import com.ur.lang.EqualsUtil;
import com.ur.lang.MapOfIdentityLists;
import com.ur.lang.NamingUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Keeps the registered entities by name. A name is used for an entity class when a registered entity of exactly
 * that class holds it, when the class's strategy lists it as reserved, or when it is a Java reserved word or
 * literal.
 */
@Singleton
public class NamingServiceImpl implements NamingService {

    /**
     * A Provider, so that the cycle through GenericNamingStrategy back to this service resolves whichever is
     * requested first.
     */
    private final Provider<NamingStrategyProvider> namingStrategyProvider;

    /**
     * Identity lists, so several entities may share a name and entities need not implement equals.
     */
    private final MapOfIdentityLists<String, NamedEntity> entitiesByName = new MapOfIdentityLists<String, NamedEntity>();

    @Inject
    public NamingServiceImpl(Provider<NamingStrategyProvider> namingStrategyProvider) {
        this.namingStrategyProvider = namingStrategyProvider;
    }

    private NamingStrategy strategyFor(Class<? extends NamedEntity> entityClass) {
        return namingStrategyProvider.get().getNamingStrategy(entityClass);
    }

    @Override
    public void setNameOfEntity(NamedEntity entity, String nameCandidate) {
        String oldName = entity.getName();
        strategyFor(entity.getClass()).setName(entity, nameCandidate);
        String newName = entity.getName();
        if (!EqualsUtil.equals(oldName, newName)) {
            updateName(entity, oldName, newName);
        }
    }

    @Override
    public String toVariableName(String name) {
        return strategyFor(null).convertToValidName(name);
    }

    @Override
    public boolean isReservedName(String name) {
        return NamingUtils.isReservedName(name);
    }

    @Override
    public boolean isNameUsed(Class<? extends NamedEntity> entityClass, String name) {
        return usedNames(entityClass, name, entitiesOf(entityClass)).contains(name);
    }

    @Override
    public boolean isNameValid(Class<? extends NamedEntity> entityClass, String name) {
        return strategyFor(entityClass).isNameValid(name);
    }

    @Override
    public String makeUniqueName(Class<? extends NamedEntity> entityClass, String nameCandidate) {
        return makeUniqueName(entityClass, nameCandidate, entitiesOf(entityClass));
    }

    @Override
    public String makeUniqueName(Class<? extends NamedEntity> entityClass, String nameCandidate,
            NamedEntityCollection existingEntities) {
        return strategyFor(entityClass).makeUniqueName(nameCandidate,
                usedNames(entityClass, nameCandidate, existingEntities));
    }

    private Set<String> usedNames(Class<? extends NamedEntity> entityClass, String nameCandidate,
            NamedEntityCollection existingEntities) {
        Set<String> result = new HashSet<String>(existingEntities.namesOfType(NamedEntity.class));
        result.addAll(strategyFor(entityClass).getAdditionalReservedNames(nameCandidate));
        result.addAll(NamingUtils.RESERVED_NAMES);
        return result;
    }

    private NamedEntityCollection entitiesOf(Class<? extends NamedEntity> entityClass) {
        NamedEntityCollection result = new NamedEntityCollection();
        for (NamedEntity each : entitiesByName.allValues()) {
            if (each.getClass() == entityClass) {
                result.add(each);
            }
        }
        return result;
    }

    @Override
    public List<NamedEntity> getEntitiesWithName(String name) {
        return entitiesByName.get(name);
    }

    @Override
    public int maxNameLength(Class<? extends NamedEntity> entityClass) {
        return strategyFor(entityClass).maxNameLength();
    }

    @Override
    public void registerNamedEntity(NamedEntity entity) {
        if (!entitiesByName.contains(entity.getName(), entity)) {
            entitiesByName.put(entity.getName(), entity);
        }
    }

    @Override
    public void registerNamedEntities(NamedEntityCollection entities) {
        for (Object each : entities) {
            registerNamedEntity((NamedEntity) each);
        }
    }

    /**
     * The entity is looked up by identity, so it is found even when its name changed without updateName.
     */
    @Override
    public void deregisterNamedEntity(NamedEntity entity) {
        entitiesByName.remove(entitiesByName.findKey(entity), entity);
    }

    @Override
    public void deregisterNamedEntities(NamedEntityCollection entities) {
        for (Object each : entities) {
            deregisterNamedEntity((NamedEntity) each);
        }
    }

    @Override
    public NamedEntityCollection getAllEntities() {
        return new NamedEntityCollection(entitiesByName.allValues());
    }

    /**
     * Moves a registered entity from its old name to the new one; an unregistered entity stays unregistered.
     */
    @Override
    public void updateName(NamedEntity entity, String oldName, String newName) {
        if (entitiesByName.remove(oldName, entity)) {
            entitiesByName.put(newName, entity);
        }
    }
}
