package com.zalvono.license.v2;

import com.zalvono.license.v2.domain.LicenseMetaData;

/**
 * API to lookup the metadata for a license. This is primarily the license id and any configuration data related to that value on the local machine.
 */
public interface LicenseMetaDataManager {
  /**
   * Lookup the license metadata and return the configuration data with it.
   *
   * @return the license metadata.
   */
  LicenseMetaData lookup();

  /**
   * Update the metadata for a license.
   *
   * @param metaData the metadata to store.
   */
  void update(LicenseMetaData metaData);
}
