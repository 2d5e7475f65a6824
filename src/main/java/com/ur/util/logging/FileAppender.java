/*
 * Appends formatted log entries to ur-gui.log in the directory named by the log.file.appender.path
 * system property, or HOME when that is unset, keeping a running count of the bytes written. Once
 * the count passes 5 MB, the file is closed and renamed to ur-gui.bak, replacing any older backup,
 * and a fresh ur-gui.log starts with the count at zero. Each write is flushed, then the size is
 * checked, so rolling happens after the entry that crossed the limit.
 */
package com.ur.util.logging;

import com.ur.lang.IOUtil;
import com.ur.util.persist.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * An appender that writes to a file. The log files are limited in size and rolled over.
 */
public class FileAppender extends Log.AbstractLogAppender {
    public static final String LOG_FILE_PATH_KEY = "log.file.appender.path";

    private static final int MAXIMUM_SIZE_IN_MEGABYTES = 5;
    /**
     * Read once at class load; null when HOME is unset, and File then resolves the name relative
     * to the working directory.
     */
    private static final String DEFAULT_LOG_FILE_PATH = System.getenv("HOME");

    /**
     * Seeded from the existing file's length, so entries written before a restart still count
     * toward the limit.
     */
    private long fileSize;
    private File file;
    private PrintWriter fileWriter;
    private int rollCount;

    public FileAppender() {
        rollFileIfTooLarge();
    }

    @Override
    public void writeMessage(String logEntry) {
        if (fileWriter != null) {
            fileSize += logEntry.getBytes().length;
            fileWriter.println(logEntry);
            fileWriter.flush();
        }

        rollFileIfTooLarge();
    }

    private void rollFileIfTooLarge() {
        try {
            if (file == null) {
                file = getFileWithName("ur-gui.log");
                fileSize = file.length();
            }

            // Also reached from the constructor, so a file already over 5 MB is rolled before the
            // first write.
            if (fileSize > FileUtils.FileSize.MB.toBytes(MAXIMUM_SIZE_IN_MEGABYTES)) {
                backupFile();
                rollCount++;
            }

            if (fileWriter == null) {
                fileWriter = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            }
        } catch (IOException ex) {
            // On failure fileWriter stays null, so writeMessage skips writing but tries to open
            // the file again on each call.
            System.out.println("Failed to create FileAppender to ur-gui.log\n" + ex);
        }
    }

    private void backupFile() {
        IOUtil.close(fileWriter);
        fileWriter = null;

        File backupLog = getFileWithName("ur-gui.bak");
        if (backupLog.exists()) {
            backupLog.delete();
        }

        file.renameTo(backupLog);

        file = getFileWithName("ur-gui.log");
        fileSize = 0L;
    }

    private File getFileWithName(String name) {
        return new File(System.getProperty(LOG_FILE_PATH_KEY, DEFAULT_LOG_FILE_PATH), name);
    }

    public int getRollCount() {
        return rollCount;
    }
}
