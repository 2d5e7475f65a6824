/*
 * Small file helpers: a size unit that turns megabyte counts into bytes, saving and loading
 * properties files through streams closed by try-with-resources, and random file names built from
 * a UUID.
 */
package com.ur.util.persist;

import com.ur.util.NiceProperties;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.UUID;

public class FileUtils {

    public enum FileSize {
        MB(1024L * 1024L);

        private final long bytes;

        private FileSize(long bytes) {
            this.bytes = bytes;
        }

        /**
         * The int count is widened to long before multiplying, so toBytes(3000) gives 3145728000
         * with no int overflow.
         */
        public long toBytes(int count) {
            return count * bytes;
        }
    }

    /**
     * Writes through NiceProperties.store, so the properties count as unchanged afterwards.
     */
    public static void writePropertiesToFile(String path, NiceProperties properties) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            properties.store(out);
        }
    }

    public static Properties readPropertiesFromFile(String path) throws IOException {
        Properties result = new Properties();
        // A missing or unreadable file fails here with an IOException; Properties.load reads the
        // stream as ISO-8859-1 with escapes.
        try (InputStream in = new FileInputStream(path)) {
            result.load(in);
        }
        return result;
    }

    /**
     * A random file name with the given extension and no folder, e.g. "1b4e28ba-2fa1-11d2-883f-0016d3cca427.sh".
     */
    public static String getRandomFilename(String extension) {
        return UUID.randomUUID() + "." + extension;
    }
}
