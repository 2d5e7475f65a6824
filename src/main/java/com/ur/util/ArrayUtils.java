/*
 * Static helpers for arrays and sized values: an emptiness test, a membership test by reference, a
 * length lookup across collections, strings and every array kind, and a filter that keeps the
 * elements that are instances of a class.
 */
package com.ur.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArrayUtils
{
	public static boolean isNullOrEmpty(Object[] listOfItems)
	{
		if(listOfItems == null || listOfItems.length == 0)
			return true;
		return false;
	}
	public static boolean contains(Object anItem, Object[] listOfItems)
	{
		// Matches with == rather than equals, so an equal but distinct String is not found. A null
		// array throws NullPointerException.
		for(Object each : listOfItems)
			if(anItem == each)
				return true;
		return false;
	}
	/**
	 * Returns -1 for null, which fails every instanceof test, and for any unlisted type, so
	 * callers must check for it before using the result as a length.
	 */
	public static int sizeOf(Object instance)
	{
		if(instance instanceof Collection<?>)
			return ((Collection<?>)instance).size();
		else if(instance instanceof String)
			return ((String)instance).length();
		else if(instance instanceof Object[])
			return ((Object[])instance).length;
		else if(instance instanceof double[])
			return ((double[])instance).length;
		else if(instance instanceof float[])
			return ((float[])instance).length;
		else if(instance instanceof long[])
			return ((long[])instance).length;
		else if(instance instanceof int[])
			return ((int[])instance).length;
		else if(instance instanceof byte[])
			return ((byte[])instance).length;
		else if(instance instanceof short[])
			return ((short[])instance).length;
		else if(instance instanceof char[])
			return ((char[])instance).length;
		else if(instance instanceof boolean[])
			return ((boolean[])instance).length;
		else
			return -1;// TODO throw exception?
	}
	public static <T> List<T> filter(Object[] selectedValues, Class<T> type)
	{
		List<T> result = new ArrayList<T>();
		for(Object each : selectedValues)
			if(type.isInstance(each))
				result.add((T)each);
		return result;
	}
}
