/*
 * Represents a count limit on a license. isValid passes when the caller's count is at or below the
 * stored maximum, and the caller supplies that count through the nested
 * CountLicenseSchemeCheckData record. disable returns a copy whose limit is zero.
 */
package com.zalvono.license.v2.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalvono.json.ToString;

import java.util.Objects;

public final class CountLicenseScheme implements LicenseScheme {
  @JsonProperty("count")
  private final long count;

  public CountLicenseScheme(@JsonProperty("count") long count) {
    this.count = count;
  }

  @JsonProperty("count")
  public long count() {
    return count;
  }

  @Override
  public LicenseScheme disable() {
    // With a limit of zero, only counts of zero or less pass.
    return new CountLicenseScheme(0L);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof CountLicenseScheme) {
      CountLicenseScheme countLicenseScheme = (CountLicenseScheme) o;
      return count == countLicenseScheme.count;
    }
    return false;
  }

  @Override
  public LicenseSchemeType getType() {
    return LicenseSchemeType.Count;
  }

  @Override
  public int hashCode() {
    return Objects.hash(count);
  }

  @Override
  public boolean isValid(LicenseSchemeCheckData data) {
    // Null data counts as valid. Non-null data must be a CountLicenseSchemeCheckData or the cast
    // throws ClassCastException. With a limit of 10, a count of 10 passes and 11 fails.
    return data == null || ((CountLicenseSchemeCheckData) data).count <= this.count;
  }

  @Override
  public String toString() {
    return ToString.toString(this);
  }

  public record CountLicenseSchemeCheckData(long count) implements LicenseSchemeCheckData {
  }
}
