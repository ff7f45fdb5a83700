/*
 * License rule that caps a counted quantity at a fixed limit.
 */
package com.zalvono.license.v1.domain;

public class CountLicenseScheme implements LicenseScheme {

  public final long count;

  public CountLicenseScheme(long count) {
    this.count = count;
  }

  @Override
  public LicenseScheme disable() {
    // A limit of zero fails any check whose count is above zero.
    return new CountLicenseScheme(0);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    CountLicenseScheme that = (CountLicenseScheme) o;
    return count == that.count;
  }

  @Override
  public LicenseSchemeType getType() {
    return LicenseSchemeType.Count;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(count);
  }

  @Override
  public boolean isValid(LicenseSchemeCheckData data) {
    // Null data passes; otherwise usage at or below the limit passes, so a limit of 10 accepts 10
    // and rejects 11. Data of any other type throws ClassCastException.
    return data == null || ((CountLicenseSchemeCheckData) data).count <= count;
  }

  @Override
  public String toString() {
    return "CountLicenseScheme{" +
        "count=" + count +
        '}';
  }

  public static class CountLicenseSchemeCheckData implements LicenseSchemeCheckData {

    public final long count;

    public CountLicenseSchemeCheckData(long count) {
      this.count = count;
    }
  }
}
