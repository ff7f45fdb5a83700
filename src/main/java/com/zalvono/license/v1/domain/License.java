package com.zalvono.license.v1.domain;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

public class License {

  public final String companyName;

  public final SortedSet<String> features;

  public final UUID id;

  public final SortedMap<LicenseSchemeType, LicenseScheme> schemes;

  public final String signature;

  public final Long timestamp;

  public License(UUID id, Long timestamp, String signature, String companyName, SortedMap<LicenseSchemeType, LicenseScheme> schemes, SortedSet<String> features) {
    this.id = id;
    this.timestamp = timestamp;
    this.signature = signature;
    this.companyName = companyName;
    // Copies are made so later changes to the caller's map or set never reach this license; both
    // views are read only.
    this.schemes = Collections.unmodifiableSortedMap(new TreeMap<>(schemes));
    this.features = Collections.unmodifiableSortedSet(new TreeSet<>(features));
  }

  /**
   * Creates a SortedMap of LicenseScheme keyed by LicenseSchemeType for the given arguments.
   *
   * @param type   The first LicenseSchemeType.
   * @param scheme The first LicenseScheme.
   * @return a sorted map containing the given scheme.
   */
  public static SortedMap<LicenseSchemeType, LicenseScheme> schemes(LicenseSchemeType type, LicenseScheme scheme) {
    SortedMap<LicenseSchemeType, LicenseScheme> map = new TreeMap<>();
    map.put(type, scheme);
    return map;
  }

  /**
   * Creates a SortedMap of LicenseScheme keyed by LicenseSchemeType for the given arguments.
   *
   * @param type    The first LicenseSchemeType.
   * @param scheme  The first LicenseScheme.
   * @param type2   The second LicenseSchemeType.
   * @param scheme2 The second LicenseScheme.
   * @return a sorted map containing the given schemes.
   */
  public static SortedMap<LicenseSchemeType, LicenseScheme> schemes(LicenseSchemeType type, LicenseScheme scheme, LicenseSchemeType type2, LicenseScheme scheme2) {
    SortedMap<LicenseSchemeType, LicenseScheme> map = new TreeMap<>();
    map.put(type, scheme);
    map.put(type2, scheme2);
    return map;
  }

  /**
   * Creates a Set of features based on the users input
   *
   * @param features zero or more enabled features for a license.
   * @return The Set of features.
   */
  public static SortedSet<String> features(String... features) {
    // Duplicate names collapse into one entry and come back sorted.
    return new TreeSet<>(Arrays.asList(features));
  }

  /**
   * Returns a new license with every scheme replaced by its disabled form; this one is left
   * unchanged.
   */
  public License disable() {
    SortedMap<LicenseSchemeType, LicenseScheme> disabledSchemes = new TreeMap<>();
    for (LicenseSchemeType type : schemes.keySet()) {
      disabledSchemes.put(type, schemes.get(type).disable());
    }

    return new License(id, timestamp, signature, companyName, disabledSchemes, features);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof License)) return false;
    License license = (License) o;
    return Objects.equals(companyName, license.companyName)
        && Objects.equals(features, license.features)
        && Objects.equals(id, license.id)
        && Objects.equals(schemes, license.schemes)
        && Objects.equals(signature, license.signature)
        && Objects.equals(timestamp, license.timestamp);
  }

  @Override
  public int hashCode() {
    return Objects.hash(companyName, features, id, schemes, signature, timestamp);
  }

  /**
   * Returns the types whose scheme fails, given check data keyed by type; a missing entry passes
   * null to that scheme. Empty result means valid.
   */
  public Set<LicenseSchemeType> invalidTypes(Map<LicenseSchemeType, LicenseSchemeCheckData> data) {
    Set<LicenseSchemeType> invalid = new HashSet<>();
    for (LicenseScheme scheme : schemes.values()) {
      LicenseSchemeCheckData d = data.get(scheme.getType());
      if (!scheme.isValid(d)) {
        invalid.add(scheme.getType());
      }
    }

    return invalid;
  }

  @Override
  public String toString() {
    return "License{" +
        "companyName='" + companyName + '\'' +
        ", features=" + features +
        ", id=" + id +
        ", schemes=" + schemes +
        ", signature='" + signature + '\'' +
        ", timestamp=" + timestamp +
        "} " + super.toString();
  }
}
