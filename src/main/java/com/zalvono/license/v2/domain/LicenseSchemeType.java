package com.zalvono.license.v2.domain;

/**
 * A list of license schemes.
 */
public enum LicenseSchemeType {
  /**
   * Keys of a license's scheme map; License.disable sorts by this order.
   */
  Count,
  Expiration,
}
