package com.zalvono.license.v2;

/**
 * Unchecked, so a license that cannot be stored locally fails without a throws clause at every
 * caller.
 */
public class LicenseException extends RuntimeException {

  /**
   * There is no message-only form, so the underlying failure is always passed as the cause.
   */
  public LicenseException(String message, Throwable cause) {
    super(message, cause);
  }
}
