/*
 * Combines predicates with logical OR, stopping at the first one in insertion order that accepts.
 */
package com.ur.util;

import java.util.ArrayList;
import java.util.List;

public class Disjunction<T> implements Predicate<T>
{
	private final List<Predicate<T>> disjuncts = new ArrayList<Predicate<T>>();
	// Implementation
	public boolean test(T t)
	{
		for(Predicate<T> each : disjuncts)
			if(each.test(t))
				return true;
		// No predicate accepted, so an empty disjunction rejects everything.
		return false;
	}
	public void addFilter(Predicate<T> filter)
	{
		disjuncts.add(filter);
	}
	public String toString()
	{
		return "[Or: "+this.disjuncts+"]";
	}
}
