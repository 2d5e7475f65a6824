/*
 * Checks a multimap whose per-key lists match values by identity rather than equals. It accepts a
 * null key, removes one occurrence per call and drops a key once its list empties. get hands out a
 * copy, or an unmodifiable list for an absent key. A two-thread run checks that concurrent put and
 * remove on one key never lose a value.
 */
package com.ur.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class MapOfIdentityListsTest {
	@Test
	void keepsListsComparedByIdentity() {
		MapOfIdentityLists<String, String> map = new MapOfIdentityLists<String, String>();
		String one = new String("v"), twin = new String("v"), other = "w";
		map.put("k", one);
		map.put("k", one);
		map.put(null, other);
		assertTrue(map.contains("k", one));
		assertFalse(map.contains("k", twin)); // equal, but not the same object
		assertFalse(map.remove("k", twin));
		assertEquals("k", map.findKey(one));
		assertNull(map.findKey(other)); // the null key is not searched
		assertEquals(new HashSet<String>(Arrays.asList("k", null)), map.keySet());
		assertEquals(Arrays.asList(other, one, one), map.allValues());

		List<String> copy = map.get("k");
		copy.clear();
		// Clearing the returned list left the stored list untouched, so get returns a separate
		// list.
		assertEquals(2, map.get("k").size());
		assertTrue(map.remove("k", one)); // one occurrence at a time
		assertTrue(map.contains("k", one));
		assertTrue(map.remove("k", one));
		assertFalse(map.keySet().contains("k"));
		assertThrows(UnsupportedOperationException.class, () -> map.get("k").add(one));
		assertTrue(map.remove(null, other));
		assertTrue(map.keySet().isEmpty());
	}

	@Test
	void concurrentPutsAndRemovesUnderOneKeyLoseNoValue() throws Exception {
		MapOfIdentityLists<String, Object> map = new MapOfIdentityLists<String, Object>();
		AtomicInteger lost = new AtomicInteger();
		Runnable putThenRemove = () -> {
			for (int i = 0; i < 300000; i++) {
				Object mine = new Object();
				map.put("k", mine);
				// A false here means a put or remove by the other thread on the same key discarded
				// this thread's value.
				if (!map.remove("k", mine)) {
					lost.incrementAndGet();
				}
			}
		};
		Thread other = new Thread(putThenRemove);
		other.start();
		putThenRemove.run();
		other.join();
		assertEquals(0, lost.get());
	}
}
