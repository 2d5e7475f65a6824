package com.ur.util.commandline;

import com.ur.util.persist.FileUtils;

import java.io.PrintStream;

/**
 * ScriptingInterface for Linux bash scripts.
 */
public class BashScriptRunner extends ScriptRunner {

    /**
     * Constructor
     * 
     * @param script
     *            The text of the script as a string
     */
	public BashScriptRunner(String script) {
        // Each instance writes its own randomly named script file, so concurrent runners do not
        // overwrite each other's scripts. Running it as "/bin/bash file" needs neither execute
        // permission nor a shebang line.
        String filename = randomFileNameToAvoidConflicts();
        this.prepareScriptExecution(script, filename, "/bin/bash " + filename, System.out, System.err);
	}

    /**
     * Constructor
     * 
     * @param script
     *            The text of the script as a string
     * @param opw
     *            Stream receiving both standard and error output
     */
	public BashScriptRunner(String script, PrintStream opw) {
        String filename = randomFileNameToAvoidConflicts();
        // Passing the same stream twice interleaves standard and error output in it.
        this.prepareScriptExecution(script, filename, "/bin/bash " + filename, opw, opw);
	}

    /**
     * Constructor
     * 
     * @param script
     *            The text of the script as a string
     * @param opw
     *            Stream receiving standard output
     * @param epw
     *            Stream receiving error output
     */
	public BashScriptRunner(String script, PrintStream opw, PrintStream epw) {
        String filename = randomFileNameToAvoidConflicts();
        this.prepareScriptExecution(script, filename, "/bin/bash " + filename, opw, epw);
	}

    /**
     * Constructor
     * 
     * @param scriptResource
     *            The script resource to run.
     */
    public BashScriptRunner(ScriptResource scriptResource) {
        String filename = randomFileNameToAvoidConflicts();
        this.prepareScriptExecution(scriptResource, filename, "/bin/bash " + filename, System.out, System.err);
    }

    private String randomFileNameToAvoidConflicts() {
        // The path is fixed under /tmp with an "sh" extension.
        return "/tmp/" + FileUtils.getRandomFilename("sh");
    }


}
