package com.zalvono.license.v2.domain.fusionauth;

import com.zalvono.license.v2.domain.LicenseFeature;
import com.zalvono.license.v2.domain.LicenseFeatureType;

/**
 * A feature that describes the entitlements of a FusionAuth advanced lambdas feature.
 *
 */
public class FusionAuthAdvancedLambdasFeature implements LicenseFeature {
  /**
   * Every instance equals every other, since the feature carries no data; a feature's presence
   * alone is the entitlement.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof FusionAuthAdvancedLambdasFeature;
  }

  @Override
  public LicenseFeatureType getName() {
    return LicenseFeatureType.FusionAuthAdvancedLambdas;
  }

  /**
   * Constant hash keeps equal instances in the same bucket, matching equals.
   */
  @Override
  public int hashCode() {
    return 0;
  }
}
