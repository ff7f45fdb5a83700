package com.zalvono.license.v2.local;

import com.zalvono.license.v2.LicenseException;
import com.zalvono.license.v2.domain.LicenseContainer;
import com.zalvono.license.v2.domain.LicenseResult;

/**
 * Interface to the local subsystem.
 */
public interface LocalLicenseSystem {
  /**
   * Loads a license from the local subsystem.
   *
   * @return the license result.
   */
  LicenseResult load();

  /**
   * Stores a license into the local subsystem.
   *
   * @param licenseContainer the container containing the license to store.
   * @throws LicenseException if it was unable to store the license.
   */
  void store(LicenseContainer licenseContainer) throws LicenseException;
}
