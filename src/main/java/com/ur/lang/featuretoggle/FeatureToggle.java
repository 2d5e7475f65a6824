package com.ur.lang.featuretoggle;

import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Allows to enable/disable features at runtime. Every manipulation of the features at runtime will be applied to a
 * thread-safe map. Features not activated at runtime fall back to the featureset configuration.
 */
public class FeatureToggle {
	private static Map<String, Boolean> features = new ConcurrentHashMap<String, Boolean>();

	/**
	 * @param featureName
	 *            the feature to be checked
	 * @return whether the feature has been 'manually' specified
	 */
	public static boolean isFeatureDefined(String featureName) {
		return FeatureToggle.features.containsKey(featureName);
	}

	/**
	 * @param featureName
	 *            the feature to be checked
	 * @return whether the feature has been activated at runtime or in the featureset configuration
	 */
	public static boolean isActive(String featureName) {
		// ConcurrentHashMap rejects null keys, so a null featureName throws NullPointerException
		// here, in isFeatureDefined and in activate/deactivate.
		Boolean state = features.get(featureName);
		// A runtime false does not override the file. Only a runtime true is final, so
		// deactivateFeature cannot switch off a feature that the featureset enables.
		boolean isActive = (state != null ? state : false);
		if (!isActive) {
			return FeatureToggleSW.isActive(featureName);
		}
		return isActive;
	}

	/**
	 * @param featureName
	 *            the feature to be checked
	 * @return whether the feature is not active
	 */
	public static boolean isInactive(String featureName) {
		return !isActive(featureName);
	}

	/**
	 * Activate a feature at run-time.
	 * 
	 * @param featureName
	 *            the feature to be activated
	 */
	public static void activateFeature(String featureName) {
		features.put(featureName, true);
	}

	/**
	 * Deactivate a feature at run-time.
	 * 
	 * @param featureName
	 *            the feature to be deactivated
	 */
	public static void deactivateFeature(String featureName) {
		features.put(featureName, false);
	}

	/**
	 * Removes all features set at run-time.
	 */
	static void clear() {
		// Replaces the map with a new empty one instead of emptying the existing one.
		FeatureToggle.features = new ConcurrentHashMap<String, Boolean>();
	}

	/**
	 * Dump the features set at run-time to the given writer, one "name=state" per line.
	 */
	public static void dumpAvailableFeatures(StringWriter writer) {
		boolean appendingNewLine = false;
		// Newlines go only between entries, so there is no trailing newline, and an empty map
		// writes nothing. Entry order is whatever order the map iterates in.
		for (Map.Entry<String, Boolean> each : features.entrySet()) {
			if (appendingNewLine) {
				writer.append("\n");
			}
			writer.append(each.getKey() + "=" + each.getValue());
			appendingNewLine = true;
		}
	}
}
