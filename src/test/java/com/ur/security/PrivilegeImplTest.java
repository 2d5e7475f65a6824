/*
 * Tests an enum privilege level whose effective value is the lowest maximum restriction across all
 * owners, starting at the last constant when no restriction exists. Listeners receive the old and
 * new level on each change through a Subscription. A second case churns listeners on one thread
 * while another thread changes the level, and a third uses a subclass's typed storage, which can
 * be written only once.
 */
package com.ur.security;

import static org.junit.jupiter.api.Assertions.*;

import com.ur.util.event.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class PrivilegeImplTest {
	enum Level { LOW, MID, HIGH }
	/**
	 * An enum with no constants, used to show the constructor refuses it.
	 */
	enum None {}

	/**
	 * Concrete subclass through which the third case reaches the typed get and set.
	 */
	static class Stored extends PrivilegeImpl<Level> {
		Stored() { super(Level.class); }
	}

	@Test
	void ownersRestrictTheLevelAndListenersHearChanges() {
		Privilege<Level> privilege = new PrivilegeImpl<Level>(Level.class);
		final List<String> changes = new ArrayList<String>();
		PrivilegeLevelChangeListener<Level> listener = (old, now) -> changes.add(old + ">" + now);
		Subscription subscription = privilege.addLevelChangeListener(listener);
		// The same listener is added twice, yet each change appears only once in the list below.
		privilege.addLevelChangeListener(listener);
		// With no restrictions the level is the last constant.
		assertEquals(Level.HIGH, privilege.getLevel());
		Object editor = "editor", viewer = "viewer";
		privilege.addMaximumRestriction(editor, Level.MID);
		// Repeating a restriction changes nothing, and the viewer's LOW wins over its own MID
		// because the lowest maximum applies.
		privilege.addMaximumRestriction(editor, Level.MID);
		privilege.addMaximumRestriction(viewer, Level.LOW);
		privilege.addMaximumRestriction(viewer, Level.MID);
		assertEquals(Level.LOW, privilege.getLevel());
		privilege.removeRestrictions(viewer);
		assertEquals(Level.MID, privilege.getLevel(), "all of an owner's restrictions go");
		privilege.removeRestrictions(editor);
		assertEquals(Level.HIGH, privilege.getLevel());
		privilege.addMaximumRestriction(editor, Level.HIGH);
		privilege.removeRestrictions(editor);
		// Adding HIGH at level HIGH and removing it fires no change.
		assertEquals(Level.HIGH, privilege.getLevel(), "the last level always stays");
		assertEquals(Arrays.asList("HIGH>MID", "MID>LOW", "LOW>MID", "MID>HIGH"), changes);
		subscription.dispose();
		// Disposing one subscription silences the listener even though it was added twice.
		privilege.addMaximumRestriction(editor, Level.LOW);
		assertEquals(4, changes.size());

		// Null owners, null levels and enums without constants are refused.
		assertThrows(IllegalArgumentException.class, () -> privilege.addMaximumRestriction(null, Level.LOW));
		assertThrows(IllegalArgumentException.class, () -> privilege.addMaximumRestriction(editor, null));
		assertThrows(IllegalArgumentException.class, () -> privilege.removeRestrictions(null));
		assertThrows(IllegalArgumentException.class, () -> new PrivilegeImpl<None>(None.class));
	}

	@Test
	void listenersComeAndGoWhileAnotherThreadChangesTheLevel() throws Exception {
		Privilege<Level> privilege = new PrivilegeImpl<Level>(Level.class);
		AtomicInteger heard = new AtomicInteger();
		privilege.addLevelChangeListener((old, now) -> heard.incrementAndGet());
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread churn = new Thread(() -> {
			try {
				for (int i = 0; i < 20000; i++) {
					Object token = new Object();
					// Each pass registers a fresh listener and disposes of it straight away.
					privilege.addLevelChangeListener((old, now) -> token.hashCode()).dispose();
				}
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		churn.start();
		for (int i = 0; i < 20000; i++) {
			privilege.addMaximumRestriction("owner", Level.LOW);
			privilege.removeRestrictions("owner");
		}
		churn.join();
		assertNull(failure.get());
		// Each pass moves the level to LOW and back to HIGH, two changes, so 20000 passes give
		// 40000, and none is lost during the churn.
		assertEquals(40000, heard.get());
	}

	@Test
	void storedValuesAreWrittenOnce() {
		Stored privilege = new Stored();
		// An unset type reads as null, or as an empty collection.
		assertNull(privilege.get(String.class));
		assertTrue(privilege.getCollection(String.class).isEmpty());
		privilege.set(String.class, "one");
		assertEquals("one", privilege.get(String.class));
		assertThrows(IllegalStateException.class, () -> privilege.set(String.class, "two"));

		// A null collection does not count as a write, because the later set still succeeds.
		privilege.setCollection(Integer.class, null);
		List<Integer> values = new ArrayList<Integer>(Arrays.asList(1, 2));
		privilege.setCollection(Integer.class, values);
		// The collection is copied when it is set, so later changes to values do not show, and the
		// returned view cannot be modified.
		values.add(3);
		assertEquals(Arrays.asList(1, 2), new ArrayList<Integer>(privilege.getCollection(Integer.class)));
		assertThrows(UnsupportedOperationException.class, () -> privilege.getCollection(Integer.class).clear());
		assertThrows(IllegalStateException.class, () -> privilege.get(Integer.class), "several values need getCollection");
	}
}
