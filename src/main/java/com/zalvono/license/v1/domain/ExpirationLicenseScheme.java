/*
 * License rule that holds up to and including a fixed calendar date, and ignores any check data.
 */
package com.zalvono.license.v1.domain;

import java.time.LocalDate;

public class ExpirationLicenseScheme implements LicenseScheme {

  public final LocalDate expiration;

  public ExpirationLicenseScheme(LocalDate expiration) {
    this.expiration = expiration;
  }

  @Override
  public LicenseScheme disable() {
    // Yesterday is before any later today, so the disabled scheme fails every check.
    return new ExpirationLicenseScheme(LocalDate.now().minusDays(1));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ExpirationLicenseScheme that = (ExpirationLicenseScheme) o;
    return expiration.equals(that.expiration);
  }

  @Override
  public LicenseSchemeType getType() {
    return LicenseSchemeType.Expiration;
  }

  @Override
  public int hashCode() {
    return expiration.hashCode();
  }

  /**
   * Today comes from the system default time zone, so with an expiration on the 10th, a check on
   * the 10th passes and one on the 11th fails.
   */
  @Override
  public boolean isValid(LicenseSchemeCheckData data) {
    // Valid through the expiration day itself
    return expiration.isEqual(LocalDate.now()) || expiration.isAfter(LocalDate.now());
  }

  @Override
  public String toString() {
    return "ExpirationLicenseScheme{" +
        "expiration=" + expiration +
        '}';
  }
}
