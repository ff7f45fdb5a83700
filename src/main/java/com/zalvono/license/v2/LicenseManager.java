package com.zalvono.license.v2;

/**
 * API to lookup a license value.
 */
public interface LicenseManager {
  /**
   * Lookup the license text.
   *
   * @return the license text
   */
  String lookupLicenseText();

  /**
   * Update the license text.
   *
   * @param license The license text.
   */
  void updateLicenseText(String license);
}
