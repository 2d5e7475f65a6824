package com.ur.util.logging;

/**
 * Prints each log entry to System.out.
 */
public class ConsoleAppender extends Log.AbstractLogAppender {
    @Override
    protected void writeMessage(String logEntry) {
        System.out.println(logEntry);
    }
}
