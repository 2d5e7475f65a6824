/*
 * Declares a string-keyed store of primitives, strings and their arrays. Each getter takes a
 * default for when no value can be produced, and each setter replaces the value under its key. The
 * interface also covers loading from text, listing, testing and removing keys, copying, and
 * comparing two dictionaries by content.
 */
package com.ur.util.persist;

import java.util.Set;

public interface PrimitiveDictionary extends Cloneable {

    public boolean getBoolean(String key, boolean defaultValue);

    public int getInt(String key, int defaultValue);

    public long getLong(String key, long defaultValue);

    public float getFloat(String key, float defaultValue);

    public double getDouble(String key, double defaultValue);

    public String getString(String key, String defaultValue);

    public boolean[] getBooleanArray(String key, boolean[] defaultValue);

    public int[] getIntArray(String key, int[] defaultValue);

    public long[] getLongArray(String key, long[] defaultValue);

    public float[] getFloatArray(String key, float[] defaultValue);

    public double[] getDoubleArray(String key, double[] defaultValue);

    public String[] getStringArray(String key, String[] defaultValue);

    public void setBoolean(String key, boolean value);

    public void setInt(String key, int value);

    public void setLong(String key, long value);

    public void setFloat(String key, float value);

    public void setDouble(String key, double value);

    public void setString(String key, String value);

    public void setBooleanArray(String key, boolean[] value);

    public void setIntArray(String key, int[] value);

    public void setLongArray(String key, long[] value);

    public void setFloatArray(String key, float[] value);

    public void setDoubleArray(String key, double[] value);

    public void setStringArray(String key, String[] value);

    /**
     * OptionsSection reads this text as "key = value" lines up to the first blank line.
     */
    public void loadFromStringRepresentation(String representation);

    public Set<String> getKeys();

    public boolean isSet(String key);

    public boolean remove(String key);

    public PrimitiveDictionary clone();

    /**
     * Compares stored content; in OptionsSection the other side must be an OptionsSection.
     */
    public boolean equivalent(PrimitiveDictionary other);

}
