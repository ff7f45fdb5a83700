/*
 * Holds an immutable license: company, id, timestamp, version, air-gapped flag, a feature map and
 * a scheme map. Jackson builds it through the nested Builder, whose two map fields use custom
 * deserializers. The constructor copies both maps into unmodifiable ones. invalidSchemes runs each
 * scheme against caller data keyed by scheme type and returns the types that fail. disable keeps
 * every field but replaces each scheme with its disabled form, and fromLicense turns a license
 * back into a mutable builder for changed copies.
 */
package com.zalvono.license.v2.domain;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.zalvono.json.ToString;
import com.zalvono.license.v2.json.LicenseFeatureDeserializer;
import com.zalvono.license.v2.json.LicenseSchemeDeserializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

@JsonDeserialize(builder = License.Builder.class)
public class License {

  public final boolean airGapped;

  public final String companyName;

  public final Map<LicenseFeatureType, LicenseFeature> features;

  public final String id;

  public final Map<LicenseSchemeType, LicenseScheme> schemes;

  public final Long timestamp;

  public final String version;

  public License(boolean airGapped, String companyName, Map<LicenseFeatureType, LicenseFeature> features, String id,
                 Map<LicenseSchemeType, LicenseScheme> schemes, Long timestamp, String version) {
    this.id = id;
    this.airGapped = airGapped;
    this.timestamp = timestamp;
    this.companyName = companyName;
    // Map.copyOf rejects a null map, key or value with NullPointerException. It returns an
    // unmodifiable map, so the public fields cannot be altered through them.
    this.schemes = Map.copyOf(schemes);
    this.features = Map.copyOf(features);
    this.version = version;
  }

  public License disable() {
    // The TreeMap orders entries by enum order, but the constructor copies it again through
    // Map.copyOf, so that order is not kept.
    SortedMap<LicenseSchemeType, LicenseScheme> disabledSchemes = new TreeMap<>();
    for (LicenseSchemeType type : this.schemes.keySet()) {
      disabledSchemes.put(type, this.schemes.get(type).disable());
    }

    return new License(airGapped, companyName, features, id, disabledSchemes, timestamp, version);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof License) {
      License license = (License) o;
      // airGapped and version are left out of equals and hashCode, so licenses that differ only in
      // those fields compare equal.
      return Objects.equals(companyName, license.companyName)
          && Objects.equals(features, license.features)
          && Objects.equals(id, license.id)
          && Objects.equals(schemes, license.schemes)
          && Objects.equals(timestamp, license.timestamp);
    }
    return false;
  }

  public boolean hasFeature(LicenseFeatureType type) {
    return features.containsKey(type);
  }

  @Override
  public int hashCode() {
    return Objects.hash(companyName, features, id, schemes, timestamp);
  }

  /**
   * Apply the schemes in this license to the values in data.
   *
   * @param data the data.
   * @return the scheme types for which the check fails.
   */
  public Set<LicenseSchemeType> invalidSchemes(Map<LicenseSchemeType, LicenseSchemeCheckData> data) {
    Set<LicenseSchemeType> invalid = new HashSet<>();
    this.schemes.forEach((type, scheme) -> {
      // A scheme type with no entry in data receives null, which CountLicenseScheme treats as
      // valid. Entries in data with no matching scheme are never read. For example, with schemes
      // Count limit 5 and Expiration yesterday and data Count 7, the result is {Count,
      // Expiration}.
      LicenseSchemeCheckData d = data.get(type);
      if (!scheme.isValid(d)) {
        invalid.add(type);
      }
    });

    return invalid;
  }

  @Override
  public String toString() {
    return ToString.toString(this);
  }

  @JsonPOJOBuilder
  public static final class Builder {
    public boolean airGapped;

    public String companyName;

    @JsonDeserialize(using = LicenseFeatureDeserializer.class)
    public Map<LicenseFeatureType, LicenseFeature> features = new HashMap<>();

    public String id;

    @JsonDeserialize(using = LicenseSchemeDeserializer.class)
    public Map<LicenseSchemeType, LicenseScheme> schemes = new HashMap<>();

    public Long timestamp;

    /**
     * This default version is used unless withVersion sets another.
     */
    public String version = "2.0.0";

    public static Builder aLicense() {
      return new Builder();
    }

    public static Builder fromLicense(License other) {
      Builder builder = new Builder()
          .withAirGapped(other.airGapped)
          .withId(other.id)
          .withCompanyName(other.companyName)
          .withTimestamp(other.timestamp)
          .withVersion(other.version);

      // The entries are copied into the builder's own HashMaps, so later withScheme or withFeature
      // calls leave the source license untouched.
      builder.schemes.putAll(other.schemes);
      builder.features.putAll(other.features);

      return builder;
    }

    public License build() {
      // The constructor copies the builder's maps, so changing the builder after build does not
      // affect the built license.
      return new License(airGapped, companyName, features, id, schemes, timestamp, version);
    }

    public Builder withAirGapped(boolean airGapped) {
      this.airGapped = airGapped;
      return this;
    }

    public Builder withCompanyName(String companyName) {
      this.companyName = companyName;
      return this;
    }

    public Builder withFeature(LicenseFeatureType type, LicenseFeature feature) {
      this.features.put(type, feature);
      return this;
    }

    public Builder withId(String id) {
      this.id = id;
      return this;
    }

    public Builder withScheme(LicenseSchemeType type, LicenseScheme scheme) {
      this.schemes.put(type, scheme);
      return this;
    }

    public Builder withTimestamp(Long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder withVersion(String version) {
      this.version = version;
      return this;
    }
  }
}
