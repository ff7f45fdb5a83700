package com.zalvono.license.v2.domain.fusionauth;

import com.zalvono.license.v2.domain.LicenseFeature;
import com.zalvono.license.v2.domain.LicenseFeatureType;

/**
 * A feature that describes the entitlements of a FusionAuth Threat Detection feature.
 *
 */
public class FusionAuthThreatDetectionFeature implements LicenseFeature {
  /**
   * All instances are equal since the feature has no fields; its presence is the entitlement.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof FusionAuthThreatDetectionFeature;
  }

  @Override
  public LicenseFeatureType getName() {
    return LicenseFeatureType.FusionAuthThreatDetection;
  }

  /**
   * Constant hash keeps hashing consistent with the stateless equals.
   */
  @Override
  public int hashCode() {
    return 0;
  }
}
