package com.ur.util;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps, in insertion order, only the added elements that are instances of the given type. Adding anything else
 * returns false and changes nothing.
 */
public class TypeFilteringCollection<S, T> extends AbstractCollection<S>
{
	private final List<S> elements = new ArrayList<S>();
	private final Class<T> type;

	public TypeFilteringCollection(Class<T> type)
	{
		this.type = type;
	}

	@Override
	public boolean add(S element)
	{
		if (!type.isInstance(element))
			return false;
		return elements.add(element);
	}

	@Override
	public Iterator<S> iterator()
	{
		return elements.iterator();
	}

	@Override
	public int size()
	{
		return elements.size();
	}
}
