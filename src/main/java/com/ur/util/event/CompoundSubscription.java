/*
 * Groups subscriptions so that one dispose call disposes each of them in insertion order and then
 * empties the group, so a second dispose does nothing unless more were added.
 */
package com.ur.util.event;

import java.util.concurrent.CopyOnWriteArrayList;

public class CompoundSubscription implements Subscription {

	private final CopyOnWriteArrayList<Subscription> subscriptionList = new CopyOnWriteArrayList<Subscription>();
	
	public CompoundSubscription(Subscription... subscriptions) {
		for(Subscription each : subscriptions) {
			subscriptionList.add(each);
		}
	}
	
	public void add(Subscription subscription) {
		subscriptionList.add(subscription);
	}
	
	@Override
	public void dispose() {
		for(Subscription each : subscriptionList) {
			each.dispose();
		}
		subscriptionList.clear();
	}

}
