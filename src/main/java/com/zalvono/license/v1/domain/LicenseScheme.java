/*
 * Contract for a license rule: its type, its check, and a failing copy.
 */
package com.zalvono.license.v1.domain;

public interface LicenseScheme {

  LicenseScheme disable();

  LicenseSchemeType getType();

  boolean isValid(LicenseSchemeCheckData data);
}
