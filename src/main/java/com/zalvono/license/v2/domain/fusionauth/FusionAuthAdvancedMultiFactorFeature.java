/*
 * Holds the advanced multi-factor capabilities a license grants, keeping only names listed in
 * MultiFactorAuthenticatorCapabilities.All. Both the varargs constructor and the JSON constructor
 * run the same filtering loop, so unknown entries are dropped as the object is built. Callers test
 * a name with hasCapability or read a copy through getCapabilities. Equality and hash code depend
 * only on the kept set, so features built from lists that differ only in unknown or repeated
 * entries compare equal.
 */
package com.zalvono.license.v2.domain.fusionauth;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;
import com.zalvono.license.v2.domain.LicenseFeature;
import com.zalvono.license.v2.domain.LicenseFeatureCapabilities;
import com.zalvono.license.v2.domain.LicenseFeatureType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * A feature that describes the entitlements of a FusionAuth Advanced Multi-Factor feature.
 *
 */
public class FusionAuthAdvancedMultiFactorFeature implements LicenseFeature, LicenseFeatureCapabilities {
  /**
   * A set rather than a list, so a repeated capability is stored once; e.g.
   * ["ApplicationConfiguration", "ApplicationConfiguration"] keeps a single entry.
   */
  private final Set<String> capabilities = new HashSet<>();

  public FusionAuthAdvancedMultiFactorFeature(String... capabilities) {
    // List.of rejects null elements, so a null capability argument throws NullPointerException
    // before any filtering.
    this(List.of(capabilities));
  }

  /**
   * Because of Nulls.AS_EMPTY, an explicit JSON null for capabilities arrives as an empty list and
   * yields a feature with no capabilities.
   */
  @JsonCreator
  public FusionAuthAdvancedMultiFactorFeature(@JsonProperty("capabilities") @JsonSetter(nulls = Nulls.AS_EMPTY) List<String> capabilities) {
    for (String capability : capabilities) {
      // Names not in All are skipped silently rather than rejected.
      if (MultiFactorAuthenticatorCapabilities.All.contains(capability)) {
        this.capabilities.add(capability);
      }
    }
  }

  /**
   * Leaves the set empty, so hasCapability returns false for every name.
   */
  public FusionAuthAdvancedMultiFactorFeature() {
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass comparison means an instance of a subclass never equals an instance of this
    // class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FusionAuthAdvancedMultiFactorFeature that = (FusionAuthAdvancedMultiFactorFeature) o;
    return Objects.equals(capabilities, that.capabilities);
  }

  public List<String> getCapabilities() {
    // Returns a fresh list so callers cannot change the internal set; the order follows HashSet
    // iteration and is not fixed.
    return new ArrayList<>(capabilities);
  }

  public LicenseFeatureType getName() {
    return LicenseFeatureType.FusionAuthAdvancedMultiFactor;
  }

  public boolean hasCapability(String capability) {
    return capabilities.contains(capability);
  }

  @Override
  public int hashCode() {
    return Objects.hash(capabilities);
  }

  // The known capability definitions. Capabilities in the license that are not defined here are ignored.
  public static class MultiFactorAuthenticatorCapabilities {
    public static final String ApplicationConfiguration = "ApplicationConfiguration";
    /**
     * The constructor checks names against this set alone, so a name survives parsing only if it
     * appears here.
     */
    public static Set<String> All = Set.of(ApplicationConfiguration);
  }
}
