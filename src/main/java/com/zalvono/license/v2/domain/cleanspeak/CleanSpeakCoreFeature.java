/*
 * Marks a feature with no data. Every instance equals every other and hashes to 0, so all
 * instances act as one value in maps and in License equality.
 */
package com.zalvono.license.v2.domain.cleanspeak;

import com.zalvono.license.v2.domain.LicenseFeature;
import com.zalvono.license.v2.domain.LicenseFeatureType;

public class CleanSpeakCoreFeature implements LicenseFeature {
  @Override
  public boolean equals(Object obj) {
    return obj instanceof CleanSpeakCoreFeature;
  }

  @Override
  public LicenseFeatureType getName() {
    return LicenseFeatureType.CleanSpeakCore;
  }

  @Override
  public int hashCode() {
    return 0;
  }
}
