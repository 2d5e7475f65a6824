/*
 * Chooses the naming strategy for an entity class. Specific strategies are registered by the type
 * they handle, and a lookup tries an exact class match first, then any registered supertype, and
 * finally falls back to the injected generic strategy.
 */
package com.ur.lang.naming;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NamingStrategyProvider {

    /**
     * Concurrent map, so registration and lookup can run from different threads; adding a second
     * strategy for the same type replaces the first.
     */
    private final Map<Class<?>, NamingStrategy> classToStrategyMap;
    private final GenericNamingStrategy genericNamingStrategy;

    @Inject
    public NamingStrategyProvider(GenericNamingStrategy genericNamingStrategy) {
        this.classToStrategyMap = new ConcurrentHashMap<Class<?>, NamingStrategy>(10);
        this.genericNamingStrategy = genericNamingStrategy;
    }

    public void add(NamingStrategy namingStrategy) {
        Class<?> responsibleForType = namingStrategy.getResponsibleForType();
        if (responsibleForType == null) {
            // A strategy with no responsible type is generic and cannot be registered here; the
            // generic one comes only through the constructor.
            throw new ShouldNotBeContributedToService();
        }
        classToStrategyMap.put(responsibleForType, namingStrategy);
    }

    public NamingStrategy getNamingStrategy(Class<? extends NamedEntity> entityClass) {
        // A null class gets the generic strategy.
        if (entityClass == null) {
            return genericNamingStrategy;
        }
        NamingStrategy namingStrategy = classToStrategyMap.get(entityClass);
        if (namingStrategy != null) {
            return namingStrategy;
        }
        // if can't find strategy for this specific type, try finding strategy for base class
        namingStrategy = getNamingStrategyAssignableFrom(entityClass);
        return namingStrategy == null ? genericNamingStrategy : namingStrategy;
    }

    private NamingStrategy getNamingStrategyAssignableFrom(Class<? extends NamedEntity> entityClass) {
        // Key iteration order in ConcurrentHashMap is unspecified, so if entityClass extends or
        // implements several registered types, which of their strategies is returned is not fixed.
        for (Class<?> key : classToStrategyMap.keySet()) {
            if (key.isAssignableFrom(entityClass)) {
                return classToStrategyMap.get(key);
            }
        }
        return null;
    }

    /**
     * Thrown by add when a strategy reports a null responsible type.
     */
    public class ShouldNotBeContributedToService extends RuntimeException {}
}
