package com.ur.featureflags.featureset;

/**
 * Anchors featureset.properties, which FeatureToggleSW loads through this class's loader. The library ships
 * none; the application brings its own.
 */
public class FeatureSet {
}
