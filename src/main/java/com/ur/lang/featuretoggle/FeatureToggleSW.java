package com.ur.lang.featuretoggle;

import com.ur.featureflags.featureset.FeatureSet;
import com.ur.lang.IOUtil;
import com.ur.util.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads feature settings from the featureset properties file on the class path.
 */
public class FeatureToggleSW {

	private static final Properties featuresetProp = new Properties();

	private static final String PROPERTYFILE = "com/ur/featureflags/featureset/featureset.properties";

	private static final String ENABLE = "ENABLE_";

	private static final String DISABLE = "DISABLE_";

	static {
		// Loaded once at class initialisation. Later changes to the file are not picked up.
		updateFeatureset();
	}

	private FeatureToggleSW() {
		// prevent instantiation	
	}

	/**
	 * Load featureset settings
	 */
	private static void updateFeatureset() {

		InputStream resource = FeatureSet.class.getClassLoader().getResourceAsStream(FeatureToggleSW.PROPERTYFILE);
		// A missing file leaves the properties empty, so every feature counts as undefined.
		if (resource != null) {
			try {
				FeatureToggleSW.featuresetProp.load(resource);
			} catch (IOException e) {
				// The failure is logged and swallowed so class initialisation still succeeds.
				Log.error("Could not read featureset.properties", e);
			} finally {
				IOUtil.close(resource);
			}
		}
	}

	/**
	 * Checks if a feature is inactive, i.e. disabled.
	 * <p>
	 * Thus, if the feature is not defined in the featureset-file, the method returns true;
	 * @param featureName the feature to be checked
	 * @return whether the feature is disabled
	 */
	public static boolean isInActive(final String featureName) {
		if (isFeatureDefined(featureName)) {
			return Boolean.parseBoolean(FeatureToggleSW.featuresetProp.getProperty(FeatureToggleSW.DISABLE + featureName));
		}
		else {
			return true;
		}
	}

	/**
	 * Checks if a feature is active, i.e. enabled.
	 * <p>
	 * Thus, if the feature is not defined in the featureset-file, the method returns false;
	 * @param featureName the feature to be checked
	 * @return whether the feature is enabled
	 */
	public static boolean isActive(final String featureName) {
		if (isFeatureDefined(featureName)) {
			// A missing key or any value other than "true" (case ignored) parses to false. ENABLE_
			// and DISABLE_ are read independently, so isActive and isInActive can both be true.
			return Boolean.parseBoolean(FeatureToggleSW.featuresetProp.getProperty(FeatureToggleSW.ENABLE + featureName));
		}
		else {
			return false;
		}
	}

	/**
	 * Convenience method to check if a feature is contained in the featureset-file.
	 * @param featureName the feature to be checked
	 * @return whether a DISABLE_ entry exists for the feature
	 */
	private static boolean isFeatureDefined(final String featureName) {
		// Only a DISABLE_ key makes a feature defined. A file with just ENABLE_X=true leaves
		// isActive("X") false.
		return FeatureToggleSW.featuresetProp.containsKey(FeatureToggleSW.DISABLE + featureName);
	}

}
