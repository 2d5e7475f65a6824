/*
 * Keeps a process-wide registry of listeners keyed by owner and interface type, and delivers
 * events by passing each matching listener to a caller-supplied NotificationStrategy. Owners are
 * held weakly; a null owner is replaced by a shared master key, and entries whose owner has been
 * collected are dropped during the next notify. Delivery for a type is skipped while that type is
 * vetoed, or while the entry's Condition returns false. Caught listener exceptions are handed, on
 * a new thread, to the registered error handlers.
 */
package com.ur.util.event;

import com.ur.lang.Defense;
import com.ur.lang.EqualsUtil;
import com.ur.util.logging.Log;
import com.ur.util.logging.LogTime;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventNotificationService {

	public interface Condition {
		boolean shouldNotify();
	}

	private static final Condition ALWAYS_NOTIFY = new Condition() {
		public boolean shouldNotify() {
			return true;
		};
		
		public String toString() {
			return "ALWAYS NOTIFY";
		}
	};
	
	/**
	 * Replaces a null owner. As a strong static reference it is never collected, so ownerless
	 * listeners stay registered until unregistered.
	 */
	private static final Object masterKey = new Object();

	private static final List<Thread.UncaughtExceptionHandler> errorHandlers = Collections.synchronizedList(new ArrayList<Thread.UncaughtExceptionHandler>());

	/**
	 * Copy-on-write lists let notify iterate without locking and remove entries mid-loop. Each
	 * loop walks a snapshot, so changes made during a notification apply from the next one.
	 */
	private static final List<Broadcaster> listeners = new CopyOnWriteArrayList<Broadcaster>();
	private static final List<Class<?>> vetoedTypes = new CopyOnWriteArrayList<Class<?>>();
	
	private EventNotificationService() {
	}

	public static <T> void register(Object owner, Class<T> type, T listener) {
		register(owner, type, listener, ALWAYS_NOTIFY);
	}
	
	/**
	 * The duplicate check compares owner, type and listener by equality. Registering the same
	 * triple again returns early, even when the Condition differs.
	 */
	public static synchronized <T> void register(Object owner, Class<T> type, T listener, Condition when) {
		Defense.notNull(type, "Type must be specified");
		for(Broadcaster each : listeners) {
			if(each.contains(owner, type, listener)) {
				return;
			}
		}
		Log.trace("Adding listener: " + listener.getClass());
		when = when == null ? ALWAYS_NOTIFY : when;
		listeners.add(new Broadcaster(owner, type, listener, when));
	}

	/**
	 * Matches the listener by identity and removes every entry holding it, whatever its owner or
	 * type.
	 */
	public static synchronized void unregister(Object listener) {
		for(Broadcaster each : listeners) {
			if(each.getListener() == listener) {
				listeners.remove(each);
			}
		}
	}

	/**
	 * Compares the stored owner by identity. An entry registered with a null owner stores the
	 * master key, so passing null here does not match it.
	 */
	public static synchronized void unregister(Object owner, Class<?> type) {
		for(Broadcaster each : listeners) {
			if(each.hasTypeAndOwner(owner, type)) {
				listeners.remove(each);
			}
		}
	}
	
	public static <T> void notify(Class<T> type, NotificationStrategy<T> notificationHandler) {
		notify(type, notificationHandler, true);
	}
	
	/**
	 * With catchExceptions false, a listener exception propagates out of this loop and the
	 * remaining entries are not notified.
	 */
	public static <T> void notify(Class<T> type, NotificationStrategy<T> notificationHandler, boolean catchExceptions) {
		for(Broadcaster each : listeners) {
			// An owner cleared by the garbage collector means the entry is removed here instead of
			// being notified.
			if(each.owner.get() == null) {
				listeners.remove(each);
			}
			else {
				each.notify(type, notificationHandler, catchExceptions);
			}
		}
	}

	public static void addErrorHandler(Thread.UncaughtExceptionHandler handler) {
		errorHandlers.add(handler);
	}

	public static void removeErrorHandler(Thread.UncaughtExceptionHandler handler) {
		errorHandlers.remove(handler);
	}
	
	public static int errorHandlerCount() {
		return errorHandlers.size();
	}
	
	public static int listenerCount() {
		return listeners.size();
	}
	
	/**
	 * Counts entries per registered type; for example, two listeners for one type and one for
	 * another give a map with the values 2 and 1.
	 */
	public static String smartInfo() {
		Map<Class, Integer> counts = new HashMap<Class, Integer>();
		for(Broadcaster b : listeners) {
			if(!counts.containsKey(b.type)) {
				counts.put(b.type, 0);
			}
			counts.put(b.type, counts.get(b.type)+1);
		}
		return counts.toString();
	}
	
	public static String dumpListeners() {
		return listeners.toString();
	}
	
	public static void testingClearAll() {
		listeners.clear();
		errorHandlers.clear();
	}

	private static class Broadcaster {

		private final WeakReference<?> owner;
		private final Class<?> type;
		private final Object listener;
		private final Condition when;

		public Broadcaster(Object owner, Class<?> type, Object listener, Condition when) {
			this.owner = new WeakReference<Object>(ensureOwner(owner));
			this.type = type;
			this.listener = listener;
			this.when = when;
		}

		private Object ensureOwner(Object owner) {
			return owner == null ? masterKey : owner;
		}

		public <T> boolean contains(Object owner, Class<T> type, T listener) {
			if(EqualsUtil.equals(this.owner.get(), ensureOwner(owner))) {
				if(EqualsUtil.equals(this.type, type)) {
					if(EqualsUtil.equals(this.listener, listener)) {
						return true;
					}
				}
			}
			return false;
		}

		public <T> void notify(Class<T> type, NotificationStrategy<T> notificationHandler, boolean catchExceptions) {
			// The type match is exact Class identity, so a listener registered for a supertype is
			// not notified for a subtype.
			if(this.type == type) {
				if(!EventNotificationService.vetoedTypes.contains(type)) {
					if(when.shouldNotify()) {
						doNotification(notificationHandler, catchExceptions);
					}
				}
			}
		}

		public <T> void notify(Class<T> type, NotificationStrategy<T> notificationHandler) {
			notify(type, notificationHandler, true);
		}
		
		private <T> void doNotification(NotificationStrategy<T> notificationHandler, boolean catchExceptions) {
			// The same name is given to startLog and stopLog so the two calls pair up for one
			// measurement.
			String name = "EventNotificationService.notify(" + listener.getClass().getName() + ")";
			if(catchExceptions) {
				LogTime.startLog(name);
				try {
					notificationHandler.notify(this.<T>getListener());
				}
				catch(Exception e) {
					informOfErrorReceived(e);
				}
				finally {
					LogTime.stopLog(name, 25L);
				}
			}
			else {
				// In this branch stopLog is skipped when the handler throws, because there is no
				// finally.
				LogTime.startLog(name);
				notificationHandler.notify(this.<T>getListener());
				LogTime.stopLog(name, 25L);
			}
		}

		private void informOfErrorReceived(final Exception e) {
			final Thread currentThread = Thread.currentThread();

			Runnable onThread = new Runnable() {
				public void run() {
					// A copy, so handlers added or removed meanwhile do not disturb the loop.
					for(Thread.UncaughtExceptionHandler each : new ArrayList<Thread.UncaughtExceptionHandler>(errorHandlers)) {
						each.uncaughtException(currentThread, e);
					}
				}
			};

			// Handlers run on a fresh thread so that they do not delay the rest of the
			// notification; currentThread, captured above, is the thread on which the listener
			// failed.
			new Thread(onThread).start();
		}
		
		public <T> T getListener() {
			return (T) listener;
		}
		
		protected boolean hasTypeAndOwner(Object owner, Class<?> type) {
			if(this.owner.get() == owner) {
				if(this.type.equals(type)) {
					return true;
				}
			}
			return false;
		}
		
		public String toString() {
			if(owner.get() == null) {
				return "***ListenerNode: Should be garbage collected***\n\n";
			}
			return "ListenerNode:\n\tOwner:     " + (owner.get() == masterKey ? "No owner" : owner.get())
					+ "\n\tType:      " + type
					+ "\n\tListener:  " + listener.toString()
					+ "\n\tCondition: " + when
					+ "\n\n";
		}
	}

	public static <T> void addVeto(Class<T> type) {
		if(!vetoedTypes.contains(type)) {
			vetoedTypes.add(type);
		}
	}
	
	public static <T> void removeVeto(Class<T> type) {
		vetoedTypes.remove(type);
	}

}
