/*
 * Computes the current privilege level as the earliest-declared enum constant that any owner has
 * set as a maximum, and tells listeners when it moves. Restrictions sit in a TreeMap from level to
 * owner list. The map is seeded with the last constant, held by a null sentinel that
 * removeRestrictions can never remove, so getLevel always has a key. Restriction changes and
 * listener registration synchronize on this object. A separate class-keyed map stores write-once
 * property collections.
 */
package com.ur.security;

import com.ur.lang.Defense;
import com.ur.util.event.Subscription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class PrivilegeImpl<L extends Enum<L>> implements Privilege<L> {
	// The owner may be null
	private final SortedMap<L, List<Object>> maximumRestrictions;
	/**
	 * Guarded by this object's monitor; notifyLevelChange walks it from inside the synchronized
	 * mutators.
	 */
	private final List<PrivilegeLevelChangeListener<L>> listeners;
	private final Map<Object, Object> properties = new HashMap<Object, Object>();

	public PrivilegeImpl(final Class<L> levelType) {
		Defense.notNull(levelType, "Privilege level type cannot be null.");
		// getEnumConstants returns null for a class that is not an enum; both that and an empty
		// enum are rejected.
		final L[] levels = levelType.getEnumConstants();
		if (levels == null || levels.length == 0) {
			throw new IllegalArgumentException(
					"At least one privilege mode is required.");
		}

		maximumRestrictions = new TreeMap<L, List<Object>>();
		// removeRestrictions rejects a null owner, so this null entry keeps the last level's list
		// from ever emptying.
		final List<Object> sentinelOwnerSet = new ArrayList<Object>();
		sentinelOwnerSet.add(null);
		final L lastLevel = levels[levels.length - 1];
		maximumRestrictions.put(lastLevel, sentinelOwnerSet);
		listeners = new ArrayList<PrivilegeLevelChangeListener<L>>();
	}

	public synchronized L getLevel() {
		// A TreeMap orders enum keys by declaration order. Example with three constants: the
		// sentinel sits on the third, and one owner capping at the second makes the level the
		// second.
		return maximumRestrictions.firstKey();
	}

	public synchronized void addMaximumRestriction(
			final Object restrictionOwner, final L maximalLevel) {
		Defense.notNull(restrictionOwner, "Restriction owner cannot be null.");
		Defense.notNull(maximalLevel, "Supplied level cannot be null.");

		final L oldLevel = getLevel();

		// One owner may hold caps at several levels; each is kept until removeRestrictions clears
		// all of them.
		List<Object> owners = maximumRestrictions.get(maximalLevel);
		if (owners == null) {
			owners = new ArrayList<Object>();
			maximumRestrictions.put(maximalLevel, owners);
		}

		if (!owners.contains(restrictionOwner)) {
			owners.add(restrictionOwner);
		}

		final L newLevel = getLevel();
		// Listeners hear only when the lowest held level moves; a cap above the current level
		// notifies nobody.
		notifyLevelChange(oldLevel, newLevel);
	}

	public synchronized void removeRestrictions(
			final Object restrictionOwner) {
		Defense.notNull(restrictionOwner, "Restriction owner cannot be null.");
		final L oldLevel = getLevel();

		final Iterator<L> levelIterator = maximumRestrictions.keySet()
				.iterator();
		while (levelIterator.hasNext()) {
			final L each = levelIterator.next();
			final List<Object> owners = maximumRestrictions.get(each);
			// The owner is removed from every level, and levels left empty are dropped.
			if (owners.contains(restrictionOwner)) {
				owners.remove(restrictionOwner);
				if (owners.isEmpty()) {
					levelIterator.remove();
				}
			}
		}

		final L newLevel = getLevel();
		notifyLevelChange(oldLevel, newLevel);
	}

	public <T> T get(final Class<T> key) {
		final Collection<T> values = getCollection(key);
		// Throws when the stored collection has more than one element and returns null when
		// nothing is stored.
		if (values.size() > 1) {
			throw new IllegalStateException("Multiple values were stored");
		} else if (values.size() == 1) {
			return values.iterator().next();
		} else {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public <T> Collection<T> getCollection(final Class<T> key) {
		// Unchecked cast: element types match only when a key is read with the same class it was
		// set with.
		Collection<T> result = (Collection<T>) properties.get(key);
		if (result == null) {
			result = Collections.emptyList();
		}
		return result;
	}

	protected <T> void set(final Class<T> key, final T value) {
		// A null value becomes a one-element collection holding null, so get returns null yet the
		// key can no longer be set.
		setCollection(key, Collections.singleton(value));
	}

	protected <T> void setCollection(final Class<T> key, final Collection<T> value) {
		// Write-once: a second set for the same key throws, even with an equal value, while a null
		// collection stores nothing and leaves the key settable.
		if (properties.get(key) != null) {
			throw new IllegalStateException("Stored value cannot be modified");
		}
		if (value != null) {
			// The copy wrapped as unmodifiable hides later changes to the caller's collection and
			// blocks changes through getCollection.
			properties.put(key,
					Collections.unmodifiableCollection(new ArrayList<T>(value)));
		}
	}

	public synchronized Subscription addLevelChangeListener(final PrivilegeLevelChangeListener<L> listener) {
		// Registering a listener twice keeps one entry; the returned Subscription removes it under
		// the same lock, and disposing twice does nothing more.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		
		return new Subscription() {
			@Override
			public void dispose() {
				synchronized (PrivilegeImpl.this) {
					listeners.remove(listener);
				}
			}
		};
	}

	private void notifyLevelChange(final L oldLevel, final L newLevel) {
		// Enum constants are singletons, so identity comparison is value comparison here.
		if (oldLevel != newLevel) {
			for (final PrivilegeLevelChangeListener<L> each : listeners) {
				each.levelChanged(oldLevel, newLevel);
			}
		}
	}
}
