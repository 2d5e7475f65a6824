/*
 * Keeps named option sections in insertion order and moves them to and from an ini-style text
 * form. save writes a bracketed header for each section, then lets that section write its own
 * entries; load scans for header lines and hands the same reader to the matching section. Both
 * methods close the stream they are given.
 */
package com.ur.util.persist;

import com.ur.util.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

//Just a simple map wrapper
//stores its options in two layers
//this way there can be persisted
//options sections (separated by
//the standard ini group naming)
public class Options {
	/**
	 * Insertion order is kept, so save writes sections in the order they were first added or
	 * loaded.
	 */
	private final Map<String, OptionsSection> keyToSections =
			new LinkedHashMap<>();

	public Options() {}

	public boolean hasSection(String section) {
		return keyToSections.containsKey(section);
	}

	public Iterator<String> getKeys() {
		return keyToSections.keySet().iterator();
	}

	public OptionsSection getSection(String section) {
		// A missing section is created and stored, so even a plain lookup adds an empty section
		// that save will then write out.
		if (!keyToSections.containsKey(section))
			keyToSections.put(section, new OptionsSection());

		return keyToSections.get(section);
	}

	public void setSection(String section, OptionsSection opts) {
		keyToSections.put(section, opts);
	}

	public void save(Writer writer) {
		try {
			for (String section : keyToSections.keySet()) {
				writer.write("[" + section + "]" + "\n");
				OptionsSection options = keyToSections.get(section);
				options.save(writer);
				writer.write("\n");
			}
		} catch (java.io.IOException ex) {
			Log.error("Unable to persist options: ", ex);
		} finally {
			try {
				writer.flush();
				writer.close();
			} catch (java.io.IOException ex) {
				Log.error("Failed to flush and close options", ex);
			}
		}
	}

	public void load(Reader r) {
		BufferedReader reader = (r instanceof BufferedReader) ?
				(BufferedReader)r : new BufferedReader(r);

		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.isEmpty())
					continue;

				if (line.startsWith("[") &&
				    line.endsWith("]")) {
					// For "[video]", substring(1, 6) yields "video"; that section then reads on
					// from the shared reader.
					getSection(line.substring(1, line.length() - 1)).load(reader);
				}
			}
		} catch (IOException ex) {
			Log.error("Failed to load options from reader", ex);
		} finally {
			try {
				reader.close();
			} catch (IOException ex) {
				Log.error("Failed to close reader", ex);
			}
		}
	}

	@Override
	public String toString() {
		Writer writer = new StringWriter();
		save(writer);
		return writer.toString();
	}
}
