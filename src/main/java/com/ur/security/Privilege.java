package com.ur.security;

import com.ur.util.event.Subscription;

import java.util.Collection;

/**
 * A privilege level that owners can restrict, and values stored with it.
 */
public interface Privilege<L extends Enum<L>> {
	L getLevel();

	void addMaximumRestriction(Object restrictionOwner, L maximalLevel);

	void removeRestrictions(Object restrictionOwner);

	<T> T get(Class<T> key);

	<T> Collection<T> getCollection(Class<T> key);

	Subscription addLevelChangeListener(PrivilegeLevelChangeListener<L> listener);
}
