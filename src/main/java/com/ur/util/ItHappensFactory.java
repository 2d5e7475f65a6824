/*
 * Builds a wait condition that holds once any running thread's name starts with the given prefix.
 */
package com.ur.util;

public class ItHappensFactory
{
	public static Waiting.ItHappens threadWithPrefix(final String prefix)
	{
		return new Waiting.ItHappens()
		{
			public boolean itHappened()
			{
				if(Synchronized.getThreadByPrefix(prefix) != null)
					return true;
				return false;
			}
		};
	}
}
