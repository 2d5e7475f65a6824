package com.ur.util.event;

public interface Subscription {

	/**
	 * A subscription that has nothing to dispose.
	 */
	Subscription NULL = new Subscription() {
		@Override
		public void dispose() {
		}
	};

	void dispose();
}
