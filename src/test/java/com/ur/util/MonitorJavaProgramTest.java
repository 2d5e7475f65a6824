package com.ur.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MonitorJavaProgramTest {

	@Test
	void listenerReceivesCpuAndMemoryOfThisJvm() throws Exception {
		BlockingQueue<String[]> updates = new LinkedBlockingQueue<String[]>();
		MonitorJavaProgram[] monitor = new MonitorJavaProgram[1];
		// The poller never ends and inherits the creator's daemon flag, so a daemon creates it.
		Thread creator = new Thread(() -> monitor[0] = new MonitorJavaProgram("no-such-pid"));
		creator.setDaemon(true);
		creator.start();
		creator.join(5000);
		monitor[0].addMonitorListener(new MonitorJavaProgram.MonitorListener() {
			public void update(String cpu, String mem) {
				updates.offer(new String[] {cpu, mem});
			}

			public void update(String error) {
				updates.offer(new String[] {error});
			}
		});
		String[] values = updates.poll(10, TimeUnit.SECONDS);
		assertNotNull(values);
		assertEquals(2, values.length, values[0]);
		assertTrue(Double.parseDouble(values[0]) >= 0);
		assertTrue(Double.parseDouble(values[1]) >= 0);
	}
}
