/*
 * Collection of named entities that looks them up by name and selects them by type. Every query
 * scans the elements linearly, and the type queries copy toArray() through ArrayUtils.filter
 * before building their result.
 */
package com.ur.lang.naming;

import com.ur.lang.EqualsUtil;
import com.ur.util.ArrayUtils;
import com.ur.util.TypeFilteringCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class NamedEntityCollection extends TypeFilteringCollection<Object, NamedEntity> {

    /**
     * Orders by the natural String order of names, so two entities with equal names compare as 0.
     */
    private static final Comparator<NamedEntity> BY_NAME = new Comparator<NamedEntity>() {
        public int compare(NamedEntity o1, NamedEntity o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

    public NamedEntityCollection() {
        super(NamedEntity.class);
    }

    public NamedEntityCollection(Iterable<?> iterable) {
        super(NamedEntity.class);
        for(Object each : iterable) {
            add(each);
        }
    }

    /**
     * Returns the first entity in iteration order whose name equals byName, or null if none does;
     * the cast to T is unchecked.
     */
    public <T extends NamedEntity> T get(String byName) {
        for(Object each : this) {
            if (EqualsUtil.equals(byName, ((NamedEntity) each).getName())) return (T) each;
        }
        return null;
    }

    public <T extends NamedEntity> Collection<String> namesOfType(Class<T> type) {
        List<String> result = new ArrayList<String>();
        // Keeps the order of the filtered array and any duplicate names.
        for(T each : ArrayUtils.filter(toArray(), type)) {
            result.add(each.getName());
        }
        return result;
    }

    public <T extends NamedEntity> NamedEntityCollection filterByType(Class<T> type) {
        return new NamedEntityCollection(ArrayUtils.filter(toArray(), type));
    }

    /**
     * Because the TreeSet treats equal names as duplicates, only the first entity added for each
     * name is kept, and the list comes out sorted by name, e.g. names b, a, b give a, b.
     */
    public <T extends NamedEntity> List<T> sortAndSelectDistinctByNameAndType(Class<T> type) {
        TreeSet<T> result = new TreeSet<T>(BY_NAME);
        result.addAll(ArrayUtils.filter(toArray(), type));
        return new ArrayList<T>(result);
    }
}
