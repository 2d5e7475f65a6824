/*
 * Appends lines, each ended with CRLF and encoded as UTF-8, to fileName.extension in the HOME
 * directory. Before writing, a file over 30 MB is renamed to fileName.bak, replacing any earlier
 * backup, so the lines go to a new empty file.
 */
package com.ur.util.logging;

import com.ur.util.persist.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class FilePersister {
    private static final int MAXIMUM_SIZE_IN_MEGABYTES = 30;

    public static void appendLines(Collection<String> lines, String fileName, String extension) throws IOException {
        File file = new File(System.getenv("HOME") + "/" + fileName + "." + extension);

        // length() is 0 for a missing file, so the first write to a new name never rolls.
        if (file.length() > FileUtils.FileSize.MB.toBytes(MAXIMUM_SIZE_IN_MEGABYTES)) {
            File dest = new File(System.getenv("HOME") + "/" + fileName + ".bak");
            if (dest.exists()) {
                dest.delete();
            }

            file.renameTo(dest);

            file = new File(System.getenv("HOME") + "/" + fileName + "." + extension);
        }

        // Closing the inner writer first flushes its buffered characters into the stream.
        try (FileOutputStream fileStream = new FileOutputStream(file, true)) {
            try(OutputStreamWriter outputToUtf8 = new OutputStreamWriter(fileStream, StandardCharsets.UTF_8)) {
                for (String each : lines) {
                    outputToUtf8.write(each + "\r\n");
                }
            }
        }
    }
}
