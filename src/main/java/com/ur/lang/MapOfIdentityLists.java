/*
 * Keeps lists of values per key, with values under a null key in a separate list and copy-on-write
 * lists so reads iterate snapshots while writers change them. Writes are synchronized on the
 * instance; reads are not, and get and allValues return fresh lists the caller can change without
 * touching the map.
 */
package com.ur.lang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Convenience class that maps keys to lists of values. Entries are added to collections using the {@code put(K, V)}
 * method. This class allows null keys and values. Values are found and removed by identity, so they do not need to
 * implement equals.
 */
public class MapOfIdentityLists<K, V>
{

    /**
     * ConcurrentHashMap rejects null keys, so values put under null live here.
     */
    private final List<V> nullKeyCollection = new CopyOnWriteArrayList<V>();

    private final Map<K, List<V>> keyToCollections = new ConcurrentHashMap<K, List<V>>();

    /**
     * Synchronized so a concurrent put cannot replace a just-created list and lose a value; the
     * same value put twice is stored twice.
     */
    public synchronized void put(K key, V value)
    {
        if (key == null)
        {
            nullKeyCollection.add(value);
        } else
        {
            if (!keyToCollections.containsKey(key))
            {
                keyToCollections.put(key, new CopyOnWriteArrayList<V>());
            }
            keyToCollections.get(key)
                    .add(value);
        }
    }

    public List<V> get(K key)
    {
        if (key == null)
        {
            return new ArrayList<V>(nullKeyCollection);
        }
        List<V> values = keyToCollections.get(key);
        if (values == null)
        {
            // An unknown key yields an immutable empty list, unlike the mutable copies returned
            // otherwise.
            return Collections.emptyList();
        }
        return new ArrayList<V>(values);
    }

    public boolean contains(K key, V value)
    {
        List<V> collection = key == null ? nullKeyCollection : keyToCollections.get(key);
        if (collection != null)
        {
            for (V each : collection)
            {
                // Compared by identity: an equal but distinct object does not match.
                if (each == value)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Searches only non-null keys, so a value stored just under the null key gives null, as does
     * an absent value.
     */
    public K findKey(V value)
    {
        for (K each : keyToCollections.keySet())
        {
            if (contains(each, value))
            {
                return each;
            }
        }
        return null;
    }

    public synchronized boolean remove(K key, V value)
    {
        boolean result = false;
        List<V> collection = key == null ? nullKeyCollection : keyToCollections.get(key);
        if (collection != null)
        {
            result = removeReferencedFromCollection(collection, value);
            // The emptied list is dropped so keySet no longer reports the key; the null-key list
            // always stays.
            if (key != null && collection.isEmpty())
            {
                keyToCollections.remove(key);
            }
        }
        return result;
    }

    private boolean removeReferencedFromCollection(List<V> collection, V value)
    {
        boolean result = false;
        for (int i = 0; i < collection.size(); i++)
        {
            if (collection.get(i) == value)
            {
                collection.remove(i);
                result = true;
                // Only the first identical occurrence goes, so a value put twice needs two
                // removes.
                break;
            }
        }
        return result;
    }

    public Set<K> keySet()
    {
        Set<K> result = new HashSet<K>(keyToCollections.keySet());
        if (!nullKeyCollection.isEmpty())
        {
            result.add(null);
        }
        return result;
    }

    public List<V> allValues()
    {
        List<V> result = new ArrayList<V>();
        result.addAll(nullKeyCollection);
        for (K each : keyToCollections.keySet())
        {
            List<V> collection = keyToCollections.get(each);
            // The key may have been removed by another thread since keySet was read.
            if (collection != null)
            {
                result.addAll(collection);
            }
        }
        return result;
    }
    
    public synchronized void clear()
    {
        nullKeyCollection.clear();
        keyToCollections.clear();
    }

}
