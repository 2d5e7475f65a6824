package com.ur.lang;

import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;

public class StringUtils
{
	/**
	 * Joins String.valueOf of each item with the separator, so a null item gives "null".
	 */
	public static String joinStringsWith(final String separator, final Object[] items)
	{
		final StringBuilder result = new StringBuilder();
		for (int i = 0; i < items.length; i++)
		{
			if (i > 0)
			{
				result.append(separator);
			}
			result.append(String.valueOf(items[i]));
		}
		return result.toString();
	}

	public static String joinStringsWith(final String separator, final float[] items)
	{
		return joinStringsWith(separator, ArrayUtils.toObject(items));
	}

	public static String joinStringsWith(final String separator, final double[] items)
	{
		return joinStringsWith(separator, ArrayUtils.toObject(items));
	}

	public static String joinStringsWith(final String separator, final int[] items)
	{
		return joinStringsWith(separator, ArrayUtils.toObject(items));
	}

	public static String joinStringsWith(final String separator, final long[] items)
	{
		return joinStringsWith(separator, ArrayUtils.toObject(items));
	}

	public static String joinStringsWith(final String separator, final boolean[] items)
	{
		return joinStringsWith(separator, ArrayUtils.toObject(items));
	}

	public static boolean equalsAny(final String value, final String... candidates)
	{
		for (final String each : candidates)
		{
			if (EqualsUtil.equals(value, each))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean containsAnyIgnoreCase(final String value, final String... parts)
	{
		if (value == null)
		{
			return false;
		}
		final String lowerCaseValue = value.toLowerCase();
		for (final String each : parts)
		{
			if (lowerCaseValue.contains(each.toLowerCase()))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isNullOrOnlyWhitespace(final String value)
	{
		return value == null || value.trim().isEmpty();
	}

	/**
	 * Drops one leading start and one trailing end where present. For example, "[", "]" and "[[1.0], [2.0]]" give
	 * "[1.0], [2.0]".
	 */
	public static String trimStartAndEnd(final String start, final String end, final String value)
	{
		String result = value.startsWith(start) ? value.substring(start.length()) : value;
		if (result.endsWith(end))
		{
			result = result.substring(0, result.length() - end.length());
		}
		return result;
	}

	/**
	 * Splits on the literal separator, keeping empty parts.
	 */
	public static String[] split(final String separator, final String value)
	{
		return value.split(Pattern.quote(separator), -1);
	}

	/**
	 * Cuts a trailing " #..." comment and the whitespace before it. For example, "5 # five" gives "5".
	 */
	public static String trimCommentAway(final String value)
	{
		final int commentStart = value.indexOf(" #");
		if (commentStart < 0)
		{
			return value;
		}
		return value.substring(0, commentStart).replaceAll("\\s+$", "");
	}

	/**
	 * Prepends pad until the value is at least length characters long.
	 */
	public static String padLeftWith(final String value, final String pad, final int length)
	{
		final StringBuilder result = new StringBuilder(value);
		while (result.length() < length)
		{
			result.insert(0, pad);
		}
		return result.toString();
	}
}
