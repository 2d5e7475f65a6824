/*
 * Starts a monitor with a pid string that names no process and checks that its daemon poller
 * thread sends CPU and memory figures to listeners. The two-argument update carries the figures
 * and the one-argument update carries an error message.
 */
package com.ur.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MonitorJavaProgramTest {

	static class Recorder implements MonitorJavaProgram.MonitorListener {
		final BlockingQueue<String[]> updates = new LinkedBlockingQueue<String[]>();
		Runnable onUpdate = () -> { };

		public void update(String cpu, String mem) {
			updates.offer(new String[] {cpu, mem});
			onUpdate.run();
		}

		public void update(String error) {
			updates.offer(new String[] {error});
		}
	}

	@Test
	void listenerReceivesCpuAndMemoryOfThisJvm() throws Exception {
		MonitorJavaProgram monitor = new MonitorJavaProgram("no-such-pid");
		assertTrue(Synchronized.getThreadByPrefix("Monitor-CPU-and-MEM").isDaemon(), "the poller does not keep the JVM alive");
		Recorder first = new Recorder(), added = new Recorder();
		// The first listener adds a second one from within its own callback, which must neither
		// fail nor be missed on the next round.
		first.onUpdate = () -> monitor.addMonitorListener(added);
		monitor.addMonitorListener(first);
		String[] values = first.updates.poll(10, TimeUnit.SECONDS);
		assertNotNull(values);
		// values[0] is used as the failure message, so error text shows up if the error update
		// arrived instead.
		assertEquals(2, values.length, values[0]);
		assertTrue(Double.parseDouble(values[0]) >= 0);
		assertTrue(Double.parseDouble(values[1]) >= 0);
		assertNotNull(added.updates.poll(10, TimeUnit.SECONDS), "a listener added while the poller notifies hears the next round");
	}
}
