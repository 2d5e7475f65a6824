/*
 * Checks a two-way map keyed by an enum. Entries are put fluently and seal() then freezes it,
 * after which lookups work in both directions and any further put fails. Before sealing, reads
 * fail. Sealing fails unless every constant has a value, yet it still blocks later puts.
 */
package com.ur.lang;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BijectiveEnumMapTest {
	enum Color { RED, GREEN }

	@Test
	void mapsBothWaysAndSeals() {
		BijectiveEnumMap<Color, String> map = new BijectiveEnumMap<Color, String>(Color.class);
		map.put(Color.RED, "r").put(Color.GREEN, "g").seal();
		assertEquals("g", map.getValue(Color.GREEN));
		assertEquals(Color.RED, map.getKey("r"));
		assertNull(map.getValue(null));
		assertNull(map.getKey(null));
		// A sealed map throws for a value it does not hold; only a null argument yields null.
		assertThrows(IllegalStateException.class, () -> map.getKey("x"));
		assertThrows(IllegalStateException.class, () -> map.put(Color.RED, "y"));
	}

	@Test
	void rejectsDuplicatesAndIncompleteSeal() {
		BijectiveEnumMap<Color, String> map = new BijectiveEnumMap<Color, String>(Color.class);
		map.put(Color.RED, null).put(Color.RED, "r"); // a null value counts as unset
		assertThrows(IllegalStateException.class, () -> map.put(Color.RED, "r2"));
		assertThrows(IllegalStateException.class, () -> map.put(Color.GREEN, "r"));
		assertThrows(IllegalStateException.class, () -> map.getValue(Color.GREEN));
		assertThrows(IllegalStateException.class, map::seal);
		// the failed seal still leaves the map sealed
		assertThrows(IllegalStateException.class, () -> map.put(Color.GREEN, "g"));
	}
}
