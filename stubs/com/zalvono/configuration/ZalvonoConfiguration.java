package com.zalvono.configuration;

/**
 * Stand-in for the product's configuration (not available here): reads the Java system properties
 * zalvono.license and zalvono.licenseId, each null when unset.
 */
public class ZalvonoConfiguration {

  public String license() {
    return System.getProperty("zalvono.license");
  }

  public String licenseId() {
    return System.getProperty("zalvono.licenseId");
  }
}
