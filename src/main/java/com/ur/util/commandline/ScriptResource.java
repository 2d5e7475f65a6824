package com.ur.util.commandline;

import java.io.IOException;
import java.io.InputStream;

/**
 * A script kept as a class-path resource, found relative to a class like {@link Class#getResourceAsStream}.
 */
public class ScriptResource {

    private final Class<?> anchor;

    private final String path;

    public ScriptResource(Class<?> anchor, String path) {
        this.anchor = anchor;
        this.path = path;
    }

    public InputStream openStream() throws IOException {
        InputStream result = anchor.getResourceAsStream(path);
        if (result == null) {
            throw new IOException("Script resource not found: " + path);
        }
        return result;
    }
}
