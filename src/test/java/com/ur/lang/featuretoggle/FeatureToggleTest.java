/*
 * Checks feature toggles that combine runtime switches with a feature-set properties file. A
 * runtime activation turns a feature on, but a runtime deactivation cannot turn off a feature the
 * file enables. The dump lists only the runtime entries, as name=value lines with no trailing
 * newline. Runtime state is static, so clear() runs after each test.
 */
package com.ur.lang.featuretoggle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Reads src/test/resources/com/ur/featureflags/featureset/featureset.properties.
class FeatureToggleTest {

	@AfterEach
	void clear() {
		FeatureToggle.clear();
	}

	@Test
	void runtimeTogglesFallBackToTheFeatureSet() {
		assertTrue(FeatureToggle.isActive("FT_ON"));
		assertTrue(FeatureToggle.isInactive("FT_NEW"));
		FeatureToggle.activateFeature("FT_NEW");
		assertTrue(FeatureToggle.isActive("FT_NEW"));
		assertTrue(FeatureToggle.isFeatureDefined("FT_NEW"));
		// isFeatureDefined looks at runtime toggles only, so FT_ON, which is active from the file,
		// counts as undefined.
		assertFalse(FeatureToggle.isFeatureDefined("FT_ON"));
		StringWriter dump = new StringWriter();
		FeatureToggle.dumpAvailableFeatures(dump);
		assertEquals("FT_NEW=true", dump.toString());
	}

	@Test
	void runtimeFalseDoesNotOverrideFileButRuntimeTrueDoes() {
		FeatureToggle.deactivateFeature("FT_ON");
		assertTrue(FeatureToggle.isActive("FT_ON"));
		assertFalse(FeatureToggle.isActive("FT_OFF"));
		FeatureToggle.activateFeature("FT_OFF");
		assertTrue(FeatureToggle.isActive("FT_OFF"));
		StringWriter dump = new StringWriter();
		FeatureToggle.dumpAvailableFeatures(dump);
		// Both runtime entries are dumped, one per line.
		assertEquals(2, dump.toString().split("\n").length);
		assertFalse(dump.toString().endsWith("\n"));
		// A null name throws instead of reading as inactive.
		assertThrows(NullPointerException.class, () -> FeatureToggle.isActive(null));
		FeatureToggle.clear();
		dump = new StringWriter();
		FeatureToggle.dumpAvailableFeatures(dump);
		assertEquals("", dump.toString());
	}

	@Test
	void onlyDisableKeysDefineAFeatureInTheFile() {
		// ENABLE_ without DISABLE_ counts as undefined
		assertFalse(FeatureToggleSW.isActive("FT_ENABLE_ONLY"));
		assertTrue(FeatureToggleSW.isInActive("FT_ENABLE_ONLY"));
		// A feature unknown to the file counts as inactive.
		assertTrue(FeatureToggleSW.isInActive("FT_UNKNOWN"));
		assertFalse(FeatureToggleSW.isInActive("FT_ON"));
		// ENABLE_ and DISABLE_ are read independently, case ignored
		assertTrue(FeatureToggleSW.isActive("FT_BOTH"));
		assertTrue(FeatureToggleSW.isInActive("FT_BOTH"));
	}
}
