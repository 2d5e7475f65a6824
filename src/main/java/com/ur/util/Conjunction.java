/*
 * Combines predicates with logical AND: test checks each added predicate in insertion order and
 * stops at the first one that fails.
 */
package com.ur.util;

import java.util.ArrayList;
import java.util.List;

public class Conjunction<T> implements Predicate<T>
{
	private final List<Predicate<T>> conjuncts = new ArrayList<Predicate<T>>();
	// Constructors
	public Conjunction(){}
	public Conjunction(Predicate<T>... filters)
	{
		for(Predicate<T> each : filters)
			conjuncts.add(each);
	}
	// Implementation
	public boolean test(T t)
	{
		for(Predicate<T> each : conjuncts)
			if(!each.test(t))
				return false;
        // Reached only when none failed, so an empty conjunction accepts everything.
        return true;
	}
	public void addFilter(Predicate<T> filter)
	{
		conjuncts.add(filter);
	}
	public String toString()
	{
		return "[And: "+this.conjuncts+"]";
	}
}
