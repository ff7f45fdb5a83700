package com.zalvono.license.v1.network;

import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.domain.License;

/**
 * Downloads a license using the network.
 */
public interface NetworkLicenseSystem {
  /**
   * Downloads a new license from the license server.
   *
   * @return The license.
   * @throws com.zalvono.license.v1.LicenseException if the download fails or the downloaded license is invalid.
   */
  License download() throws LicenseException;
}
