/*
 * Samples this JVM process's CPU and memory percentages with ps every two seconds on a daemon
 * thread and pushes them to listeners. No command runs until addMonitorListener has registered a
 * listener. When the output cannot be parsed, listeners get an error message and the pid is looked
 * up again.
 */
package com.ur.util;

import com.ur.lang.IOUtil;
import com.ur.util.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class MonitorJavaProgram
{
	/**
	 * Consecutive failures are logged only while the count is at most this, so the first four in a
	 * row are logged. Listeners are told about every failure.
	 */
	protected static final int MAXIMUM_NUMBER_OF_FAILS = 3;
	/**
	 * Copy-on-write lets the poller iterate while other threads add listeners.
	 */
	private List<MonitorListener> listeners = new CopyOnWriteArrayList<MonitorJavaProgram.MonitorListener>();

	public static interface MonitorListener
	{
		void update(String cpu, String mem);
		void update(String error);
	}
	/**
	 * Starts a polling thread at once. It loops forever and samples only while at least one
	 * listener is registered. It is a daemon thread, so it does not keep the JVM from exiting.
	 */
	public MonitorJavaProgram(final String processName)
	{
		Thread poller = new Thread(new Runnable() {
			public void run() {
				// processName is used only as the fallback when the JVM's own pid cannot be read.
				String pidOfProcess = MonitorJavaProgram.getPid(processName);
				int totalFailsInARow = 0;

				while( true ) {
					if(!listeners.isEmpty()) {
						try {
							String cpuAndMemoryUnparsed = getCpuAndMemory(pidOfProcess);
							// The first output line is the header and the second holds the values.
							// For example, "%CPU %MEM\n 1.5  2.3\n" gives "1.5  2.3", so cpu is
							// "1.5" and mem is "2.3". A failed command returns empty output, which
							// has no second line and throws ArrayIndexOutOfBoundsException.
							String values = cpuAndMemoryUnparsed.split("\n")[1].trim();

							String cpuValue = values.split(" ")[0];
							String memValue = values.substring(values.indexOf( " "  )).trim();

							updateMonitorListeners(cpuValue, memValue);
							totalFailsInARow = 0;
						} catch (ArrayIndexOutOfBoundsException e) {
							if(totalFailsInARow <= MAXIMUM_NUMBER_OF_FAILS) {
								Log.info( "Fetching the cpu info failed, but keeping alive for process " + pidOfProcess + ", trying to fetch pid again." );
							}

							informErrorToListeners("Failed to fetch cpu info");
							totalFailsInARow ++;
							pidOfProcess = getPid( processName );
						}
					}
					Waiting.pause(2L, TimeUnit.SECONDS);
				}
			}
		}, "Monitor-CPU-and-MEM");
		poller.setDaemon(true);
		poller.start();
	}
	public synchronized void addMonitorListener(MonitorListener listener) {
		// Synchronized so concurrent calls cannot both pass the contains check and add the same
		// listener twice.
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	private String getCpuAndMemory(String pidOfProcess) {
		return tryToExecuteCommand("ps -p " + pidOfProcess + " -o %cpu,%mem");
	}
	private void updateMonitorListeners(String cpu, String mem) {
		for(MonitorListener each : listeners) {
			each.update(cpu, mem);
		}
	}
	private void informErrorToListeners(String message) {
		for(MonitorListener each : listeners) {
			each.update(message);
		}
	}
	/**
	 * Returns the pid of the running JVM taken from its runtime name, or the fallback if it cannot be read.
	 */
	private static String getPid(String fallback) {
		String jvmName = ManagementFactory.getRuntimeMXBean().getName();
		int index = jvmName.indexOf('@');
		// The runtime name usually reads pid@host; for example, "12345@host" gives 12345. An index
		// of -1 (no '@') or 0 (a leading '@') means there is no pid prefix.
		if(index < 1) {
			return fallback;
		}
		try {
			return Long.toString(Long.parseLong(jvmName.substring(0, index)));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
	private String tryToExecuteCommand(String command) {
		Process process = null;
		BufferedReader input = null;

		try {
			process = Runtime.getRuntime().exec(command);
			input = new BufferedReader(new InputStreamReader(process.getInputStream()));

			return getAllLines(input);
		} catch (IOException e) {
			return "";
		} finally {
			IOUtil.close(input);
			IOUtil.close(process);
		}
	}
	private String getAllLines(BufferedReader input) throws IOException {
		String result = "";

		String line = null;
		while ((line = input.readLine()) != null) {
			result += line + "\n";
		}
		return result;
	}
}
