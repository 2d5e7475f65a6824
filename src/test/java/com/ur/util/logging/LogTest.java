/*
 * Tests the static Log facade and the logging helpers around it: level filtering, a replaceable
 * LogStrategy, collapsing of repeated stack frames, file rolling in FileAppender and
 * FilePersister, FileLogger's fixed file, and LogTime timers. Log keeps its settings in static
 * state, so a test installs its own appenders, level or strategy, and restoreLog puts back a
 * console appender, ERROR level and no strategy after each test. Output is read from an in-memory
 * appender, from a swapped System.out, or from files sized in a JUnit temporary directory.
 */
package com.ur.util.logging;

import static org.junit.jupiter.api.Assertions.*;

import com.ur.ForkedJvm;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogTest {
	/**
	 * One mebibyte, 1048576 bytes, used to build the file-size thresholds.
	 */
	private static final long MB = 1L << 20;
	private final StringBuilder out = new StringBuilder();
	/**
	 * Collects every entry the Log hands it into out, one entry per line, so a test can search the
	 * formatted text.
	 */
	private final Log.AbstractLogAppender capture = new Log.AbstractLogAppender() {
		@Override
		protected void writeMessage(String entry) {
			out.append(entry).append('\n');
		}
	};
	@TempDir
	File dir;

	@AfterEach
	void restoreLog() {
		// Resetting all three settings keeps one test's writers, level or strategy from leaking
		// into the next.
		Log.setOutputWriters(Collections.singletonList(new ConsoleAppender()));
		Log.setLoggingLevel(Log.Level.ERROR);
		Log.setLogStrategy(null);
	}

	@Test
	void levelsFilterEntriesForTheAppenders() {
		Log.setOutputWriters(Collections.singletonList(capture));
		Log.setLoggingLevel(Log.Level.WARNING);
		Log.info("quiet");
		Log.warning("loud");
		Log.error("failed", new IllegalStateException("boom"));
		String text = out.toString();
		assertFalse(text.contains("quiet"));
		// Because info was dropped, the warning must be the first entry; it starts with the level
		// and the thread name in brackets.
		assertTrue(text.startsWith("WARNING [" + Thread.currentThread().getName() + "] "), text);
		assertTrue(text.contains(" levelsFilterEntriesForTheAppenders(line:"), text);
		// An error with a throwable prints the message, then the throwable's toString, then
		// tab-indented "at" frames.
		assertTrue(text.contains(": failed\njava.lang.IllegalStateException: boom\n\tat com.ur.util.logging.LogTest."), text);
		Log.setLoggingLevel(null);
		// Clearing the level must behave as INFO, so INFO entries pass and DEBUG entries do not.
		assertTrue(Log.canLog(Log.Level.INFO) && !Log.canLog(Log.Level.DEBUG), "null means INFO");
	}

	@Test
	void strategyReplacesAndNullRestoresConsoleOutput() {
		final List<String> seen = new ArrayList<String>();
		Log.setLogStrategy(new LogStrategy() {
			@Override
			public void makeEntry(Log.Level level, StackTraceElement caller, String message, Throwable e) {
				// The strategy gets the caller frame, so the recorded text includes the test
				// method's name.
				seen.add(level + " " + caller.getMethodName() + " " + message);
			}
		});
		Log.error("mine");
		Log.debug("filtered before the strategy");
		assertEquals(Arrays.asList("ERROR strategyReplacesAndNullRestoresConsoleOutput mine"), seen);
		Log.setLogStrategy(null);
		PrintStream original = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Console output is captured by swapping System.out; the finally block puts the real
		// stream back even if logging throws.
		System.setOut(new PrintStream(printed, true));
		try {
			Log.error("to console");
		} finally {
			System.setOut(original);
		}
		assertTrue(printed.toString().startsWith("ERROR ["), printed.toString());
		assertTrue(printed.toString().contains(": to console"));
		// After the strategy is cleared it receives nothing more, so only the first entry stays in
		// seen.
		assertEquals(1, seen.size());
	}

	@Test
	void repeatedFramesAreCollapsedWithinTwentyFrames() {
		Log.setOutputWriters(Collections.singletonList(capture));
		try {
			recurse(30);
		} catch (IllegalStateException e) {
			Log.error("deep", e);
		}
		// Skips the message and exception lines so trace starts at the first frame.
		String trace = out.substring(out.indexOf("\n", out.indexOf("boom")) + 1);
		// frame 0 is the throw, the next 19 of the 20 frames used are the same recursive call
		assertTrue(trace.startsWith("\tat com.ur.util.logging.LogTest.recurse(LogTest.java:"), trace);
		assertTrue(trace.contains("\n   19 x at com.ur.util.logging.LogTest.recurse(LogTest.java:"), trace);
		// Exactly two "at " occurrences, the throw frame and the collapsed line, prove frames
		// beyond the twentieth are not printed.
		assertEquals(2, trace.split("at ").length - 1, trace);
	}

	/**
	 * Each level adds one identical frame, so recurse(30) leaves 31 such frames above the test
	 * method.
	 */
	private static void recurse(int depth) {
		if (depth == 0) {
			throw new IllegalStateException("boom");
		}
		recurse(depth - 1);
	}

	@Test
	void fileAppenderRollsPastFiveMegabytes() throws Exception {
		// The previous property value is kept so the finally block can restore or clear it.
		String key = FileAppender.LOG_FILE_PATH_KEY, old = System.getProperty(key);
		System.setProperty(key, dir.getPath());
		try {
			File log = new File(dir, "ur-gui.log"), bak = new File(dir, "ur-gui.bak");
			// A log of exactly 5 MB and a 3-byte backup set up the boundary case.
			setLength(log, 5 * MB);
			setLength(bak, 3);
			FileAppender appender = new FileAppender();
			assertEquals(0, appender.getRollCount(), "5 MB is not over");
			appender.writeMessage("x");
			assertEquals(1, appender.getRollCount());
			// The backup holds the 5 MB plus "x\n", so the entry is written first and the roll
			// happens once the file is over 5 MB.
			assertEquals(5 * MB + 2, bak.length(), "the old backup is replaced");
			appender.writeMessage("y");
			assertEquals("y\n", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
			setLength(log, 5 * MB + 1);
			// A new appender finding a log over 5 MB rolls at construction, leaving an empty log
			// and the old content in the backup.
			assertEquals(1, new FileAppender().getRollCount(), "an oversized log rolls at once");
			assertEquals(5 * MB + 1, bak.length());
			assertEquals(0, log.length());
		} finally {
			if (old == null) {
				System.clearProperty(key);
			} else {
				System.setProperty(key, old);
			}
		}
	}

	@Test
	void filePersisterRollsPastThirtyMegabytesInHome() throws Exception {
		// big.txt is one byte over 30 MB and edge.txt exactly 30 MB, so only big should roll.
		setLength(new File(dir, "big.txt"), 30 * MB + 1);
		setLength(new File(dir, "big.bak"), 3);
		setLength(new File(dir, "edge.txt"), 30 * MB);
		// HOME is an environment variable, which a running JVM cannot change, so the appends run
		// in a forked JVM started with HOME set to the temporary directory.
		ForkedJvm.run(Collections.singletonMap("HOME", dir.getPath()), AppendLines.class, "big", "edge");
		assertEquals(30 * MB + 1, new File(dir, "big.bak").length());
		byte[] lines = "\u00e4\r\nb\r\n".getBytes("UTF-8");
		assertArrayEquals(lines, Files.readAllBytes(new File(dir, "big.txt").toPath()));
		// edge.txt was not rolled: the six bytes are appended to its 30 MB and no backup is made.
		assertEquals(30 * MB + lines.length, new File(dir, "edge.txt").length());
		assertFalse(new File(dir, "edge.bak").exists());
	}

	/**
	 * Entry point for the forked JVM; each argument is a base name whose "txt" file gets the same
	 * two lines.
	 */
	static class AppendLines {
		public static void main(String[] names) throws IOException {
			for (String each : names) {
				FilePersister.appendLines(Arrays.asList("\u00e4", "b"), each, "txt");
			}
		}
	}

	private static void setLength(File file, long length) throws IOException {
		// Creates the file if missing and sets its size without writing any entries.
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.setLength(length);
		}
	}

	@Test
	void fileLoggerAppendsToFixedFile() throws Exception {
		File file = new File(FileLogger.LOG_FILE_NAME);
		boolean existed = file.exists();
		// The starting length lets the test read only the bytes it appended to a file that may
		// already exist.
		int start = existed ? (int) file.length() : 0;
		try {
			FileLogger.Log(false, "a", "b");
			FileLogger.UniqueLog(false, "u1");
			FileLogger.UniqueLog(false, "u1");
			FileLogger.UniqueLog(false, "u2");
			// Of u1, u1, u2, u1 only the second is dropped as a repeat of the call before it, so
			// u1 appears twice.
			FileLogger.UniqueLog(false, "u1");
			FileLogger.Log(true, "traced");
			byte[] all = Files.readAllBytes(file.toPath());
			String text = new String(all, start, all.length - start, "UTF-8");
			assertTrue(text.contains("> a , b\n"), text);
			assertEquals(2, text.split("> u1\n").length - 1, "repeats the previous call only");
			// With the first argument true, the entry is followed by an indented line naming the
			// calling method.
			assertTrue(text.contains("> traced\n           com.ur.util.logging.LogTest.fileLoggerAppendsToFixedFile("), text);
		} finally {
			if (!existed) {
				assertTrue(file.delete());
			}
		}
	}

	@Test
	void logTimeReportsElapsedTimeAtDebug() {
		Log.setOutputWriters(Collections.singletonList(capture));
		// Started before DEBUG is enabled, this timer is not registered, as the later stop
		// reports.
		LogTime.startLog("early");
		Log.setLoggingLevel(Log.Level.DEBUG);
		LogTime.startLog("t");
		// A threshold of -1 lets the elapsed time always be reported.
		LogTime.stopLog("t", "done", -1);
		assertTrue(out.toString().contains(": t done\n\tTotal elapsed time: "), out.toString());
		assertTrue(out.toString().endsWith("ms.\n"));
		LogTime.startLog("slow");
		// With a threshold of Long.MAX_VALUE nothing is printed, yet the timer is still removed,
		// as the later stop reports.
		LogTime.stopLog("slow", Long.MAX_VALUE);
		assertFalse(out.toString().contains("slow"));
		Log.setLoggingLevel(Log.Level.TRACE);
		LogTime.stopLog("slow");
		LogTime.stopLog("early");
		LogTime.startLog("twice");
		// Starting the same name twice logs a warning, and the timer can still be stopped once.
		LogTime.startLog("twice");
		LogTime.stopLog("twice", "", -1);
		String text = out.toString();
		assertTrue(text.contains("Name [slow] has not been registered."), text);
		assertTrue(text.contains("Name [early] has not been registered."), text);
		assertTrue(text.contains("Name [twice] has already been registered."), text);
		// An empty message leaves the space after the name, giving "twice " before the elapsed
		// time.
		assertTrue(text.contains(": twice \n\tTotal elapsed time: "), text);
	}
}
