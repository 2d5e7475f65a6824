/*
 * Stores a flat section of options as text key/value pairs in keyToValues, in insertion order.
 * Typed setters format values into strings, and getters parse them back, returning the caller's
 * default whenever the key is missing or the text doesn't parse. Arrays are written as bracketed
 * lists joined by SEPARATOR, and arrays of arrays as a bracketed list of such lists, which
 * getArray, preserveNullValues and ARRAY_PATTERN take apart again. save writes one "key = value"
 * line per entry, and load reads such lines back until a blank line, so a section can be written
 * to a Writer and restored from a Reader.
 */
package com.ur.util.persist;

import com.ur.lang.PrimitiveUtils;
import com.ur.lang.StringUtils;
import com.ur.util.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Setters that get null, an empty array or whitespace-only text remove the key instead of storing
 * it, so isSet reports false afterwards and the getters fall back to their defaults.
 */
public class OptionsSection implements Iterable<Map.Entry<String, String>>, Dictionary, Cloneable {

    /**
     * Written between key and value by save, and the first split point load looks for.
     */
    private static final String ASSIGNMENT_SEPARATOR = " = ";

    /**
     * Joins elements in every array setter and is the split point in getArray, so both directions
     * depend on this exact text.
     */
    private static final String SEPARATOR = ", ";

    /**
     * Finds each inner array once the outer brackets are gone: either the word null or one
     * bracketed group with no "]" inside, so only one level of nesting can be read back. For
     * "[1.0, 2.0], null, [3.0]" it matches "[1.0, 2.0]", "null" and "[3.0]" in that order.
     */
    private static final Pattern ARRAY_PATTERN = Pattern.compile("null|\\[[^\\]]*\\]");


    /**
     * Protected so TypedOptionsSection can copy it directly; the LinkedHashMap keeps keys in
     * first-insertion order, even when a value is overwritten, and that is the order save writes
     * and getKeys returns.
     */
    protected final Map<String,String> keyToValues = new LinkedHashMap<String,String>();


    public OptionsSection() {

    }

    /**
     * Copies each entry into this section's own map, so later changes to the argument don't reach
     * this section; clone relies on this.
     */
    public OptionsSection(Map<String,String> map) {
        for (String key : map.keySet()) {
            this.keyToValues.put(key, map.get(key));
        }
    }

    @Override
    public OptionsSection clone() {
        // Builds the copy through the map constructor rather than Object.clone, so the copy gets
        // its own map while sharing the immutable String values.
        return new OptionsSection(this.keyToValues);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        this.keyToValues.put(key, Boolean.toString(value));
    }

    /**
     * An absent key reads as the empty string, which Integer.parseInt, Long.parseLong,
     * Float.parseFloat and Enum.valueOf reject with an exception, so getInt, getLong, getFloat and
     * getEnum return their default.
     */
    private String getValue(String key) {
        if (this.keyToValues.containsKey(key)) {
            return this.keyToValues.get(key);
        } else {
            return "";
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        try {

            final String value = this.getValue(key);

            // The value is parsed only when StringUtils.containsAnyIgnoreCase finds true or false
            // in it; Boolean.parseBoolean then gives true just for the text true in any case, so
            // "TRUE" yields true and "False" yields false.
            if (StringUtils.containsAnyIgnoreCase(value, "true", "false")) {
                return Boolean.parseBoolean(value);
            } else {
                return defaultValue;
            }

        } catch (final Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setInt(String key, int value) {
        this.keyToValues.put(key, Integer.toString(value));
    }

    @Override
    public int getInt(String key, int defaultValue) {
        try {
            final String value = this.getValue(key);
            // Text such as "1.5" or "abc", a number beyond int range, or the empty string for an
            // absent key makes parseInt throw NumberFormatException, which the catch turns into
            // defaultValue.
            return Integer.parseInt(value);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setDouble(String key, double value) {
        this.keyToValues.put(key, Double.toString(value));
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        try {
            final String value = this.getValue(key);
            // PrimitiveUtils.parseDouble receives the default itself; the catch covers anything it
            // throws.
            return PrimitiveUtils.parseDouble(value, defaultValue);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setEnum(String key, Enum<?> enumeration) {
        try {
            // A null enumeration makes name() throw NullPointerException, and the catch then
            // removes the key, so storing null clears the option.
            this.keyToValues.put(key, enumeration.name());
        } catch (final Exception e) {
            this.keyToValues.remove(key);
        }
    }

    @Override
    public <T extends Enum<T>> T getEnum(String key, Class<T> type, T defaultValue) {
        try {
            final String value = this.getValue(key);
            // Enum.valueOf needs the exact constant name that setEnum wrote; a different case, an
            // unknown name or the empty string for an absent key throws IllegalArgumentException
            // and yields defaultValue.
            return Enum.valueOf(type, value);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setLong(String key, long value) {
        this.keyToValues.put(key, Long.toString(value));
    }

    @Override
    public long getLong(String key, long defaultValue) {
        try {
            final String value = this.getValue(key);
            // As in getInt, a decimal point, an overflowing number or an absent key throws here
            // and returns defaultValue.
            return Long.parseLong(value);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setFloat(String key, float value) {
        this.keyToValues.put(key, Float.toString(value));
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        try {
            final String value = this.getValue(key);
            // Float.parseFloat accepts what Float.toString wrote, including NaN and Infinity, and
            // ignores surrounding whitespace.
            return Float.parseFloat(value);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setString(String key, String value) {

        // Whitespace-only text is never stored, so getString(key, defaultValue) afterwards gives
        // the default, not the blank text.
        if (StringUtils.isNullOrOnlyWhitespace(value)) {
            this.keyToValues.remove(key);
        } else {
            this.keyToValues.put(key, value);
        }
    }

    /**
     * Returns "" for an absent key, unlike the two-argument form, which uses its default only when
     * the key is absent and otherwise returns whatever is stored.
     */
    public String getString(String key) {
        return this.getValue(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (this.keyToValues.containsKey(key)) {
            return this.getValue(key);
        } else {
            return defaultValue;
        }
    }

    @Override
    public void setUUID(String key, UUID value) {
        if (value == null) {
            this.keyToValues.remove(key);
        } else {
            this.keyToValues.put(key, value.toString());
        }
    }

    @Override
    public void setArrayOfFloatArrays(String key, float[][] value) {
        if ((value == null) || (value.length == 0)) {
            this.keyToValues.remove(key);
        } else {
            // Each inner array becomes its own bracketed list, and a null inner array is kept as
            // null in the list. setArray then adds the outer brackets, giving text of the form
            // "[[1.0, 2.0], [3.0]]" for getArrayOfFloatArrays to read.
            final List<String> arrayStrings = new ArrayList<String>();

            for (final float[] each : value) {
                if (each == null) {
                    arrayStrings.add(null);
                } else {
                    arrayStrings.add(new StringBuilder("[").
                            append(StringUtils.joinStringsWith(SEPARATOR, each)).
                            append("]").
                            toString());
                }
            }
            this.setArray(key, StringUtils.joinStringsWith(SEPARATOR, arrayStrings.toArray()));
        }
    }

    @Override
    public void setArrayOfDoubleArrays(String key, double[][] value) {
        if ((value == null) || (value.length == 0)) {
            this.keyToValues.remove(key);
        } else {
            // Same layout as setArrayOfFloatArrays, with each inner list built from doubles.
            final List<String> arrayStrings = new ArrayList<String>();

            for (final double[] each : value) {
                if (each == null) {
                    arrayStrings.add(null);
                } else {
                    arrayStrings.add(new StringBuilder("[").
                            append(StringUtils.joinStringsWith(SEPARATOR, each)).
                            append("]").
                            toString());
                }
            }
            this.setArray(key, StringUtils.joinStringsWith(SEPARATOR, arrayStrings.toArray()));
        }
    }

    @Override
    public UUID getUUID(String key, UUID defaultUUID) {
        if (this.keyToValues.containsKey(key)) {

            try {
                // Text that isn't in UUID form makes UUID.fromString throw
                // IllegalArgumentException, which yields defaultUUID.
                return UUID.fromString(this.keyToValues.get(key));
            } catch (final Exception e) {
                return defaultUUID;
            }
        } else {
            return defaultUUID;
        }
    }

    @Override
    public float[][] getArrayOfFloatArrays(String key, float[][] defaultValue) {
        try {

            final String value = this.keyToValues.get(key);
            // Strips the outer brackets so that ARRAY_PATTERN sees only the inner groups. Each
            // match then goes through getArray, which removes its brackets, splits it at SEPARATOR
            // and turns each element spelled null into a Java null.
            final String realValue = StringUtils.trimStartAndEnd("[", "]", value);
            final List<float[]> result = new ArrayList<float[]>();
            final Matcher arrayMatcher = ARRAY_PATTERN.matcher(realValue);
            while (arrayMatcher.find()) {
                final String arrayAsString = arrayMatcher.group();
                result.add(PrimitiveUtils.parseFloatArray(this.getArray(arrayAsString)));
            }
            // If no group matches, the result is an empty array, not defaultValue; any exception
            // along the way returns defaultValue instead of a partial result.
            return result.toArray(new float[0][]);

        } catch (final Exception e) {
            return defaultValue;
        }
    }

    @Override
    public double[][] getArrayOfDoubleArrays(String key, double[][] defaultValue) {
        try {

            final String value = this.keyToValues.get(key);
            // Parsed the same way as in getArrayOfFloatArrays, with each group converted by
            // parseDoubleArray.
            final String realValue = StringUtils.trimStartAndEnd("[", "]", value);

            final List<double[]> result = new ArrayList<double[]>();
            final Matcher arrayMatcher = ARRAY_PATTERN.matcher(realValue);
            while (arrayMatcher.find()) {
                final String arrayAsString = arrayMatcher.group();
                result.add(PrimitiveUtils.parseDoubleArray(this.getArray(arrayAsString)));
            }
            return result.toArray(new double[0][]);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setStringArray(String key, String[] value) {
        if ((value == null) || (value.length == 0)) {
            this.keyToValues.remove(key);
        } else {
            // On reading, an element spelled exactly null comes back as a Java null through
            // preserveNullValues.
            this.setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
        }
    }

    @Override
    public String[] getStringArray(String key, String[] defaultValue) {
        try {
            // For an absent key, getArray calls trim on null; the resulting NullPointerException
            // makes this return defaultValue.
            return this.getArrayForKey(key);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setDoubleArray(String key, double[] value) {
        if ((value == null) || (value.length == 0)) {
            this.keyToValues.remove(key);
        } else {
            this.setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
        }
    }

    @Override
    public void setIntArray(String key, int[] value) {
        if ((value == null) || (value.length == 0)) {
            this.keyToValues.remove(key);
        } else {
            this.setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
        }
    }

    @Override
    public void setLongArray(String key, long[] value) {
        if ((value == null) || (value.length == 0)) {
            this.keyToValues.remove(key);
        } else {
            this.setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
        }
    }

    @Override
    public void setFloatArray(String key, float[] value) {
        if ((value == null) || (value.length == 0)) {
            this.keyToValues.remove(key);
        } else {
            this.setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
        }
    }

    private void setArray(String key, String arrayValue) {
        // Every array setter ends here; getArray strips this one pair of brackets again on read.
        this.keyToValues.put(key, new StringBuilder("[").append(arrayValue).append("]").toString());
    }

    /**
     * Arrays are written in the format
     *
     * [element1, element2, ...]
     */
    @Override
    public void setBooleanArray(String key, boolean[] value) {
        if ((value == null) || (value.length == 0)) {
            this.keyToValues.remove(key);
        } else {
            this.setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
        }
    }

    @Override
    public double[] getDoubleArray(String key, double[] defaultValue) {
        try {
            final String[] resultAsArray = this.getArrayForKey(key);
            return PrimitiveUtils.parseDoubleArray(resultAsArray);
        } catch (final Exception e) {
            return defaultValue;
        }

    }

    @Override
    public int[] getIntArray(String key, int[] defaultValue) {
        try {
            final String[] resultAsArray = this.getArrayForKey(key);
            return PrimitiveUtils.parseIntegerArray(resultAsArray);
        } catch (final Exception e) {
            return defaultValue;
        }

    }

    @Override
    public long[] getLongArray(String key, long[] defaultValue) {
        try {
            final String[] resultAsArray = this.getArrayForKey(key);
            return PrimitiveUtils.parseLongArray(resultAsArray);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    @Override
    public float[] getFloatArray(String key, float[] defaultValue) {
        try {
            final String[] resultAsArray = this.getArrayForKey(key);
            return PrimitiveUtils.parseFloatArray(resultAsArray);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    /**
     * An absent key passes null to getArray, which throws; every caller catches that and returns
     * its default.
     */
    private String[] getArrayForKey(String key) {

        final String value = this.keyToValues.get(key);
        return this.getArray(value);

    }

    private String[] getArray(String value) {
        // Whitespace is trimmed first so that a hand-edited value such as " [a, b] " still has its
        // brackets found.
        value = StringUtils.trimStartAndEnd("[", "]", value.trim());
        // When nothing is left once the brackets are stripped, the result is an empty array, not
        // one empty element.
        if (value.isEmpty()) {
            return new String[0];
        } else {
            final String[] result = StringUtils.split(SEPARATOR, value);
            // Runs after the split, so only an element that is exactly null becomes a Java null;
            // text such as "nullable" stays as it is.
            this.preserveNullValues(result);
            return result;
        }
    }

    @Override
    public boolean[] getBooleanArray(String key, boolean[] defaultValue) {

        if (this.keyToValues.containsKey(key)) {
            try {

                final String[] resultAsArray = this.getArrayForKey(key);
                // Every element has to pass the true/false check, and one failure makes the whole
                // result the default rather than a partly parsed array. A null element, from the
                // word null, makes s.trim() throw, which also gives the default.
                for (final String s : resultAsArray) {
                    if (!StringUtils.containsAnyIgnoreCase(s.trim(), "true", "false")) {
                        return defaultValue;
                    }
                }

                return PrimitiveUtils.parseBooleanArray(resultAsArray);

            } catch (final Exception e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    private void preserveNullValues(String[] result) {
        for (int i = 0; i < result.length; i++) {
            if (result[i].equals("null")) {
                result[i] = null;
            }
        }

    }

    @Override
    public Iterator<Map.Entry<String,String>> iterator() {
        // A live view in the order save uses, not a copy; setValue on an entry changes this
        // section.
        return this.keyToValues.entrySet().iterator();
    }

    /**
     * A live view of the keys, unlike getKeys, which returns a copy.
     */
    public Iterator<String> keyIterator() {
        return this.keyToValues.keySet().iterator();
    }

    public void save(Writer writer) {
        try {
            // Writes each entry as one "key = value" line in map order. Nothing here writes the
            // blank line that load treats as the end of a section, and the writer is neither
            // flushed nor closed.
            for (final String each : this.keyToValues.keySet()) {
                writer.write(each + ASSIGNMENT_SEPARATOR + this.keyToValues.get(each) + "\n");
            }
        } catch (final IOException ex) {
            // An IOException ends the loop at the failing entry and is logged rather than thrown.
            Log.error("Unable to persist options: ", ex);
        }
    }

    public void load(Reader reader) {
        final BufferedReader bufferedReader;
        // Reusing a BufferedReader that was passed in matters: load stops at a blank line, and the
        // caller can go on reading the next section from the same reader.
        if (reader instanceof BufferedReader) {
            bufferedReader = (BufferedReader) reader;
        } else {
            bufferedReader = new BufferedReader(reader);
        }
        try {
            String line;

            // A blank line ends the section
            while ((line = bufferedReader.readLine()) != null) {
                // A whitespace-only line also counts as blank, and the method returns without
                // reading further.
                if (line.trim().isEmpty()) {
                    return;
                } else if (line.startsWith("#")) {
                    continue;
                }

                // Limit 2 keeps any later " = " inside the value: "a = b = c" gives key "a" and
                // value "b = c". A line without " = " is split at its first "=", as in "a=b"
                // written by hand, and a line with no "=" at all is skipped.
                final String[] split = line.split(line.contains(ASSIGNMENT_SEPARATOR) ? ASSIGNMENT_SEPARATOR : "=", 2);
                if (split.length < 2) {
                    continue;
                }
                // Keys are stored exactly as split, without trimming, and the value goes through
                // trimCommentAway. The map is not cleared first, so an existing key is overwritten
                // and keys absent from the input stay.
                this.keyToValues.put(split[0], StringUtils.trimCommentAway(split[1]));
            }
        } catch (final Exception ex) {
            // Entries read before the failure stay in the map.
            Log.error("Failed to load options from reader", ex);
        }
    }

    @Override
    public Set<String> getKeys() {
        // A copy in insertion order, so the caller may change it without affecting this section.
        return new LinkedHashSet<String>(this.keyToValues.keySet());
    }

    @Override
    public void loadFromStringRepresentation(String representation) {
        // Follows load's rules, so reading stops at the first blank line of the text.
        final BufferedReader reader = new BufferedReader(new StringReader(representation));
        this.load(reader);
    }

    @Override
    public boolean isSet(String key) {
        return this.keyToValues.containsKey(key);
    }

    @Override
    public boolean remove(String key) {
        // Returns whether the key was present; removing an absent key gives false and leaves the
        // map unchanged.
        if (this.keyToValues.containsKey(key)) {
            this.keyToValues.remove(key);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean equivalent(PrimitiveDictionary other) {
        // A TypedOptionsSection is also an OptionsSection, so from this side such an argument is
        // compared by its string map alone. Map.equals ignores insertion order.
        boolean same = other instanceof OptionsSection;
        if (same) {
            final OptionsSection options = (OptionsSection) other;
            same = this.keyToValues.equals(options.keyToValues);
        }
        return same;
    }


}
