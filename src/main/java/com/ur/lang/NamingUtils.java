package com.ur.lang;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NamingUtils
{
	/**
	 * The Java reserved words and literals, which no name may take.
	 */
	public static final Set<String> RESERVED_NAMES = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
			"abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const", "continue",
			"default", "do", "double", "else", "enum", "extends", "final", "finally", "float", "for", "goto", "if",
			"implements", "import", "instanceof", "int", "interface", "long", "native", "new", "package", "private",
			"protected", "public", "return", "short", "static", "strictfp", "super", "switch", "synchronized", "this",
			"throw", "throws", "transient", "try", "void", "volatile", "while", "true", "false", "null")));

	public static boolean isReservedName(final String name)
	{
		return RESERVED_NAMES.contains(name);
	}

	public static String truncateName(final String name, final int maximumLength)
	{
		return (name.length() > maximumLength) ? name.substring(0, maximumLength) : name;
	}

	/**
	 * Characters a Java identifier cannot hold become '_', and so does a first character that cannot start an
	 * identifier, so the name never grows longer. For example, "2nd axis" gives "_nd_axis".
	 */
	public static String convertToJavaValidName(final String name)
	{
		final StringBuilder result = new StringBuilder(name.length());
		for (final char each : name.toCharArray())
		{
			result.append(Character.isJavaIdentifierPart(each) ? each : '_');
		}
		if (result.length() > 0 && !Character.isJavaIdentifierStart(result.charAt(0)))
		{
			result.setCharAt(0, '_');
		}
		return result.toString();
	}

	/**
	 * Returns the name itself when it is unused, else the name with the smallest free "_n" suffix, the base cut
	 * so that the whole stays within maximumLength. For example, "axis" with "axis" and "axis_1" used gives
	 * "axis_2".
	 */
	public static String createUniqueName(final String validName, final Set<String> usedNames,
			final int maximumLength)
	{
		String result = validName;
		for (int i = 1; usedNames.contains(result); i++)
		{
			final String suffix = "_" + i;
			result = truncateName(validName, Math.max(0, maximumLength - suffix.length())) + suffix;
		}
		return result;
	}

	/**
	 * A valid name has 1 to maximumLength characters, is a Java identifier and is not reserved.
	 */
	public static boolean isNameValid(final String name, final int maximumLength)
	{
		if (name == null || name.isEmpty() || name.length() > maximumLength || isReservedName(name))
		{
			return false;
		}
		if (!Character.isJavaIdentifierStart(name.charAt(0)))
		{
			return false;
		}
		for (final char each : name.toCharArray())
		{
			if (!Character.isJavaIdentifierPart(each))
			{
				return false;
			}
		}
		return true;
	}
}
