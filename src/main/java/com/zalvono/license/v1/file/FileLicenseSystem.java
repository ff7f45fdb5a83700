/*
 * Contract for loading and storing the locally persisted License.
 */
package com.zalvono.license.v1.file;

import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.domain.License;

public interface FileLicenseSystem {
  License load() throws LicenseException;

  void store(License license) throws LicenseException;
}
