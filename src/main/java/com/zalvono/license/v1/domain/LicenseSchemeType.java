/*
 * Keys for a license's schemes; declaration order sets the sorted-map order.
 */
package com.zalvono.license.v1.domain;

public enum LicenseSchemeType {
  Count,
  Expiration
}
