package com.zalvono.license.v2.domain;

import java.util.List;

/**
 * Some features allow for customization via capabilities.
 */
public interface LicenseFeatureCapabilities {

  List<String> getCapabilities();

  /**
   * Tells whether the named capability is granted by this feature.
   */
  boolean hasCapability(String capability);
}
