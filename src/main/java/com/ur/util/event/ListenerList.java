/*
 * Holds listeners as a singly linked chain that ends in a null-object node, with the newest
 * listener at the head. Add, remove and clear are synchronized and replace the head. Notify reads
 * the current head without locking and walks the chain recursively, calling the handler for each
 * listener in reverse order of addition.
 */
package com.ur.util.event;

import com.ur.lang.EqualsUtil;

public class ListenerList<T> {

	private ListenerNode<T> NULL_NODE = new NullNode<T>();
	private ListenerNode<T> listeners = NULL_NODE;

	public synchronized void add(T listener) {
		// Listeners equal to one already present are ignored, so each appears at most once.
		if(!listeners.contains(listener)) {
			listeners = new ListenerLink<T>(listeners, listener);
		}
	}

	public synchronized void remove(T listener) {
		listeners = listeners.remove(listener);
	}

	public synchronized void clear() {
		listeners = NULL_NODE;
	}
	
	public void notify(NotificationStrategy<T> handler) {
		listeners.handle(handler);
	}

	private static interface ListenerNode<S> {
		public boolean contains(S listener);
		public ListenerNode<S> remove(S listener);
		public void handle(NotificationStrategy<S> handler);
	}

	private static class NullNode<S> implements ListenerNode<S> {

		@Override
		public boolean contains(S listener) {
			return false;
		}

		@Override
		public ListenerNode<S> remove(S listener) {
			return this;
		}

		@Override
		public void handle(NotificationStrategy<S> handler) { }

	}

	private static class ListenerLink<S> implements ListenerNode<S> {

		private ListenerNode<S> next;
		private final S listener;

		public ListenerLink(ListenerNode<S> next, S listener) {
			this.next = next;
			this.listener = listener;
		}

		@Override
		public boolean contains(S listener) {
			if(EqualsUtil.equals(this.listener, listener)) {
				return true;
			}
			return next.contains(listener);
		}

		@Override
		public ListenerNode<S> remove(S listener) {
			if(EqualsUtil.equals(this.listener, listener)) {
				return next;
			}
			// Relinks each node as the recursion unwinds. Only the first equal listener is
			// removed, and a missing one leaves the chain unchanged.
			next = next.remove(listener);
			return this;
		}
		
		@Override
		public void handle(NotificationStrategy<S> handler) {
			// The handler is called before recursing, so an exception from it stops delivery to
			// the rest of the chain.
			handler.notify(this.listener);
			next.handle(handler);
		}
	}

}
