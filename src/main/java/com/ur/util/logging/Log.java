/*
 * Static logging front end: each level method checks the current level, finds the stack frame of
 * its own caller and passes level, frame, message and exception to the active LogStrategy. The
 * default strategy reads the package-visible level and appender list and sends the entry to every
 * attached LogAppender, which is a single ConsoleAppender at start. AbstractLogAppender turns
 * those parts into one text entry, adding a shortened stack trace when an exception is given, and
 * leaves the output to subclasses.
 */
package com.ur.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Log {
    /**
     * Ordered from most to least severe, so ordinals run from FATAL 0 to TRACE 5.
     */
    public enum Level {FATAL, ERROR, WARNING, INFO, DEBUG, TRACE}

    private static final int MAXIMUM_STACK_TRACE_LENGTH = 20;

    private static LogStrategy strategy = new InternalLogStrategy();
    /**
     * An entry passes when this level's ordinal is at least the entry's, so the default ERROR lets
     * FATAL and ERROR through and drops WARNING and below.
     */
    static Level loggingLevel = Level.ERROR;
    /**
     * Copied into a CopyOnWriteArrayList because singletonList is immutable and the attach and
     * detach methods modify this list, also while another thread logs.
     */
    static List<LogAppender> logAppenders = new CopyOnWriteArrayList<>(Collections.<LogAppender>singletonList(new ConsoleAppender()));

    /**
     * null restores the built-in InternalLogStrategy, so strategy never holds null.
     */
    public static void setLogStrategy(LogStrategy strategy) {
        if (strategy == null) {
            Log.strategy = new InternalLogStrategy();
        } else {
            Log.strategy = strategy;
        }
    }

    public static void fatal(String message) {
        makeEntry(message, Level.FATAL, null);
    }

    public static void fatal(String message, Throwable e) {
        makeEntry(message, Level.FATAL, e);
    }

    public static void error(String message) {
        makeEntry(message, Level.ERROR, null);
    }

    public static void error(String message, Throwable e) {
        makeEntry(message, Level.ERROR, e);
    }

    public static void warning(String message) {
        makeEntry(message, Level.WARNING, null);
    }

    public static void warning(String message, Throwable e) {
        makeEntry(message, Level.WARNING, e);
    }

    public static void info(String message) {
        makeEntry(message, Level.INFO, null);
    }

    public static void debug(String message) {
        makeEntry(message, Level.DEBUG, null);
    }

    public static void trace(String message) {
        makeEntry(message, Level.TRACE, null);
    }

    /**
     * Must be called directly by a public level method, because the caller lookup depends on that
     * exact call depth.
     */
    private static void makeEntry(String message, Level level, Throwable exception) {
        if (getLoggingLevel().ordinal() >= level.ordinal()) {
            strategy.makeEntry(level, getCallingMethod(3), message, exception);
        }
    }

    /**
     * Index 0 is this method, 1 is makeEntry and 2 the public level method, so 3 is the code that
     * called Log.
     */
    private static StackTraceElement getCallingMethod(int index) {
        StackTraceElement[] stackTrace = (new RuntimeException()).getStackTrace();
        return stackTrace[index];
    }

    public static void attachOutputWriter(LogAppender appender) {
        logAppenders.add(appender);
    }

    public static void detachOutputWriter(LogAppender appender) {
        logAppenders.remove(appender);
    }

    /**
     * Replaces all current appenders with the given ones, in their iteration order.
     */
    public static void setOutputWriters(Collection<LogAppender> appenders) {
        logAppenders.clear();
        logAppenders.addAll(appenders);
    }

    public static void detachOutputWriters(Collection<LogAppender> appenders) {
        logAppenders.removeAll(appenders);
    }

    public static Level getLoggingLevel() {
        return loggingLevel;
    }

    /**
     * null falls back to INFO, not to the ERROR default.
     */
    public static void setLoggingLevel(Level level) {
        if (level == null) {
            loggingLevel = Level.INFO;
        } else {
            loggingLevel = level;
        }
    }

    public static boolean canLog(Level level) {
        return canLog(level, "");
    }

    /**
     * className is not consulted; the result depends only on the level comparison.
     */
    static boolean canLog(Level level, String className) {
        if (loggingLevel.ordinal() >= level.ordinal()) {
            return true;
        }
        return false;
    }

    public interface LogAppender {
        public void writeMessage(Level level, String threadName, String time, String callingMethod, String message,
                                 Throwable exception);
    }

    public static abstract class AbstractLogAppender implements LogAppender {
        @Override
        public void writeMessage(Level level, String threadName, String time, String callingMethod, String message,
                                 Throwable exception) {
            String logEntry;
            // Without an exception the entry reads level, [thread], time, calling method and
            // message, e.g. "ERROR [main] <time> bar(line:12): failed"; with one, the calling
            // method is left out and the trace follows on new lines.
            if (exception == null) {
                logEntry = String.format(
                        "%s [%s] %s %s: %s",
                        level.name(),
                        threadName,
                        time,
                        callingMethod,
                        message);
            } else {
                StringWriter captureStackTraceAsString = new StringWriter();
                PrintWriter writer = new PrintWriter(captureStackTraceAsString);
                appendStackTrace(exception, writer);
                logEntry = String.format(
                        "%s [%s] %s: %s\n%s",
                        level.name(),
                        threadName,
                        time,
                        message,
                        captureStackTraceAsString);
            }
            writeMessage(logEntry);
        }

        /**
         * Writes the exception's own text, then at most MAXIMUM_STACK_TRACE_LENGTH frames with
         * repeats merged; println adds a blank line, since the trace text already ends in a
         * newline.
         */
        private void appendStackTrace(Throwable exception, PrintWriter writer) {
            String stackTrace = FilterStackTrace
                    .simplifyRepeatingEntries(exception.getStackTrace(), MAXIMUM_STACK_TRACE_LENGTH);
            writer.println(exception);
            writer.println(stackTrace);
        }

        /**
         * Receives the finished entry text; each subclass decides where it goes.
         */
        protected abstract void writeMessage(String logEntry);
    }
}
