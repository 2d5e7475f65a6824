/*
 * Checks an executor that runs commands one at a time on its own thread, only while a condition
 * holds, polling that condition, ignoring a command that is already pending, and letting
 * clearQueue drop queued commands but not the one running.
 */
package com.ur.util.concurrent;

import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ConditionalSingleThreadExecutorTest {

	/**
	 * Spins for up to 5 s until the check passes, then asserts it.
	 */
	static void poll(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		while(!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	void commandsWaitForConditionInOrderAndPendingDuplicatesAreIgnored() throws Exception {
		AtomicBoolean open = new AtomicBoolean();
		ConditionalSingleThreadExecutor executor = new ConditionalSingleThreadExecutor(open::get);
		List<String> ran = new CopyOnWriteArrayList<String>();
		CountDownLatch done = new CountDownLatch(2);
		Runnable first = () -> { ran.add("first"); done.countDown(); };
		executor.execute(first);
		// The same instance submitted again while still pending counts once, so two items are
		// queued.
		executor.execute(first);
		executor.execute(() -> { ran.add("second"); done.countDown(); });
		assertEquals(2, executor.itemsEnqueued());
		assertFalse(done.await(400, MILLISECONDS)); // the condition is polled meanwhile
		open.set(true);
		assertTrue(done.await(5, SECONDS));
		assertEquals(asList("first", "second"), ran);
		poll(executor::isEmpty);
		executor.execute(first); // no longer pending, so it runs again
		poll(() -> ran.size() == 3);
		// A null condition is refused.
		assertThrows(IllegalArgumentException.class, () -> new ConditionalSingleThreadExecutor(null));
	}

	@Test
	void clearQueueDropsOnlyUnstartedCommands() throws Exception {
		// Without a condition, commands run as soon as they are taken.
		ConditionalSingleThreadExecutor executor = new ConditionalSingleThreadExecutor();
		CountDownLatch started = new CountDownLatch(1), finished = new CountDownLatch(1);
		Semaphore release = new Semaphore(0);
		AtomicInteger dropped = new AtomicInteger();
		executor.execute(() -> {
			started.countDown();
			try {
				release.acquire(); // an interrupt would end it early
				finished.countDown();
			} catch(InterruptedException e) {
			}
		});
		assertTrue(started.await(5, SECONDS));
		executor.execute(dropped::incrementAndGet);
		// The count includes the running command, so one running plus one queued makes 2.
		assertEquals(2, executor.itemsEnqueued());
		// Only the queued command is dropped, and the running one goes on to finish.
		executor.clearQueue();
		release.release();
		assertTrue(finished.await(5, SECONDS));
		CountDownLatch later = new CountDownLatch(1);
		executor.execute(later::countDown);
		// The executor still accepts and runs work after the clear.
		assertTrue(later.await(5, SECONDS));
		assertEquals(0, dropped.get());
	}
}
