/*
 * Callback receiving the old and new privilege level when the level changes.
 */
package com.ur.security;

public interface PrivilegeLevelChangeListener<L> {
	void levelChanged(L oldLevel, L newLevel);
}
