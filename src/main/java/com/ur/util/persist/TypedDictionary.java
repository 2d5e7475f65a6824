package com.ur.util.persist;

/**
 * A {@link Dictionary} that also holds objects of any type.
 */
public interface TypedDictionary extends Dictionary {

    public interface Callback {
    }

    /**
     * Returns the value when it is an instance of clazz, else the default.
     */
    public <T> T get(String key, T defaultValue, Class<T> clazz);

    @Deprecated
    public Object getObject(String key);

    public void setObject(String key, Object value);

    public void setCallback(Callback callback);
}
