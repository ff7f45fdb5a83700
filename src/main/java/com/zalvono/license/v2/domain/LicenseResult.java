package com.zalvono.license.v2.domain;

/**
 * A license result including the success of parsing the license and the error message if the parsing fails.
 */
public record LicenseResult(boolean success, LicenseContainer container, String error) {
}
