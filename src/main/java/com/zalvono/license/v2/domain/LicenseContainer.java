package com.zalvono.license.v2.domain;

/**
 * Contains the license and the encoded license and signature.
 */
public record LicenseContainer(License license, String licenseEncoded, String signatureEncoded, String text) {
  /**
   * Keeps the encoded license, signature and text unchanged; only the parsed license is disabled.
   */
  public LicenseContainer disable() {
    return new LicenseContainer(license.disable(), licenseEncoded, signatureEncoded, text);
  }
}
