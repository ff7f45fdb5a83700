package com.zalvono.license.v2;

import com.zalvono.license.v2.domain.LicenseContainer;
import com.zalvono.license.v2.domain.LicenseResult;

/**
 * This class provides the entry point to fetching licenses.
 */
public interface LicenseProvider {
  /**
   * Drops the current license and disconnects this instance from the network license server.
   *
   * @return True if the network disconnect succeeded.
   */
  boolean disconnect();

  /**
   * @return The current license in form of a {@link LicenseContainer}, or null if none is loaded.
   */
  LicenseContainer getLicense();

  /**
   * Regenerate a license from the network
   *
   * @return A result object or an error explaining that this failed.
   */
  LicenseResult regenerate();

  /**
   * Reload the license, first from the local system and then from the network.
   *
   * @return A result object or an error explaining that this failed.
   */
  LicenseResult reload();
}
