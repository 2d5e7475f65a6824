/*
 * Tests a cache of references keyed by string, in which owners declare the references they hold.
 * The strategy gives out one cached Ref per key, tells owners when a reference changes, hands
 * every owner of a key a new instance when one is substituted, drops keys that lose their last
 * owner, and moves owners over on a key change. Hooks on an anonymous subclass and on each owner
 * append to a shared log, and drain() sorts and empties it so that most checks ignore the order of
 * callbacks.
 */
package com.ur.reference;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ReferenceHandlingStrategyImplTest {
	/**
	 * The strategy hooks and the owners write to log, and substitutes keeps each old and new
	 * reference pair in call order.
	 */
	final List<String> log = new ArrayList<String>();
	final List<Reference> substitutes = new ArrayList<Reference>();

	static class Ref implements Reference<String, Object> {
		final String key;

		Ref(String key) { this.key = key; }
		public String getKey() { return key; }
	}

	/**
	 * Cache misses go through createReference, getKeyFor maps a target to its key, and the added
	 * and removed hooks record changes to the cache.
	 */
	final ReferenceHandlingStrategyImpl<String, Object, Ref> strategy = new ReferenceHandlingStrategyImpl<String, Object, Ref>() {
		@Override protected Ref createReference(String key) { return new Ref(key); }
		@Override protected String getKeyFor(Object target) { return "key of " + target; }
		@Override protected void referenceAdded(Ref r) { log.add("added " + r.key); }
		@Override protected void referenceRemoved(Ref r) { log.add("removed " + r.key); }
	};

	ReferenceOwner owner(final String name) {
		return new ReferenceOwner() {
			public void referenceStateChanged(Reference r) { log.add(name + " changed " + r.getKey()); }
			public void substituteReference(Reference old, Reference r) {
				log.add(name + " substitutes " + old.getKey() + " by " + r.getKey());
				substitutes.add(old);
				substitutes.add(r);
			}
		};
	}

	/**
	 * Sorting removes the dependence on owner order, and clearing means each check sees only the
	 * events since the last drain.
	 */
	List<String> drain() {
		List<String> result = new ArrayList<String>(log);
		Collections.sort(result);
		log.clear();
		return result;
	}

	@Test
	void ownersShareReferencesAndHearOfChanges() {
		Ref a = strategy.getReference("a");
		assertSame(a, strategy.getReference("a"));
		assertEquals("key of x", strategy.getReferenceTo("x").getKey());
		ReferenceOwner one = owner("one"), two = owner("two");
		strategy.setOwnedReferences(one, Arrays.asList(a));
		strategy.setOwnedReferences(two, Arrays.asList(a, strategy.getReference("b")));
		// getReference already cached a and b, so declaring them as owned adds nothing new.
		assertEquals(Collections.emptyList(), drain(), "the cached instances are not added again");
		strategy.referenceChange(a);
		// Only the owners of a are told.
		assertEquals(Arrays.asList("one changed a", "two changed a"), drain());
		strategy.allReferencesChanged();
		// Each owner is told once for every reference it owns.
		assertEquals(Arrays.asList("one changed a", "two changed a", "two changed b"), drain());
	}

	@Test
	void substitutionDropAndKeyChangeTellTheOwners() {
		Ref a = strategy.getReference("a"), b = strategy.getReference("b");
		ReferenceOwner one = owner("one"), two = owner("two"), three = owner("three");
		strategy.setOwnedReferences(one, Arrays.asList(a));
		strategy.setOwnedReferences(two, Arrays.asList(a, b));
		// a2 is a new instance under a key that is already cached.
		Ref a2 = new Ref("a");
		strategy.setOwnedReferences(one, Arrays.asList(a2));
		// Declaring a2 adds it to the cache, and every owner of key a, including two, which never
		// passed a2, is told to swap a for a2.
		assertEquals(Arrays.asList("added a", "one substitutes a by a", "two substitutes a by a"), drain());
		assertSame(a, substitutes.get(0));
		assertSame(a2, substitutes.get(1));
		assertSame(a2, strategy.getReference("a"));

		// Owner two drops a and b, but owner one still holds a, so only b leaves the cache and a
		// later lookup of b builds a fresh Ref.
		strategy.setOwnedReferences(two, Collections.<Ref>emptyList());
		assertEquals(Arrays.asList("removed b"), drain(), "only the key that lost its last owner goes");
		assertSame(a2, strategy.getReference("a"));
		assertNotSame(b, strategy.getReference("b"));
		strategy.setOwnedReferences(one, Arrays.asList(a2));
		assertEquals(Collections.emptyList(), drain(), "kept keys fire nothing");

		strategy.setOwnedReferences(three, Arrays.asList(strategy.getReference("c"), a2));
		// Owner three holds both c and a, so it hears the change on c and the substitution of a by
		// c; key a is then no longer cached.
		strategy.keyChange("a", "c");
		assertEquals(Arrays.asList("three changed c", "one substitutes a by c", "three substitutes a by c"), log,
				"new key's owners first");
		log.clear();
		assertNotSame(a2, strategy.getReference("a"));
		strategy.referenceChange(strategy.getReference("c"));
		assertEquals(Arrays.asList("one changed c", "three changed c"), drain(), "the owners moved to the new key, each once");
		// clear empties both the cache and the ownership, so nobody hears the change.
		strategy.clear();
		strategy.allReferencesChanged();
		assertEquals(Collections.emptyList(), drain());
		// The map takes a null key for lookups only.
		assertThrows(NullPointerException.class, () -> strategy.getReference(null));
	}
}
