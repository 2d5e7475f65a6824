package com.ur;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runs a class's main method in a new JVM with extra environment variables, for code that reads the environment
 * only once, and returns what it printed.
 */
public final class ForkedJvm {

	private ForkedJvm() {
	}

	public static String run(Map<String, String> environment, Class<?> mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), mainClass.getName()));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().putAll(environment);
		Process process = builder.start();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		InputStream input = process.getInputStream();
		byte[] buffer = new byte[4096];
		for (int count; (count = input.read(buffer)) != -1;) {
			output.write(buffer, 0, count);
		}
		String printed = output.toString("UTF-8");
		assertEquals(0, process.waitFor(), printed);
		return printed;
	}
}
