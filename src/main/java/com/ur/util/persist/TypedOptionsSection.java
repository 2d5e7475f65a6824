/*
 * Extends the text option store with a second map, keyToObjects, which holds arbitrary objects
 * under string keys. Every setter, for text or for objects, calls remove first, which drops the
 * key from the object map and, when no object was removed, from the string map. Typed reads go
 * through get, which checks the runtime class, while the inherited getters see only the string
 * map.
 */
package com.ur.util.persist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class TypedOptionsSection extends OptionsSection implements TypedDictionary {


    /**
     * Holds object values, beside the inherited string map keyToValues.
     */
    private final Map<String,Object> keyToObjects = new LinkedHashMap<String,Object>();

    public TypedOptionsSection() {

    }

    /**
     * Copies only the text entries, since an OptionsSection has no object map.
     */
    public TypedOptionsSection(OptionsSection optionsSection) {
        this.keyToValues.putAll(optionsSection.keyToValues);
    }

    /**
     * Both maps are copied entry by entry and not checked against each other, so a key may end up
     * in both.
     */
    public TypedOptionsSection(Map<String,String> map, Map<String,Object> typedMap) {
        super(map);
        for (String key : typedMap.keySet()) {
            this.keyToObjects.put(key, typedMap.get(key));
        }
    }

    public TypedOptionsSection(Map<String,Object> typedMap) {
        this(new HashMap<String, String>(), typedMap);
    }

    @Override
    public Set<String> getKeys() {
        // A HashSet, so unlike OptionsSection.getKeys the key order is not kept; a key present in
        // both maps appears once.
        final HashSet<String> keys = new HashSet<String>();
        keys.addAll(this.keyToObjects.keySet());
        keys.addAll(super.getKeys());
        return keys;
    }

    @Override
    public boolean isSet(String key) {
        if (this.keyToObjects.containsKey(key) || super.isSet(key)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean remove(String key) {
        final Object object = this.keyToObjects.remove(key);
        // The || short-circuits: when a non-null object was removed, the string map is left alone.
        // A key bound to a null object gives false unless it also has a text value.
        if (object != null || super.remove(key)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public <T> T get(String key, T defaultValue, Class<T> clazz) {
        final Object value = this.keyToObjects.get(key);

        // A missing key, a null object or an object not assignable to clazz gives defaultValue;
        // text values from the inherited map are never returned here.
        if (value != null && clazz.isAssignableFrom(value.getClass())) {
            // The isAssignableFrom check above makes this unchecked cast match clazz.
            return (T) value;
        } else {
            return defaultValue;
        }

    }

    @Override
    @Deprecated
    public Object getObject(String key) {
        return this.keyToObjects.get(key);
    }

    @Override
    public void setObject(String key, Object value) {
        // Clears the earlier value under the key before the object is stored.
        this.remove(key);
        this.keyToObjects.put(key, value);
    }

    @Override
    public TypedOptionsSection clone() {
        // Both maps are copied, but the stored objects themselves are shared with the clone.
        return new TypedOptionsSection(this.keyToValues, this.keyToObjects);
    }

    public Iterator<Map.Entry<String,String>> getPrimitivesIterator() {
        return super.iterator();
    }

    /**
     * A live view of the object entries, separate from the text entries given by
     * getPrimitivesIterator.
     */
    public Iterator<Map.Entry<String,Object>> getTypedIterator() {
        return this.keyToObjects.entrySet().iterator();
    }

    @Override
    public boolean equivalent(PrimitiveDictionary other) {
        // True only when the other side is a TypedOptionsSection with an equal object map, by each
        // object's equals, and an equal string map.
        if (other instanceof TypedOptionsSection) {

            final TypedOptionsSection options = (TypedOptionsSection) other;
            boolean same = this.keyToObjects.equals(options.keyToObjects);

            if (same && super.equivalent(other)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void setBoolean(String key, boolean value) {
        // Drops any object stored under the key before the text value is written; each setter
        // below follows the same pattern.
        this.remove(key);
        super.setBoolean(key, value);
    }

    @Override
    public void setInt(String key, int value) {
        this.remove(key);
        super.setInt(key, value);
    }

    @Override
    public void setDouble(String key, double value) {
        this.remove(key);
        super.setDouble(key, value);
    }

    @Override
    public void setEnum(String key, Enum<?> enumeration) {
        this.remove(key);
        super.setEnum(key, enumeration);
    }

    @Override
    public void setLong(String key, long value) {
        this.remove(key);
        super.setLong(key, value);
    }

    @Override
    public void setFloat(String key, float value) {
        this.remove(key);
        super.setFloat(key, value);
    }

    @Override
    public void setString(String key, String value) {
        this.remove(key);
        super.setString(key, value);
    }

    @Override
    public void setUUID(String key, UUID value) {
        this.remove(key);
        super.setUUID(key, value);
    }

    @Override
    public void setArrayOfFloatArrays(String key, float[][] value) {
        this.remove(key);
        super.setArrayOfFloatArrays(key, value);
    }

    @Override
    public void setArrayOfDoubleArrays(String key, double[][] value) {
        this.remove(key);
        super.setArrayOfDoubleArrays(key, value);
    }

    @Override
    public void setStringArray(String key, String[] value) {
        this.remove(key);
        super.setStringArray(key, value);
    }

    @Override
    public void setDoubleArray(String key, double[] value) {
        this.remove(key);
        super.setDoubleArray(key, value);
    }

    @Override
    public void setIntArray(String key, int[] value) {
        this.remove(key);
        super.setIntArray(key, value);
    }

    @Override
    public void setLongArray(String key, long[] value) {
        this.remove(key);
        super.setLongArray(key, value);
    }

    @Override
    public void setFloatArray(String key, float[] value) {
        this.remove(key);
        super.setFloatArray(key, value);
    }

    @Override
    public void setBooleanArray(String key, boolean[] value) {
        this.remove(key);
        super.setBooleanArray(key, value);
    }

    @Override
    public void setCallback(TypedDictionary.Callback callback) {
        //no-op
    }


}
