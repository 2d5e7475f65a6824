package com.ur.util.logging;

/**
 * Makes a log entry for a message logged at the given level from the given calling method.
 */
public interface LogStrategy {
    void makeEntry(Log.Level level, StackTraceElement stackTraceElement, String message, Throwable exception);
}
