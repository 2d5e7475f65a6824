/*
 * Tests a static registry of listeners keyed by listener type. Listeners are registered with an
 * owner and an optional condition and notified by exact type; the tests also cover vetoes, error
 * handlers that run on another thread, pruning of owners that were garbage collected, and the
 * ListenerList and CompoundSubscription helpers. The registry is static, so it is cleared after
 * each test.
 */
package com.ur.util.event;

import static java.util.Arrays.asList;
import static com.ur.util.event.EventNotificationService.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EventNotificationServiceTest {
	interface Hears { void hear(String s); }
	interface Loud extends Hears { }

	final List<String> heard = new CopyOnWriteArrayList<String>();

	/**
	 * Static registrations would otherwise leak into later tests and spoil their counts.
	 */
	@AfterEach
	void clear() {
		testingClearAll();
	}

	static void say(String s) {
		EventNotificationService.notify(Hears.class, l -> l.hear(s));
	}

	@Test
	void visibleComponentHearsUntilUnregistered() {
		JPanel owner = new JPanel();
		// The condition is checked at each notify, so events sent while the panel is hidden are
		// lost.
		register(owner, Hears.class, heard::add, NotifyWhenFactory.isVisible(owner));
		say("a");
		owner.setVisible(false);
		say("b"); // dropped, not queued
		owner.setVisible(true);
		say("c");
		unregister(owner, Hears.class);
		say("d");
		assertEquals(asList("a", "c"), heard);
		// Unregistering by owner and type leaves nothing behind.
		assertEquals(0, listenerCount());
	}

	@Test
	void duplicatesExactTypesOwnersAndVetoes() {
		Object owner = new Object();
		Hears h = heard::add;
		register(owner, Hears.class, h);
		register(owner, Hears.class, h, () -> false); // ignored, first condition kept
		Hears ownerless = s -> heard.add("null:" + s);
		register(null, Hears.class, ownerless);
		register(owner, Loud.class, (Loud) s -> heard.add("loud:" + s));
		// The repeated registration is dropped, so h, ownerless and the Loud listener remain.
		assertEquals(3, listenerCount());
		// Notification goes by exact type, so only the Loud listener hears x.
		EventNotificationService.notify(Loud.class, l -> l.hear("x"), false); // Hears ones are no Loud
		addVeto(Hears.class);
		try {
			// A veto on a type skips its notifications, and the finally block makes sure the veto
			// is lifted.
			say("vetoed");
		} finally {
			removeVeto(Hears.class);
		}
		// Listeners are told in the order they were registered.
		say("a");
		unregister(null, Hears.class); // matches only collected owners
		say("b");
		// Unregistering by listener removes it whatever its owner.
		unregister(ownerless);
		unregister(owner, Hears.class);
		say("c");
		assertEquals(asList("loud:x", "a", "null:a", "b", "null:b"), heard);
		assertEquals(1, listenerCount());
	}

	@Test
	void failuresGoToErrorHandlersOnAnotherThread() throws Exception {
		RuntimeException boom = new RuntimeException("boom");
		// The throwing listener comes first so that the one after it can show that notification
		// goes on.
		register(null, Hears.class, s -> { throw boom; });
		register(null, Hears.class, heard::add);
		CountDownLatch done = new CountDownLatch(1);
		Object[] seen = new Object[3];
		addErrorHandler((t, e) -> {
			seen[0] = t;
			seen[1] = Thread.currentThread();
			seen[2] = e;
			done.countDown();
		});
		say("a");
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The handler is given the notifying thread but runs on a different one.
		assertSame(Thread.currentThread(), seen[0]);
		assertNotSame(Thread.currentThread(), seen[1]);
		assertSame(boom, seen[2]);
		assertEquals(asList("a"), heard); // the next listener was still told
		// With false as the third argument, the failure reaches the caller instead of the
		// handlers.
		assertSame(boom, assertThrows(RuntimeException.class,
				() -> EventNotificationService.notify(Hears.class, l -> l.hear("b"), false)));
	}

	@Test
	void collectedOwnerIsPrunedOnNextNotify() {
		// The registry does not keep the owner alive, so once it is collected a later notify
		// removes its listener.
		register(new Object(), Hears.class, heard::add);
		long end = System.currentTimeMillis() + 5000;
		while(listenerCount() > 0 && System.currentTimeMillis() < end) {
			System.gc();
			say("x");
		}
		assertEquals(0, listenerCount());
	}

	@Test
	void listenerListAndCompoundSubscription() {
		ListenerList<String> list = new ListenerList<String>();
		list.add("a");
		list.add("b");
		// An equal element is ignored, and notify runs from the newest element to the oldest,
		// giving b then a.
		list.add(new String("a")); // equal, so ignored
		list.notify(heard::add);
		// Removal matches by equals, not identity.
		list.remove(new String("b"));
		list.notify(heard::add);
		list.clear();
		list.notify(heard::add);
		assertEquals(asList("b", "a", "a"), heard);

		AtomicInteger disposed = new AtomicInteger();
		// Subscription.NULL counts nothing, so the two counting parts give 2, and a second dispose
		// finds nothing left.
		CompoundSubscription all = new CompoundSubscription(disposed::incrementAndGet, Subscription.NULL);
		all.add(disposed::incrementAndGet);
		all.dispose();
		all.dispose(); // already cleared
		assertEquals(2, disposed.get());
	}
}
