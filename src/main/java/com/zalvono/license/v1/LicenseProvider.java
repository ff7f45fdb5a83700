package com.zalvono.license.v1;

import com.zalvono.license.v1.domain.License;

/**
 * Source of the license the application should check at any given moment.
 */
public interface LicenseProvider {

  /**
   * @return a license object that represents the current license.
   */
  License getLicense();
}
