/*
 * Runs bash scripts given as text or as class resources and checks exit codes, separate and merged
 * output streams, end of file on standard input, and deletion of the temporary script file.
 */
package com.ur.util.commandline;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class BashScriptRunnerTest {

	@Test
	void runsTextScriptAndRemovesItsFile() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		// $0 prints the path of the temporary script, so the test can check that it lay under /tmp
		// and was deleted afterwards.
		String script = "echo hello\necho oops >&2\necho \"$0\"\nexit 3\n";
		assertEquals(3, new BashScriptRunner(script, new PrintStream(out), new PrintStream(err)).execute());
		String[] lines = out.toString().split("\n");
		assertEquals("hello", lines[0]);
		assertTrue(lines[1].matches("/tmp/.+\\.sh"), lines[1]);
		assertFalse(new File(lines[1]).exists());
		assertEquals("oops\n", err.toString());

		ByteArrayOutputStream both = new ByteArrayOutputStream();
		// With one stream, stdout and stderr merge; a newline plus b newline is 4 bytes, in either
		// order.
		assertEquals(0, new BashScriptRunner("echo a; echo b >&2", new PrintStream(both)).execute());
		assertEquals(4, both.size());
		assertTrue(both.toString().contains("a\n") && both.toString().contains("b\n"));
	}

	@Test
	@Timeout(10)
	void scriptThatReadsInputGetsEndOfFile() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// read meets end of file, so the script goes on to exit 4, and the timeout catches a hang.
		assertEquals(4, new BashScriptRunner("read -r x\nexit 4\n", new PrintStream(out)).execute());
	}

	@Test
	void runsScriptResourceToSystemOut() throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The resource constructor writes to System.out, so the stream is swapped here and
		// restored in finally.
		System.setOut(new PrintStream(out));
		try {
			assertEquals(5, new BashScriptRunner(new ScriptResource(getClass(), "tiny.sh")).execute());
			BashScriptRunner missing = new BashScriptRunner(new ScriptResource(getClass(), "absent.sh"));
			// A missing resource fails only when executed, with IOException.
			assertThrows(IOException.class, missing::execute);
		} finally {
			System.setOut(original);
		}
		assertEquals("from resource\n", out.toString());
	}
}
