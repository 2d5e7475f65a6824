/*
 * Turns a stack trace into text with one frame per line, keeping only the first frames up to a
 * limit and merging runs of identical frames into one counted line.
 */
package com.ur.util.logging;

import com.ur.lang.StringUtils;

class FilterStackTrace {
    /**
     * A single frame gets a tab and "at"; a repeated one gets its count and "x at", passed through
     * StringUtils.padLeftWith with a space and 11.
     */
    private static String formatStackTraceElement(final StackTraceElement ste, final Integer numberOfOccurrences) {
        String times =
                (numberOfOccurrences > 1) ? StringUtils.padLeftWith(numberOfOccurrences.toString() + " x at ", " ", 11) :
                        "\tat ";
        return times + ste.toString() + "\n";
    }

    // Uses at most the given number of entries; consecutive repeats are collapsed into one line prefixed "N x at"
    public static String simplifyRepeatingEntries(final StackTraceElement[] stackTrace,
                                                  final int maximum_number_of_stacktracelines) {
        String resultingTrace = "";

        StackTraceElement previous = null;
        StackTraceElement ste = null;

        int previous_repetitions = 0;

        if (stackTrace == null || stackTrace.length == 0) {
            return "";
        }

        // Seeding previous with the first frame and zero repetitions makes the first pass count it
        // instead of emitting it, e.g. frames A, A, B give "2 x at A" when B arrives and "\tat B"
        // after the loop.
        previous = stackTrace[0];

        for (int i = 0; i < Math.min(stackTrace.length, maximum_number_of_stacktracelines); i++) {
            ste = stackTrace[i];

            if (ste.toString().equals(previous.toString())) {
                previous_repetitions++;
            } else {
                resultingTrace = resultingTrace + formatStackTraceElement(previous, previous_repetitions);
                previous = ste;
                previous_repetitions = 1;
            }

        }

        // The last run is written only here, since the loop emits a run only when a different
        // frame follows it.
        if (previous_repetitions > 0) {
            resultingTrace = resultingTrace + formatStackTraceElement(previous, previous_repetitions);
        }

        return resultingTrace;
    }
}
