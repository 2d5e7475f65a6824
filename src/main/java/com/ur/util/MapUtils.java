/*
 * Filters maps with predicates. removeMatching deletes accepted entries from the given map in
 * place and returns that same map. filter copies accepted entries into a new map of the same
 * class. MapPredicate lets a filter be written against key and value.
 */
package com.ur.util;

import java.util.Iterator;
import java.util.Map;

public class MapUtils
{
	// Filter support
	public static <S,T,M extends Map<S, T>> M removeMatching(M map, Predicate<Map.Entry<S, T>> filter)
	{
		Iterator<Map.Entry<S, T>> entryIterator = map.entrySet().iterator();
		while(entryIterator.hasNext())
		{
			Map.Entry<S, T> each = entryIterator.next();
			// Removing through the iterator avoids ConcurrentModificationException during the
			// loop.
			if(filter.test(each))
				entryIterator.remove();
		}
		return map;
	}
	public static abstract class MapPredicate<S, T> implements Predicate<Map.Entry<S, T>>
	{
		public boolean test(Map.Entry<S, T> t)
		{
			return this.test(t.getKey(), t.getValue());
		}
		public abstract boolean test(S key, T value);
	}
	public static class AllowAll<S, T> extends MapPredicate<S, T>
	{
		public boolean test(S key, T value)
		{
			return true;
		}
	}
	public static class AllowNone<S, T> extends MapPredicate<S, T>
	{
		public boolean test(S key, T value)
		{
			return false;
		}
	}
	public static <S, T, M extends Map<S, T>>  M filter(M map, Predicate<Map.Entry<S, T>> filter)
	{
		M result = null;
		try
		{
			// Needs a public no-argument constructor on the map's class; if the map cannot be
			// created, filter returns null and the input map is left untouched.
			result = (M) map.getClass().getConstructor().newInstance();
		}catch(Exception e)
		{
			return null;
		}
		for(Map.Entry<S, T> each : map.entrySet())
			if(filter.test(each))
				result.put(each.getKey(), each.getValue());
		return result;
	}
}
