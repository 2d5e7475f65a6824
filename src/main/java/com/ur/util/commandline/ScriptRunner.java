package com.ur.util.commandline;

import com.ur.lang.IOUtil;
import com.ur.util.logging.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs a script by writing it to a file and executing a command that names the file.
 */
public abstract class ScriptRunner {

    private String script;
    private ScriptResource scriptResource;
    private String filename;
    private String command;
    private PrintStream out;
    private PrintStream err;

    protected void prepareScriptExecution(String script, String filename, String command, PrintStream out,
            PrintStream err) {
        this.script = script;
        this.filename = filename;
        this.command = command;
        this.out = out;
        this.err = err;
    }

    /**
     * The resource is read when the script runs.
     */
    protected void prepareScriptExecution(ScriptResource scriptResource, String filename, String command,
            PrintStream out, PrintStream err) {
        prepareScriptExecution((String) null, filename, command, out, err);
        this.scriptResource = scriptResource;
    }

    /**
     * Writes the script to the file, runs the command with its standard input closed, copies its standard and error
     * output to the two streams and waits for it to end. The file is removed afterwards.
     *
     * @return the exit code of the command
     */
    public int execute() throws IOException, InterruptedException {
        File file = new File(filename);
        try {
            writeScript(file);
            Process process = Runtime.getRuntime().exec(command);
            try {
                process.getOutputStream().close();
                Thread output = copyInBackground(process.getInputStream(), out);
                Thread error = copyInBackground(process.getErrorStream(), err);
                int exitCode = process.waitFor();
                output.join();
                error.join();
                return exitCode;
            } finally {
                IOUtil.close(process);
            }
        } finally {
            file.delete();
        }
    }

    private void writeScript(File file) throws IOException {
        try (OutputStream fileStream = new FileOutputStream(file)) {
            if (scriptResource == null) {
                fileStream.write(script.getBytes(StandardCharsets.UTF_8));
            } else {
                try (InputStream resource = scriptResource.openStream()) {
                    copy(resource, fileStream);
                }
            }
        }
    }

    private static Thread copyInBackground(final InputStream from, final PrintStream to) {
        Thread result = new Thread(new Runnable() {
            public void run() {
                try {
                    copy(from, to);
                } catch (IOException e) {
                    Log.error("Failed to copy script output", e);
                }
                to.flush();
            }
        }, "ScriptRunner-output");
        result.start();
        return result;
    }

    private static void copy(InputStream from, OutputStream to) throws IOException {
        byte[] buffer = new byte[4096];
        int count;
        while ((count = from.read(buffer)) != -1) {
            to.write(buffer, 0, count);
        }
    }
}
