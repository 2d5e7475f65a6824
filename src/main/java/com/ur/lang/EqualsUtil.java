package com.ur.lang;

public class EqualsUtil
{
	/**
	 * Null-safe equality: two nulls are equal, and null never equals a non-null value.
	 */
	public static boolean equals(final Object first, final Object second)
	{
		return (first == null) ? (second == null) : first.equals(second);
	}
}
