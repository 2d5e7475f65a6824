/*
 * Checks reactive recipes derived from a RecipeSource that values are pushed into. map, filter,
 * scan, distinctUntilChanged and combineLatest build new recipes, subscribe returns a disposable
 * subscription, and last() gives the latest value. RecipeHelper keeps one recipe per class,
 * optionally with a consumer that can be subscribed on the Swing event thread. It remembers the
 * last value whether or not it is subscribed.
 */
package com.ur.lang.react;

import static org.junit.jupiter.api.Assertions.*;

import com.ur.util.event.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RecipeTest {

	@Test
	void recipesDeriveFromAPushedSource() {
		RecipeSource<Integer> source = new RecipeSource<Integer>();
		Recipe<Integer> doubled = source.map(x -> x * 2);
		Recipe<Integer> sum = source.scan(0, (acc, x) -> acc + x);
		Provider<String> combined = Recipe.combineLatest(doubled, sum, (d, s) -> d + "/" + s).lastProvider();
		List<Integer> evens = new ArrayList<Integer>(), distinct = new ArrayList<Integer>();
		source.filter(x -> x % 2 == 0).subscribe(evens::add);
		Subscription s = source.distinctUntilChanged().subscribe(distinct::add);
		assertNull(combined.get());
		for (int each : new int[] { 1, 2, 2, 3 })
			source.onNext(each);
		// After 1, 2, 2, 3 the latest doubled value is 6 and the running sum is 8.
		assertEquals("6/8", combined.get());
		assertEquals(Arrays.asList(2, 2), evens);
		assertEquals(Arrays.asList(1, 2, 3), distinct);
		s.dispose();
		source.onNext(4);
		assertEquals(3, distinct.size());
		source.onCompleted();
		// a late subscriber gets the latest value only
		assertEquals(4, source.last());
		assertEquals(8, doubled.last());
		// A late subscription replays only 4 to the scan, which starts again from 0, so the sum
		// reads 4 rather than 12.
		assertEquals(4, sum.last());
	}

	@Test
	void helperDeliversOnTheSwingThreadUntilUnsubscribed() throws Exception {
		BlockingQueue<String> got = new LinkedBlockingQueue<String>();
		RecipeSource<String> source = new RecipeSource<String>();
		RecipeHelper helper = new RecipeHelper();
		// The consumer appends whether it runs on the event dispatch thread, so "atrue" shows
		// delivery on that thread.
		helper.add(String.class, source, v -> got.add(v + SwingUtilities.isEventDispatchThread()));
		helper.subscribeOnUIThread(String.class);
		assertTrue(helper.isSubscribed(String.class));
		source.onNext("a");
		assertEquals("atrue", got.poll(5, TimeUnit.SECONDS));
		assertEquals("a", helper.lastProviderValue(String.class));
		helper.unsubscribe(String.class);
		assertFalse(helper.isSubscribed(String.class));
		source.onNext("b");
		// Draining the event queue ensures that any delivery of b already scheduled would have
		// arrived before the check.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(got.isEmpty());
		assertEquals("b", helper.lastProviderValue(String.class));
		helper.remove(String.class);
		assertNull(helper.getRecipe(String.class));
	}

	@Test
	void distinctUntilChangedComparesArraysByContent() {
		RecipeSource<Object> source = new RecipeSource<Object>();
		List<Object> seen = new ArrayList<Object>();
		source.distinctUntilChanged().subscribe(seen::add);
		Object[] items = { new int[] { 1, 2 }, new int[] { 1, 2 }, new int[] { 1, 3 },
				new Object[] { new double[] { 1 } }, new Object[] { new double[] { 1 } }, new int[] { 1 },
				new long[] { 1 }, "x", "x" };
		for (Object each : items)
			source.onNext(each);
		// Arrays are compared by content, nested ones included, but an int[] and a long[] with
		// equal elements differ, as do arrays of different length.
		assertEquals(Arrays.asList(items[0], items[2], items[3], items[5], items[6], items[7]), seen);
	}

	@Test
	void helperRulesAndCombineWaitsForAll() {
		RecipeHelper helper = new RecipeHelper();
		RecipeSource<Integer> source = new RecipeSource<Integer>();
		helper.add(Integer.class, source);
		assertThrows(IllegalStateException.class, () -> helper.add(Integer.class, source));
		assertThrows(IllegalStateException.class, () -> helper.add(Integer.class, source, v -> {}));
		// no consumer: subscribe does nothing
		helper.subscribe(Integer.class);
		assertFalse(helper.isSubscribed(Integer.class));
		assertNull(helper.lastProviderValue(Integer.class));
		assertThrows(NullPointerException.class, () -> helper.lastProviderValue(Long.class));
		boolean[] disposed = { false };
		helper.subscribed(Integer.class, () -> disposed[0] = true);
		helper.subscribed(Integer.class, Subscription.NULL);
		// Replacing the stored subscription disposed the earlier one.
		assertTrue(disposed[0]);

		RecipeSource<String> other = new RecipeSource<String>();
		Provider<String> all = Recipe.<String>combineLatest(v -> Arrays.toString(v), source, other).lastProvider();
		source.onNext(1);
		// The combination stays empty until both inputs have produced a value.
		assertNull(all.get());
		other.onNext("b");
		assertEquals("[1, b]", all.get());
		RecipeSource<String> failing = new RecipeSource<String>();
		failing.onError(new IllegalStateException("broken"));
		// A source that failed rethrows its error from last().
		assertThrows(IllegalStateException.class, failing::last);
	}
}
