/*
 * Carries the encryption key string that a license supplies for the breached password feature,
 * read from the "encryptionKey" JSON property. Equality and hash code depend only on that key.
 */
package com.zalvono.license.v2.domain.fusionauth;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalvono.license.v2.domain.LicenseFeature;
import com.zalvono.license.v2.domain.LicenseFeatureType;

import java.util.Objects;

/**
 * A feature that describes the entitlements of a FusionAuth Breached Password feature.
 *
 */
public class FusionAuthBreachedPasswordFeature implements LicenseFeature {
  /**
   * Null when the JSON property is absent or null; equals then treats two null keys as equal.
   */
  public final String encryptionKey;

  @JsonCreator
  public FusionAuthBreachedPasswordFeature(@JsonProperty("encryptionKey") String encryptionKey) {
    this.encryptionKey = encryptionKey;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses instanceof, unlike the getClass check in the other features, so a subclass instance
    // with the same key compares equal.
    if (!(o instanceof FusionAuthBreachedPasswordFeature)) {
      return false;
    }
    FusionAuthBreachedPasswordFeature that = (FusionAuthBreachedPasswordFeature) o;
    return Objects.equals(encryptionKey, that.encryptionKey);
  }

  @Override
  public LicenseFeatureType getName() {
    return LicenseFeatureType.FusionAuthBreachedPassword;
  }

  @Override
  public int hashCode() {
    return Objects.hash(encryptionKey);
  }
}
