package com.zalvono.license.v2.domain.fusionauth;

import com.zalvono.license.v2.domain.LicenseFeature;
import com.zalvono.license.v2.domain.LicenseFeatureType;

/**
 * A feature that describes the entitlements of a FusionAuth SCIM Server feature.
 *
 */
public class FusionAuthSCIMServerFeature implements LicenseFeature {
  /**
   * All instances are equal because the feature has no state; holding it is the whole entitlement.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof FusionAuthSCIMServerFeature;
  }

  @Override
  public LicenseFeatureType getName() {
    return LicenseFeatureType.FusionAuthSCIMServer;
  }

  /**
   * Constant hash is consistent with the stateless equals above.
   */
  @Override
  public int hashCode() {
    return 0;
  }
}
