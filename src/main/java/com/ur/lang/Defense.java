package com.ur.lang;

/**
 * Argument checks that throw {@link IllegalArgumentException} with the given message.
 */
public class Defense
{
	public static void notNull(final Object value, final String message)
	{
		isCondition(value != null, message);
	}

	public static void isCondition(final boolean condition, final String message)
	{
		if (!condition)
		{
			throw new IllegalArgumentException(message);
		}
	}
}
