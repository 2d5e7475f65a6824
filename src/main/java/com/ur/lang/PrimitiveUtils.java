/*
 * Converts trimmed strings into primitives: one lenient double parser and strict per-element array
 * parsers.
 */
package com.ur.lang;

/**
 * Parsing of primitives and primitive arrays. The array parsers trim each element and throw on a null or
 * unparsable one.
 */
public class PrimitiveUtils
{
	/**
	 * Falls back to the default on any failure, including a null value (trim throws) and text like
	 * "abc"; " 2.5 " gives 2.5.
	 */
	public static double parseDouble(final String value, final double defaultValue)
	{
		try
		{
			return Double.parseDouble(value.trim());
		} catch (Exception e)
		{
			return defaultValue;
		}
	}

	public static double[] parseDoubleArray(final String[] values)
	{
		// The result keeps the input's length and order, and an empty input gives an empty array.
		// One bad element throws NumberFormatException, or NullPointerException when it is null,
		// and no partial result is returned.
		final double[] result = new double[values.length];
		for (int i = 0; i < values.length; i++)
		{
			result[i] = Double.parseDouble(values[i].trim());
		}
		return result;
	}

	public static float[] parseFloatArray(final String[] values)
	{
		final float[] result = new float[values.length];
		for (int i = 0; i < values.length; i++)
		{
			result[i] = Float.parseFloat(values[i].trim());
		}
		return result;
	}

	public static int[] parseIntegerArray(final String[] values)
	{
		final int[] result = new int[values.length];
		for (int i = 0; i < values.length; i++)
		{
			result[i] = Integer.parseInt(values[i].trim());
		}
		return result;
	}

	public static long[] parseLongArray(final String[] values)
	{
		final long[] result = new long[values.length];
		for (int i = 0; i < values.length; i++)
		{
			result[i] = Long.parseLong(values[i].trim());
		}
		return result;
	}

	/**
	 * Only "true" and "false", in any case, are accepted.
	 */
	public static boolean[] parseBooleanArray(final String[] values)
	{
		final boolean[] result = new boolean[values.length];
		for (int i = 0; i < values.length; i++)
		{
			final String value = values[i].trim();
			// Checked first because Boolean.parseBoolean alone turns any other text, such as
			// "yes", into false.
			if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))
			{
				throw new IllegalArgumentException("Not a boolean: " + value);
			}
			result[i] = Boolean.parseBoolean(value);
		}
		return result;
	}
}
