/*
 * Carries API user and secret values that Jackson reads by property name through the @JsonCreator
 * constructor. equals and hashCode both use the two fields, so two features compare equal only
 * when both values match.
 */
package com.zalvono.license.v2.domain.cleanspeak;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalvono.license.v2.domain.LicenseFeature;
import com.zalvono.license.v2.domain.LicenseFeatureType;

import java.util.Objects;

public class CleanSpeakMediaFilterFeature implements LicenseFeature {
  public final String apiSecret;

  public final String apiUser;

  @JsonCreator
  public CleanSpeakMediaFilterFeature(@JsonProperty("apiUser") String apiUser, @JsonProperty("apiSecret") String apiSecret) {
    this.apiSecret = apiSecret;
    this.apiUser = apiUser;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof CleanSpeakMediaFilterFeature) {
      CleanSpeakMediaFilterFeature that = (CleanSpeakMediaFilterFeature) o;
      return Objects.equals(apiSecret, that.apiSecret) && Objects.equals(apiUser, that.apiUser);
    }
    return false;
  }

  @Override
  public LicenseFeatureType getName() {
    return LicenseFeatureType.CleanSpeakMediaFilter;
  }

  @Override
  public int hashCode() {
    // The hash uses the same two fields as equals, keeping the two consistent when these features
    // are compared inside License maps.
    return Objects.hash(apiSecret, apiUser);
  }
}
