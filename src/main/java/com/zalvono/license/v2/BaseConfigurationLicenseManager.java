package com.zalvono.license.v2;

import com.google.inject.Inject;
import com.zalvono.configuration.ZalvonoConfiguration;

/**
 * Looks up the license text using the following order:
 *
 * <ol>
 * <li>Load from the configuration</li>
 * <li>Load via {@link #lookupLicenseTextLocally()}</li>
 * </ol>
 */
public abstract class BaseConfigurationLicenseManager implements LicenseManager {
  private final ZalvonoConfiguration configuration;

  @Inject
  public BaseConfigurationLicenseManager(ZalvonoConfiguration configuration) {
    this.configuration = configuration;
  }

  @Override
  public String lookupLicenseText() {
    String license = configuration.license();
    if (license == null) {
      license = lookupLicenseTextLocally();
    }

    return license;
  }

  /**
   * Lookup the license text from the local system.
   *
   * @return the license text or null if it failed to find it locally.
   */
  protected abstract String lookupLicenseTextLocally();
}
