/*
 * Checks module settings stored as a properties file in a .polyscope folder under a given home
 * directory. The properties track changes until write() saves them, and a missing or unreadable
 * file gives empty properties. Typed getters parse values and fall back to the default when a
 * value is absent or unparsable. Class-instance lookups instantiate whitespace-separated class
 * names and fall back to a given class name.
 */
package com.ur.lang.persist;

import static org.junit.jupiter.api.Assertions.*;

import com.ur.util.NiceProperties;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WriteableModuleSettingsTest {
	@TempDir
	File home;

	@Test
	void writesAndReadsBackSettingsUnderPolyscopeFolder() throws Exception {
		WriteableModuleSettings settings = new WriteableModuleSettings("mod.properties", home);
		NiceProperties p = settings.properties();
		assertFalse(p.hasChanges());
		p.setProperty("count", "7");
		p.setProperty("names", "a b");
		assertTrue(p.hasChanges());
		settings.write();
		assertFalse(p.hasChanges(), "write resets the change tracking");
		assertTrue(new File(home, ".polyscope/mod.properties").isFile());

		// A second instance on the same home sees what the first one wrote.
		NiceProperties read = new WriteableModuleSettings("mod.properties", home).properties();
		assertEquals(7, read.getInteger("count", 0));
		assertArrayEquals(new String[] {"a", "b"}, read.getStringArray("names", null));
		assertFalse(read.hasChanges());
	}

	@Test
	void missingOrUnreadableFileGivesEmptySettings() {
		assertFalse(new WriteableModuleSettings("none.properties", home).properties().containsKey("x"));
		// Creating the settings also creates the .polyscope folder, even when no file is there.
		assertTrue(new File(home, ".polyscope").isDirectory());
		// a folder in place of the file cannot be read as properties
		assertTrue(new File(home, ".polyscope/dir.properties").mkdir());
		NiceProperties p = new WriteableModuleSettings("dir.properties", home).properties();
		assertEquals("d", p.getProperty("x", "d"));
	}

	@Test
	void typedGettersFallBackToDefaults() {
		NiceProperties p = new WriteableModuleSettings("t.properties", home).properties();
		p.setProperty("bad", "x1");
		p.setProperty("flag", "yes");
		p.setProperty("unit", "SECONDS");
		p.setProperty("d", " 2.5 ");
		// An unparsable integer gives the default, as does a missing key.
		assertEquals(3, p.getInteger("bad", 3));
		assertEquals(3, p.getInteger("missing", 3));
		assertEquals(2.5, p.getDouble("d", 0), 0);
		assertEquals(6.5, p.getDouble("bad", 6.5), 0);
		// a present value other than "true" is false, not the default
		assertFalse(p.getBoolean("flag", true));
		assertTrue(p.getBoolean("missing", true));
		assertEquals(TimeUnit.SECONDS, p.getEnum("unit", TimeUnit.DAYS));
		assertEquals(TimeUnit.DAYS, p.getEnum("bad", TimeUnit.DAYS));
		// A null default gives null, even for a valid stored name.
		assertNull(p.getEnum("unit", (TimeUnit) null));
		String[] dflt = {"z"};
		// The default array itself is returned, not a copy.
		assertSame(dflt, p.getStringArray("missing", dflt));
	}

	@Test
	void classInstancesFallBackToGivenClassNames() {
		NiceProperties p = new WriteableModuleSettings("c.properties", home).properties();
		p.setProperty("good", "java.util.ArrayList  java.util.HashSet");
		p.setProperty("bad", "no.such.Type");
		// Names separated by several spaces still yield one instance each.
		Iterator<Object> good = p.getClassInstances("good", "java.util.LinkedList").iterator();
		assertTrue(good.next() instanceof ArrayList && good.next() instanceof HashSet && !good.hasNext());
		// A name that cannot be loaded is replaced by one instance of the fallback class.
		assertTrue(only(p.getClassInstances("bad", "java.util.LinkedList")) instanceof LinkedList);
		assertTrue(only(p.getClassInstances("missing", "java.util.LinkedList")) instanceof LinkedList);
		// If the fallback cannot be loaded either, the result is empty.
		assertTrue(p.getClassInstances("missing", "no.such.Type").isEmpty());
	}

	private static Object only(Collection<Object> objects) {
		assertEquals(1, objects.size());
		return objects.iterator().next();
	}
}
