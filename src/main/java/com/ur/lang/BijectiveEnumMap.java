package com.ur.lang;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Two-way mapping between enum constants and values, backed by an {@link EnumMap} and its inverse mapping of value
 * to enum. It is assumed that one enum has only one value and one value has only one enum. Once sealed, every enum
 * constant must have a value.
 */
public class BijectiveEnumMap<E extends Enum<E>, V>
{
    /**
     * Once true, put always throws, so the map is read-only after seal().
     */
    private boolean sealed = false;

    private final Class<E> enumType;

    private final Map<E, V> enumToValue;

    private final Map<V, E> valueToEnum;

    public BijectiveEnumMap(final Class<E> enumType)
    {
        this.enumType = enumType;
        enumToValue = new EnumMap<E, V>(enumType);
        valueToEnum = new HashMap<V, E>();
    }

    public BijectiveEnumMap<E, V> put(final E key, final V value)
    {
        if (sealed)
        {
            throw new IllegalStateException("Attempt to modify a sealed map.");
        }
        // A key whose value was put as null counts as unset and may be put again.
        if (enumToValue.get(key) != null)
        {
            throw new IllegalStateException("Only one value per enum constant allowed.");
        }
        // Rejecting a reused value keeps the inverse map consistent; otherwise getKey would return
        // whichever key was put last.
        final E previousKey = valueToEnum.get(value);
        if (previousKey != null)
        {
            throw new IllegalStateException("Each enum constant must have a different associated value.");
        }
        enumToValue.put(key, value);
        valueToEnum.put(value, key);
        return this;
    }

    /** Use this method to seal the {@link BijectiveEnumMap} once it has been totally filled up. */
    public BijectiveEnumMap<E, V> seal()
    {
        // The flag is set before the completeness check, so a failed seal() still leaves the map
        // sealed.
        sealed = true;
        for (final E each : enumType.getEnumConstants())
        {
            if (enumToValue.get(each) == null)
            {
                throw new IllegalStateException("Value for enum missing.");
            }
        }
        return this;
    }

    public V getValue(final E key)
    {
        // A null key gives null, but a registered key with no value throws instead.
        if (key == null)
        {
            return null;
        }
        final V value = enumToValue.get(key);
        if (value == null)
        {
            throw new IllegalStateException("Value for key is missing.");
        }
        return value;
    }

    public E getKey(final V value)
    {
        if (value == null)
        {
            return null;
        }
        final E key = valueToEnum.get(value);
        if (key == null)
        {
            throw new IllegalStateException("Key for value has not been registered.");
        }
        return key;
    }
}
