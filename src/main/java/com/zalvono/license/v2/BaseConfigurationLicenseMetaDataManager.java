package com.zalvono.license.v2;

import com.google.inject.Inject;
import com.zalvono.configuration.ZalvonoConfiguration;
import com.zalvono.license.v2.domain.LicenseMetaData;

import java.util.Map;

public abstract class BaseConfigurationLicenseMetaDataManager implements LicenseMetaDataManager {
  private final ZalvonoConfiguration configuration;

  @Inject
  public BaseConfigurationLicenseMetaDataManager(ZalvonoConfiguration configuration) {
    this.configuration = configuration;
  }

  @Override
  public LicenseMetaData lookup() {
    String id = configuration.licenseId();
    if (id == null) {
      id = localLookup();
    }

    if (id == null) {
      return null;
    }

    // The local data is attached even when the id came from the configuration.
    Map<String, String> data = localData();
    return new LicenseMetaData(id, data);
  }

  /**
   * The local configuration data that belongs to the license.
   *
   * @return the data
   */
  protected abstract Map<String, String> localData();

  /**
   * Lookup the license ID from local source.
   *
   * @return the local license ID or null if not found.
   */
  protected abstract String localLookup();
}
