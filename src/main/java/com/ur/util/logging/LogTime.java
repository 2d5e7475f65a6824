/*
 * Measures named intervals in milliseconds: startLog records a start time under a name, and
 * stopLog removes it and logs the elapsed time at debug level. Both do nothing unless DEBUG
 * entries are enabled.
 */
package com.ur.util.logging;

import java.util.concurrent.ConcurrentHashMap;

public class LogTime {
	private static final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

	public static void startLog(String name) {
		if (Log.canLog(Log.Level.DEBUG)) {
			// A name that is already running keeps its first start time.
			if (startTimes.containsKey(name)) {
				Log.trace("Name ["+name+"] has already been registered.");
			} else {
				startTimes.put(name, System.currentTimeMillis());
			}
		}
	}
	
	public static void stopLog(String name) {
		stopLog(name, "", 0);
	}
	
	public static void stopLog(String name, String suffix) {
		stopLog(name, suffix, 0);
	}
	
	public static void stopLog(String name, long minElapsedTime) {
		stopLog(name, "", minElapsedTime);
	}
	
	public static void stopLog(String name, String suffix, long minElapsedTime) {
		if (Log.canLog(Log.Level.DEBUG)) {
			if (startTimes.containsKey(name)) {
				removeEntryAndLog(name, suffix, minElapsedTime);
			} else {
				Log.trace("Name ["+name+"] has not been registered.");
			}
		}
	}

	private static void removeEntryAndLog(String name, String suffix, long minElapsedTime) {
		Long startTime = startTimes.remove(name);
		// Another thread may remove the name between the containsKey check in stopLog and this
		// remove, which leaves null here.
		if (startTime == null) {
			return;
		} else {
			long elapsedTime = System.currentTimeMillis() - startTime;
			// Strictly greater: started at 1000 and stopped at 1250, a minimum of 200 logs 250ms
			// and a minimum of 250 logs nothing.
			if (elapsedTime > minElapsedTime) {
				Log.debug(name + " " + suffix + "\n\tTotal elapsed time: " + elapsedTime + "ms.");	
			}
		}
	}
}
