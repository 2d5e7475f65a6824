/*
 * Tests map filtering with predicates joined by Conjunction and Disjunction, the short-circuit and
 * empty-case results of those combinators, and array helpers for identity lookup, filtering by
 * type and size.
 */
package com.ur.util;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class ArrayUtilsTest {

	@Test
	void filtersMapWithCombinedPredicates() {
		Map<String, Integer> stock = new TreeMap<String, Integer>();
		stock.put("a", 1);
		stock.put("bb", 2);
		stock.put("ccc", 3);
		// MapPredicate gets key and value separately yet fits where an entry predicate is
		// expected.
		MapUtils.MapPredicate<String, Integer> longKey = new MapUtils.MapPredicate<String, Integer>() {
			public boolean test(String key, Integer value) {
				return key.length() > 1;
			}
		};
		Predicate<Map.Entry<String, Integer>> even = e -> e.getValue() % 2 == 0;
		Disjunction<Map.Entry<String, Integer>> either = new Disjunction<Map.Entry<String, Integer>>();
		either.addFilter(longKey);
		either.addFilter(even);
		// Only bb has both a long key and an even value.
		Map<String, Integer> both = MapUtils.filter(stock, new Conjunction<Map.Entry<String, Integer>>(longKey, even));
		assertEquals(Collections.singletonMap("bb", 2), both);
		// The result has the same map class as the input.
		assertTrue(both instanceof TreeMap);
		assertEquals(3, stock.size()); // filter leaves the input alone
		// removeMatching changes the input and returns it; bb and ccc have long keys, so only a
		// stays.
		assertSame(stock, MapUtils.removeMatching(stock, either));
		assertEquals(asList("a"), asList(stock.keySet().toArray()));
		// no public no-argument constructor
		assertNull(MapUtils.filter(Collections.unmodifiableMap(stock), longKey));
	}

	@Test
	void predicatesStopEarlyAndDefaultWhenEmpty() {
		Predicate<Object> never = o -> { throw new AssertionError("not reached"); };
		// A Conjunction stops at the first false, and with no predicates it passes.
		assertFalse(new Conjunction<Object>(o -> false, never).test(1));
		assertTrue(new Conjunction<Object>().test(1));
		Disjunction<Object> or = new Disjunction<Object>();
		// An empty Disjunction fails, and once filled it stops at the first true.
		assertFalse(or.test(1));
		or.addFilter(o -> true);
		or.addFilter(never);
		assertTrue(or.test(1));
	}

	@Test
	void arrayHelpers() {
		String a = "a";
		Object[] items = {a, null, 1, "b"};
		assertTrue(ArrayUtils.contains(a, items));
		assertFalse(ArrayUtils.contains(new String("a"), items)); // identity, not equals
		assertThrows(NullPointerException.class, () -> ArrayUtils.contains(a, null));
		// Only String elements are kept, in order, so null and 1 are skipped.
		assertEquals(asList("a", "b"), ArrayUtils.filter(items, String.class));
		// sizeOf gives array, string and collection lengths, also for primitive arrays, and -1 for
		// null or any other type.
		assertEquals(4, ArrayUtils.sizeOf(items));
		assertEquals(3, ArrayUtils.sizeOf("abc"));
		assertEquals(1, ArrayUtils.sizeOf(asList(1)));
		assertEquals(2, ArrayUtils.sizeOf(new boolean[2]));
		assertEquals(-1, ArrayUtils.sizeOf(null));
		assertEquals(-1, ArrayUtils.sizeOf(5));
	}
}
