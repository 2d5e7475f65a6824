/*
 * Finds resources from a format pattern and its arguments, either relative to a class or from an
 * absolute path, reads the first line as a version, and matches it against candidate versions.
 * Malformed or unknown version strings are refused with distinct messages.
 */
package com.ur.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.junit.jupiter.api.Test;

class ResourceUtilsTest {

	/**
	 * Each call builds a new instance, so identity tells apart versions with equal numbers.
	 */
	static SimpleVersion v(int major, int minor) {
		return new SimpleVersion() {
			public int getMajor() {
				return major;
			}

			public int getMinor() {
				return minor;
			}
		};
	}

	@Test
	void readsVersionFromResourceFoundByPattern() throws Exception {
		// A relative pattern resolves against the test class's package, and the URL keeps spaces
		// encoded as %20.
		assertTrue(ResourceUtils.getResource(getClass(), "res %s/v %s.txt", "files", "1").toString()
				.endsWith("res%20files/v%201.txt"));
		File file = ResourceUtils.getResourceFile(this, "/com/ur/%s/res files/v 1.txt", "util");
		assertTrue(file.isFile(), file.getPath()); // %20 decoded
		SimpleVersion v10 = v(1, 0), v21 = v(2, 1), alias = v(2, 1);
		try(BufferedReader reader = new BufferedReader(new FileReader(file))) {
			// v21 and alias are both 2.1, and v21, which comes earlier, is returned.
			assertSame(v21, SimpleVersion.Parser.parseVersionString(reader.readLine(), v10, v21, alias));
		}
		// A missing resource gives null rather than an exception.
		assertNull(ResourceUtils.getResourceFile(getClass(), "%s.txt", "absent"));
	}

	@Test
	void badOrUnknownVersionsAreRefused() {
		for(String each : new String[] {"2", "x.1", null, "3.0"}) {
			IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
					() -> SimpleVersion.Parser.parseVersionString(each, v(1, 0), v(2, 1)));
			// The == works because each is the same literal taken from the array; 3.0 is well
			// formed but unknown, and the rest cannot be parsed.
			assertTrue(e.getMessage().contains(each == "3.0" ? "Unknown" : "could not be parsed"), e.getMessage());
		}
	}
}
