package com.ur.util.persist;

import java.util.UUID;

/**
 * A {@link PrimitiveDictionary} that also holds enums, UUIDs and arrays of float and double arrays.
 */
public interface Dictionary extends PrimitiveDictionary {

    public void setEnum(String key, Enum<?> enumeration);

    public <T extends Enum<T>> T getEnum(String key, Class<T> type, T defaultValue);

    public void setUUID(String key, UUID value);

    public UUID getUUID(String key, UUID defaultUUID);

    public void setArrayOfFloatArrays(String key, float[][] value);

    public float[][] getArrayOfFloatArrays(String key, float[][] defaultValue);

    public void setArrayOfDoubleArrays(String key, double[][] value);

    public double[][] getArrayOfDoubleArrays(String key, double[][] defaultValue);
}
