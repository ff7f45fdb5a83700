/*
 * Limits a license to a last valid date. isValid ignores its argument and compares the stored date
 * with today's date from the system clock.
 */
package com.zalvono.license.v2.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalvono.json.ToString;

import java.time.LocalDate;
import java.util.Objects;

public record ExpirationLicenseScheme(@JsonProperty("expiration") LocalDate expiration) implements LicenseScheme {
  @Override
  public LicenseScheme disable() {
    // Yesterday is strictly before today, so isValid on the returned scheme fails at once.
    return new ExpirationLicenseScheme(LocalDate.now().minusDays(1));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof ExpirationLicenseScheme) {
      ExpirationLicenseScheme expirationLicenseScheme = (ExpirationLicenseScheme) o;
      return Objects.equals(expiration, expirationLicenseScheme.expiration);
    }
    return false;
  }

  @Override
  public LicenseSchemeType getType() {
    return LicenseSchemeType.Expiration;
  }

  @Override
  public int hashCode() {
    return Objects.hash(expiration);
  }

  @Override
  public boolean isValid(LicenseSchemeCheckData data) {
    // The check is inclusive: an expiration equal to today still passes, and it fails from the
    // following day. A null expiration throws NullPointerException here.
    return this.expiration.isEqual(LocalDate.now()) || this.expiration.isAfter(LocalDate.now());
  }

  @Override
  public String toString() {
    return ToString.toString(this);
  }
}
