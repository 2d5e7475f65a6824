/*
 * Writes numbered, timestamped entries to a fixed file under /tmp through static synchronized
 * methods, optionally followed by the caller's stack frames. Each Log call opens the file in
 * append mode, writes one entry and closes it again, so no handle stays open between calls.
 * UniqueLog drops a call whose strings equal the previous call's, element by element.
 */
package com.ur.util.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
	final static long MAX_LINES_IN_LOG = 50000;
	final static String LOG_FILE_NAME = "/tmp/thelog.log";
	/**
	 * Counts entries since the file was last found missing; once it exceeds MAX_LINES_IN_LOG,
	 * checkLogStatus closes the writer right after opening it, and Log writes nothing until the
	 * file is gone and the count resets.
	 */
	static long currentNoOfEntries = 0;
	static FileWriter writer = null;
	static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	static String[] oldStrs = null;
	
	private FileLogger() {}
	
	private static boolean logFileExists() {
		return (new File(LOG_FILE_NAME)).isFile();
	}
	
	private static void openLogFile() {
		try { 
			if (writer == null) { 
				writer = new FileWriter(LOG_FILE_NAME, true);
			}
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
	}
	
	private static void checkLogStatus() {
		if (!logFileExists()) currentNoOfEntries = 0;
		openLogFile();
		if (currentNoOfEntries > MAX_LINES_IN_LOG) closeLogFile();
	}
	
	/**
	 * Joins the strings with " , " and adds a newline unless the result already ends with one,
	 * e.g. ("a", "b") gives "a , b" plus a newline.
	 */
	private static String formatStrings(final String ... strs) {
		String s = "";
		for (String tmp : strs) {
			if (s.equals("")) { 
				s = tmp;
			} else {
				s = s+" , "+tmp;
			}
		}
		return (s.endsWith("\n")) ? s : s + "\n";
	}
	
	/**
	 * Left-aligns the entry number in a 10-character field, e.g. 42 becomes "42" followed by eight
	 * spaces.
	 */
	private static String currentLogEntryNoStr() {
		String tmp = Long.toString(currentNoOfEntries)+"               ";
		return tmp.substring(0, 10);
	}
	
	public static synchronized void Log(Boolean withStackTrace, final String ... strs) {
		checkLogStatus();
		if (writer != null) {
			Date date = new Date();
			try {
				writer.write("\n"+currentLogEntryNoStr() + " "+dateFormat.format(date)+"@"+Thread.currentThread().toString()+"> "+formatStrings(strs));
				if (withStackTrace) writer.write(getStackTrace());
				currentNoOfEntries++;
				closeLogFile();
			} catch (IOException e) {
				System.err.println(e.getMessage());
			}
		}
	}

	private static String getStackTrace() {
		StackTraceElement[] stackTrace = (new Throwable("")).getStackTrace();
		String result = "";
		// Starting at index 2 skips this method and Log, so the first line is the frame that
		// called Log.
		for (int i = 2; i < stackTrace.length; i++) {
			result = result + "           " + stackTrace[i].toString() + "\n";
		}
		
		return result;
	}
	
	public static synchronized void UniqueLog(Boolean withStackTrace, final String ... strs) {
		// The first call has nothing to compare with, so it always logs.
		if (oldStrs == null) {
			oldStrs = strs;
			Log(withStackTrace, strs);
		} else {
			boolean different = false;
			if (oldStrs.length == strs.length) {
				for (int i = 0; i < oldStrs.length; i++) {
					if (!oldStrs[i].equals(strs[i])) {
						different = true;
						break;
					}
				}
			} else {
				different = true;
			}
			
			if (different) {
				oldStrs = strs;
				Log(withStackTrace, strs);
			}
		}
	}
	public static void closeLogFile() {
		if (writer != null) {
			try {
				writer.close();
				writer = null;
			} catch (IOException e) {
				System.err.println(e.getMessage());
			}
		}
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		closeLogFile();
	}

}
