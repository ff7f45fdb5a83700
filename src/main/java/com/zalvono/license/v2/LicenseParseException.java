package com.zalvono.license.v2;

import com.zalvono.license.v2.domain.License;

/**
 * Exception that can be thrown if parsing the license fails. Holds the text that failed to parse and the license object that failed validation.
 */
public class LicenseParseException extends Exception {
  /**
   * The parsed license that failed validation; may be null when parsing failed before an object
   * existed.
   */
  public final License license;

  /**
   * The raw text that was being parsed, kept so the failure can be reported with its input.
   */
  public final String text;

  public LicenseParseException(String message, Throwable cause, String text, License license) {
    super(message, cause);
    this.text = text;
    this.license = license;
  }
}
