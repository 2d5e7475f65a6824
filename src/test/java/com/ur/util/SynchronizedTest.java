/*
 * Checks thread lookup by name prefix and copyOf, which copies arrays and cloneable lists while
 * holding the given lock but returns some values, such as strings and non-cloneable objects,
 * without copying.
 */
package com.ur.util;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class SynchronizedTest {

	@Test
	void threadLookupByPrefix() throws Exception {
		// The random suffix keeps other threads from matching.
		String prefix = "probe-" + UUID.randomUUID();
		// The condition is checked again on each call: false before the thread starts, true while
		// it runs, and false after it ends.
		Waiting.ItHappens running = ItHappensFactory.threadWithPrefix(prefix);
		assertFalse(running.itHappened());
		CountDownLatch stop = new CountDownLatch(1);
		Thread thread = new Thread(() -> {
			try {
				stop.await();
			} catch(InterruptedException e) {
			}
		}, prefix + "-1");
		thread.start();
		assertTrue(running.itHappened());
		assertSame(thread, Synchronized.getThreadByPrefix(prefix));
		assertTrue(asList(Synchronized.getAllThreads()).contains(Thread.currentThread()));
		stop.countDown();
		thread.join(5000);
		assertFalse(running.itHappened());
		assertThrows(IllegalArgumentException.class, () -> Synchronized.getThreadByPrefix(null));
	}

	@Test
	void copiesAreTakenUnderTheLockExceptForThreadSafeTypes() throws Exception {
		Object lock = new Object();
		int[] ints = {1, 2};
		AtomicReference<Object> copy = new AtomicReference<Object>();
		Thread copier = new Thread(() -> copy.set(Synchronized.copyOf(lock, ints)));
		// While this thread holds the lock, copying a String returns at once, but copying an array
		// has to wait for the lock.
		synchronized(lock) {
			Thread quick = new Thread(() -> copy.set(Synchronized.copyOf(lock, "safe")));
			quick.start();
			quick.join(5000);
			assertEquals("safe", copy.get());
			copier.start();
			long end = System.currentTimeMillis() + 5000;
			// Wait up to 5 s for the copier to block on the lock.
			while(copier.getState() != Thread.State.BLOCKED && System.currentTimeMillis() < end) {
				Thread.yield();
			}
			assertEquals(Thread.State.BLOCKED, copier.getState());
		}
		copier.join(5000);
		// Once the lock is released, the copy is a new array with the same contents.
		assertNotSame(ints, copy.get());
		assertArrayEquals(ints, (int[]) copy.get());
	}

	@Test
	void copyRules() {
		Object lock = new Object();
		String[] strings = {"a"};
		// Object and primitive arrays both come back as new arrays.
		assertNotSame(strings, Synchronized.copyOf(lock, strings));
		byte[] bytes = {1, 2};
		assertNotSame(bytes, Synchronized.copyOf(lock, bytes));
		assertArrayEquals(bytes, Synchronized.copyOf(lock, bytes));
		ArrayList<String> list = new ArrayList<String>(asList("a"));
		ArrayList<String> clone = Synchronized.copyOf(lock, list);
		assertNotSame(list, clone);
		assertEquals(list, clone);
		class Sub extends ArrayList<String> { }
		Sub sub = new Sub(); // its clone() is inherited, so the original comes back
		assertSame(sub, Synchronized.copyOf(lock, sub));
		StringBuilder notCloneable = new StringBuilder();
		// Objects that are not cloneable come back unchanged.
		assertSame(notCloneable, Synchronized.copyOf(lock, notCloneable));
	}
}
