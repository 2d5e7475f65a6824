/*
 * Default strategy: when Log's level allows the entry, it builds the caller's method name with its
 * line number, the thread name and a time stamp, then hands them to every appender registered in
 * Log.
 */
package com.ur.util.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

class InternalLogStrategy implements LogStrategy {
    @Override
    public void makeEntry(Log.Level level, StackTraceElement stackTraceElement, String message, Throwable exception) {
        String className = stackTraceElement.getClassName();
        if (Log.canLog(level, className)) {
            String shortNameCallingMethod = createCallingMethodFromStackTrace(stackTraceElement, className);
            String threadName = getThreadName();

            for (Log.LogAppender each : Log.logAppenders) {
                each.writeMessage(level, threadName, getTime(), shortNameCallingMethod, message, exception);
            }
        }
    }

    private String createCallingMethodFromStackTrace(StackTraceElement stackTraceElement, String className) {
        String callingMethod =
                className + "." + stackTraceElement.getMethodName() + "(line:" + stackTraceElement.getLineNumber() +
                        ")";
        return callingMethod.substring(callingMethod.lastIndexOf(".") + 1);
    }

    private static String getThreadName() {
        return Thread.currentThread().getName();
    }

    /**
     * A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is shared
     * between logging threads.
     */
    private static String getTime() {
        return new SimpleDateFormat("HH:mm:ss dd/MM/yy").format(new Date());
    }
}
