/*
 * Checks how Directories chooses folders. The programs folder depends on the USER environment
 * variable, read once when the class loads, so each case runs in a forked JVM. The config folder
 * is taken from a system property only when that property holds an absolute path.
 */
package com.ur.disk;

import static org.junit.jupiter.api.Assertions.*;

import com.ur.ForkedJvm;
import java.io.File;
import java.util.Collections;
import org.junit.jupiter.api.Test;

class DirectoriesTest {
	/**
	 * Entry point for the forked JVM: sets user.home from the first argument before Directories is
	 * touched, then prints three folders separated by '|'.
	 */
	public static void main(String[] args) {
		System.setProperty("user.home", args[0]);
		System.out.print(Directories.programs() + "|" + Directories.firmware() + "|" + Directories.home());
	}

	@Test
	void programsFolderDependsOnTheUserReadAtClassLoad() throws Exception {
		for (String user : new String[] { "root", "kiosk", "tester" }) {
			String printed = ForkedJvm.run(Collections.singletonMap("USER", user), DirectoriesTest.class, "/h/u");
			// Only tester gets a programs folder under home; root and kiosk get /programs.
			String programs = user.equals("tester") ? "/h/u/programs" : "/programs";
			assertEquals(programs + "|/h/u/firmware|/h/u", printed.trim(), user);
		}
	}

	@Test
	void onlyAnAbsoluteConfigPathIsUsed() {
		String old = System.getProperty(Directories.CONFIG_PATH_KEY);
		File fallback = new File(System.getProperty("user.home"), ".urcontrol");
		try {
			System.clearProperty(Directories.CONFIG_PATH_KEY);
			// With the property unset, the folder is .urcontrol in user.home; a relative path
			// below falls back the same way.
			assertEquals(fallback, Directories.urcontrol());
			System.setProperty(Directories.CONFIG_PATH_KEY, "conf/ur");
			assertEquals(fallback, Directories.urcontrol());
			System.setProperty(Directories.CONFIG_PATH_KEY, "/etc/ur");
			assertEquals(new File("/etc/ur"), Directories.urcontrol());
		} finally {
			// Restores the earlier property value, or removes the property, so later tests see the
			// prior state.
			if (old == null) {
				System.clearProperty(Directories.CONFIG_PATH_KEY);
			} else {
				System.setProperty(Directories.CONFIG_PATH_KEY, old);
			}
		}
	}
}
