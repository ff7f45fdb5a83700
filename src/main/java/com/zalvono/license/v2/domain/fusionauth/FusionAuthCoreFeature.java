/*
 * Stores free-form string attributes for the core feature. The map is copied when it comes in and
 * again when it goes out, so its contents are fixed by the constructor. getAttribute looks up
 * single values, and equality depends only on the attribute contents.
 */
package com.zalvono.license.v2.domain.fusionauth;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalvono.license.v2.domain.LicenseFeature;
import com.zalvono.license.v2.domain.LicenseFeatureType;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A feature that describes the entitlements of a FusionAuth Core feature.
 *
 */
public class FusionAuthCoreFeature implements LicenseFeature {
  private final Map<String, String> attributes = new HashMap<>();

  public FusionAuthCoreFeature() {

  }

  public FusionAuthCoreFeature(Map<String, String> attributes) {
    // Copies the entries instead of keeping the caller's map, so later changes to that map do not
    // alter this feature.
    this.attributes.putAll(attributes);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FusionAuthCoreFeature that = (FusionAuthCoreFeature) o;
    return Objects.equals(attributes, that.attributes);
  }

  public String getAttribute(String key) {
    // Returns null for a key that is not present.
    return attributes.get(key);
  }

  /**
   * NON_EMPTY leaves the attributes property out of the serialized JSON when the map is empty; a
   * feature built with the no-argument constructor is an example.
   */
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  public Map<String, String> getAttributes() {
    return new HashMap<>(attributes);
  }

  public LicenseFeatureType getName() {
    return LicenseFeatureType.FusionAuthCore;
  }

  @Override
  public int hashCode() {
    return Objects.hash(attributes);
  }
}
