/*
 * Carries the parsed license map that caused the failure; the second constructor leaves
 * licenseObject null, and json is never set here.
 */
package com.zalvono.license.v1;

import java.util.Map;

public class UnexepctedLicenseException extends LicenseException {

  public String json;

  public Map<String, Object> licenseObject;

  public UnexepctedLicenseException(String message, Map<String, Object> licenseObject, Throwable cause) {
    super(message, cause);
    this.licenseObject = licenseObject;
  }

  public UnexepctedLicenseException(String message, Throwable cause) {
    super(message, cause);
  }
}
