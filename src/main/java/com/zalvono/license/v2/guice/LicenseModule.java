package com.zalvono.license.v2.guice;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.zalvono.license.v2.DefaultLicenseProvider;
import com.zalvono.license.v2.LicenseManager;
import com.zalvono.license.v2.LicenseMetaDataManager;
import com.zalvono.license.v2.LicenseProvider;
import com.zalvono.license.v2.local.DefaultLocalLicenseSystem;
import com.zalvono.license.v2.local.LocalLicenseSystem;
import com.zalvono.license.v2.network.DefaultNetworkLicenseSystem;
import com.zalvono.license.v2.network.NetworkLicenseSystem;

/**
 * An abstract guice module to provide a handy base that sets up some common required bindings.
 *
 */
public abstract class LicenseModule extends AbstractModule {
  /**
   * Subclasses supply the manager types, URL provider and reload intervals; the system and
   * provider bindings are fixed here.
   */
  @Override
  protected void configure() {
    // Core Bindings
    bind(LocalLicenseSystem.class).to(DefaultLocalLicenseSystem.class).asEagerSingleton();
    // Eager singletons are built when the injector starts, not on first use.
    bind(NetworkLicenseSystem.class).to(DefaultNetworkLicenseSystem.class).asEagerSingleton();
    // No scope is given, so each injection gets a new instance unless the bound type declares its
    // own scope.
    bind(LicenseMetaDataManager.class).to(licenseMetaDataManagerType());
    bind(LicenseManager.class).to(licenseManagerType());
    bind(LicenseProvider.class).to(DefaultLicenseProvider.class).asEagerSingleton();

    // The license server URL
    bind(String.class).annotatedWith(LicenseServerURL.class).toProvider(licenseServerURLProviderType());

    // Both intervals are bound as int constants under their annotations, so injection points must
    // use those annotations to receive them.
    bindConstant().annotatedWith(LicenseLocalReload.class).to(licenseLocalReloadMilliseconds());
    bindConstant().annotatedWith(LicenseNetworkReload.class).to(licenseNetworkReloadMilliseconds());
  }

  /**
   * @return The time in milliseconds that the local license provider should sleep between reads from disk to detect if
   * a new license is present.
   */
  protected abstract int licenseLocalReloadMilliseconds();

  /**
   * Returns the implementation type for the license manager
   *
   * @return The license manager type.
   */
  protected abstract Class<? extends LicenseManager> licenseManagerType();

  /**
   * Returns the implementation type for the license meta data manager.
   *
   * @return The license meta data manager type.
   */
  protected abstract Class<? extends LicenseMetaDataManager> licenseMetaDataManagerType();

  /**
   * @return The time in milliseconds that the network license provider should sleep between activate/refresh calls to
   * the license server.
   */
  protected abstract int licenseNetworkReloadMilliseconds();

  /**
   * Returns the provider that returns the URL for the license server.
   *
   * @return The license server URL provider.
   */
  protected abstract Class<? extends Provider<String>> licenseServerURLProviderType();
}
