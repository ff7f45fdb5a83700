package com.zalvono.license.v2.network;

import com.zalvono.license.v2.LicenseException;
import com.zalvono.license.v2.domain.LicenseResult;

/**
 * Handles the network interaction with the license server.
 */
public interface NetworkLicenseSystem {
  /**
   * Attempts to disconnect the local product from the license server.
   *
   * @return true if the disconnect was successful. False otherwise.
   */
  boolean disconnect();

  /**
   * Downloads the license for the configured ID; an unlicensed system or a 404 yields a successful
   * result with no container.
   */
  LicenseResult download() throws LicenseException;

  /**
   * Attempts to regenerate the license of the local product from the license server.
   *
   * @return the license result.
   */
  LicenseResult regenerate() throws LicenseException;

  /**
   * Returns the license server URL this system was built with.
   */
  String url();
}
