/*
 * Checks the text persistence of Options and OptionsSection and the object storage of
 * TypedOptionsSection. One test fills sections with many value types, saves them, checks the
 * "[section]" and "key = value" text, then reloads it with hand-added comments and compares every
 * value. Another loads hand-written text with bad, missing and odd lines and shows that getters
 * fall back to the given default, while null, blank or empty setters remove the key. The last
 * shows that a typed section holds a key either as a string or as an object, never both.
 */
package com.ur.util.persist;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class OptionsTest {
	/**
	 * Random per run, used both as a stored value and as a default that must come back unchanged.
	 */
	private static final UUID ID = UUID.randomUUID();

	@Test
	void roundTripsSectionsThroughSaveAndLoad() {
		Options options = new Options();
		OptionsSection robot = options.getSection("robot");
		robot.setInt("joints", 6);
		robot.setDouble("speed", 0.25);
		robot.setBoolean("on", true);
		robot.setEnum("unit", TimeUnit.SECONDS);
		robot.setUUID("id", ID);
		// The null element and the space inside "b c" must survive the save and load round trip.
		robot.setStringArray("names", new String[] {"a", null, "b c"});
		robot.setBooleanArray("flags", new boolean[] {true, false});
		robot.setArrayOfFloatArrays("poses", new float[][] {{1f, 2f}, {3f}});
		robot.setArrayOfDoubleArrays("paths", new double[][] {{0.5}, {1.5, 2.5}});
		options.getSection("tool").setLongArray("ids", new long[] {1L, 9L});
		StringWriter out = new StringWriter();
		options.save(out);
		String text = out.toString();
		assertTrue(text.startsWith("[robot]\njoints = 6\nspeed = 0.25\n"), text);
		// Nested float arrays are written in bracketed list form, floats with a decimal point.
		assertTrue(text.contains("poses = [[1.0, 2.0], [3.0]]\n"), text);

		// comment lines and trailing " #" comments, as a person editing the file adds them
		Options read = new Options();
		// Adds a leading comment line, a comment line before joints and a trailing " # six"
		// comment, all of which loading must ignore.
		read.load(new StringReader("# settings\n" + text.replace("joints = 6", "# note\njoints = 6 # six")));
		Iterator<String> keys = read.getKeys();
		// Sections come back in the order they were saved.
		assertEquals("robot", keys.next());
		assertEquals("tool", keys.next());
		OptionsSection r = read.getSection("robot");
		// equivalent compares the reloaded section with the original, which was never saved as an
		// object.
		assertTrue(r.equivalent(robot));
		assertEquals(6, r.getInt("joints", 0));
		assertEquals(0.25, r.getDouble("speed", 0), 0);
		assertTrue(r.getBoolean("on", false));
		assertEquals(TimeUnit.SECONDS, r.getEnum("unit", TimeUnit.class, null));
		assertEquals(ID, r.getUUID("id", null));
		assertArrayEquals(new String[] {"a", null, "b c"}, r.getStringArray("names", null));
		assertArrayEquals(new boolean[] {true, false}, r.getBooleanArray("flags", null));
		assertArrayEquals(new float[][] {{1f, 2f}, {3f}}, r.getArrayOfFloatArrays("poses", null));
		assertArrayEquals(new double[][] {{0.5}, {1.5, 2.5}}, r.getArrayOfDoubleArrays("paths", null));
		assertArrayEquals(new long[] {1L, 9L}, read.getSection("tool").getLongArray("ids", null));
	}

	@Test
	void badOrMissingValuesGiveDefaults() {
		OptionsSection s = new OptionsSection();
		// Each line tests one case: a bad int, a non-boolean, one bad array element, an unknown
		// enum constant, a bad UUID, an empty array, a null inner array, a value containing "=",
		// no spaces around "=", a line with no "=", and a last good line.
		s.loadFromStringRepresentation("i = 1x\nb = yes\nba = [true, maybe]\ne = NOPE\nu = not-a-uuid\n"
			+ "empty = []\nnested = [[1.0], null]\neq = a = b\nhand=made\nno separator\nlast = 1\n");
		assertEquals(5, s.getInt("i", 5));
		assertTrue(s.getBoolean("b", true), "not true/false gives the default, not false");
		assertFalse(s.getBoolean("missing", false));
		boolean[] flags = {false};
		assertSame(flags, s.getBooleanArray("ba", flags), "one bad element fails the whole array");
		assertEquals(TimeUnit.DAYS, s.getEnum("e", TimeUnit.class, TimeUnit.DAYS));
		assertEquals(ID, s.getUUID("u", ID));
		// "[]" parses to an empty array, not to the default.
		assertEquals(0, s.getIntArray("empty", null).length);
		int[] ints = {1};
		assertSame(ints, s.getIntArray("missing", ints));
		// a null inner array fails to parse as numbers, so the whole value gives the default
		float[][] poses = {};
		assertSame(poses, s.getArrayOfFloatArrays("nested", poses));
		// Only the first "=" separates key from value, so the value keeps "a = b".
		assertEquals("a = b", s.getString("eq"));
		assertEquals("", s.getString("missing"));
		assertEquals("d", s.getString("missing", "d"));
		assertEquals("made", s.getString("hand"));
		assertEquals("1", s.getString("last"), "a line with no '=' is skipped and loading goes on");

		// null, blank and empty values remove the key
		s.setString("eq", " ");
		s.setEnum("e", null);
		s.setUUID("u", null);
		s.setIntArray("empty", new int[0]);
		s.setArrayOfDoubleArrays("nested", null);
		// Only the keys with non-empty values remain; the line with no "=" never made a key.
		assertEquals(new HashSet<String>(Arrays.asList("i", "b", "ba", "hand", "last")), s.getKeys());
	}

	@Test
	void typedSectionKeepsEachKeyInOneMap() {
		TypedOptionsSection s = new TypedOptionsSection();
		s.setString("k", "text");
		s.setObject("k", 42);
		// Setting an object for "k" replaced its string, so getString returns "".
		assertEquals("", s.getString("k"));
		assertEquals(Integer.valueOf(42), s.get("k", 0, Integer.class));
		assertEquals(Long.valueOf(1), s.get("k", 1L, Long.class), "wrong type gives the default");
		// The type check accepts a supertype, so an Integer is returned for Number.
		assertEquals(Integer.valueOf(42), s.get("k", null, Number.class));
		s.setInt("k", 7);
		assertNull(s.getObject("k"));
		assertEquals(7, s.getInt("k", 0));
		s.setObject("o", "x");
		assertEquals(new HashSet<String>(Arrays.asList("k", "o")), s.getKeys());
		// The clone is independent: changing its value leaves the original unchanged, so they are
		// no longer equivalent.
		TypedOptionsSection copy = s.clone();
		assertTrue(copy.equivalent(s));
		copy.setObject("o", "y");
		assertFalse(copy.equivalent(s));
		assertTrue(s.remove("o"));
		assertTrue(s.remove("k"));
		assertFalse(s.isSet("k") || s.isSet("o"));
		// remove returns false once the key is gone.
		assertFalse(s.remove("k"));
	}
}
