package com.zalvono.license.v1;

/**
 * Unchecked, so parsing, loading, storing and downloading a license can fail without a throws
 * clause at every caller.
 */
public class LicenseException extends RuntimeException {

  public LicenseException(String message) {
    super(message);
  }

  /**
   * Keeps the underlying failure, such as an IOException, as the cause.
   */
  public LicenseException(String message, Throwable cause) {
    super(message, cause);
  }
}
