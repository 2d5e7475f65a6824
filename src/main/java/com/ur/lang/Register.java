package com.ur.lang;

import java.util.HashSet;
import java.util.Set;

/**
 * Per-thread registry of object pairs, compared by identity. It is shared by every instance on a thread, so a
 * hashCode() that calls back into reflectHashCode for an object being hashed finds it registered and stops.
 */
class Register
{
	private static final ThreadLocal<Set<Pair>> REGISTRY = new ThreadLocal<Set<Pair>>()
	{
		@Override
		protected Set<Pair> initialValue()
		{
			return new HashSet<Pair>();
		}
	};

	boolean isRegistered(final Object left, final Object right)
	{
		return REGISTRY.get().contains(new Pair(left, right));
	}

	void register(final Object left, final Object right)
	{
		REGISTRY.get().add(new Pair(left, right));
	}

	void unregister(final Object left, final Object right)
	{
		REGISTRY.get().remove(new Pair(left, right));
	}

	private static final class Pair
	{
		private final Object left;

		private final Object right;

		Pair(final Object left, final Object right)
		{
			this.left = left;
			this.right = right;
		}

		@Override
		public boolean equals(final Object other)
		{
			return other instanceof Pair && ((Pair) other).left == left && ((Pair) other).right == right;
		}

		@Override
		public int hashCode()
		{
			return 31 * System.identityHashCode(left) + System.identityHashCode(right);
		}
	}
}
