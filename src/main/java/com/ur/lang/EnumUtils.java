/*
 * Looks up enum constants by name and maps them to parts of a ';'-separated resource string, where
 * each part's position follows the constant's declaration order.
 */
package com.ur.lang;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class EnumUtils
{
    /**
     * Matches names ignoring case and returns the first match in declaration order; a null or
     * unknown argument yields null.
     */
    public static <T extends Enum<T>> T getEnum(final Class<T> enumType,
                                                  final String argument)
    {
        for (final T each : enumType.getEnumConstants())
        {
            if (each.name()
                    .equalsIgnoreCase(argument))
            {
                return each;
            }
        }
        return null;
    }

    /**
     * Splits a ';'-separated resource value and maps each enum constant, in declaration order, to its part. The
     * number of parts must match the number of enum constants.
     */
    public static <X extends Enum<X>> Map<X, String> createEnumResourceValueMap(final Class<X> c, final String resourceValue) {
        final Map<X, String> map = new EnumMap<X, String>(c);
        final EnumSet<X> allEnums = EnumSet.allOf(c);
        // String.split drops trailing empty parts, so "a;b;" gives two parts and fails the size
        // check for a three-constant enum.
        final String[] allValues = resourceValue.split(";");
        if ( allEnums.size() != allValues.length ) {
            throw new RuntimeException("Invalid resource values. Lookup for " + c.getSimpleName()
                    + " should have " + allEnums.size() + " values but has " + allValues.length);
        }
        int i = 0;
        for ( X e : allEnums ) {
            map.put(e, allValues[i++]);
        }
        return map;
    }

	/**
	 * Picks the part at the constant's ordinal, so ordinal 1 of "x;y;z" gives "y"; too few parts
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getEnumResourceValue(Enum e, String resourceValue) {
		return resourceValue.split( ";" )[e.ordinal()];
	}
}
