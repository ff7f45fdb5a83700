/*
 * Guice module that binds the license services as eager singletons and leaves three annotated
 * values to subclasses. configure binds the interfaces to their defaults, then calls each abstract
 * hook. Those hooks must supply the @LicenseServerURL value, the @LicenseDirectory Path and the
 * @LicenseId UUID, the last two being constructor arguments of DefaultFileLicenseSystem.
 */
package com.zalvono.license.v1.guice;

import com.google.inject.AbstractModule;
import com.zalvono.license.v1.DefaultLicenseProvider;
import com.zalvono.license.v1.LicenseProvider;
import com.zalvono.license.v1.file.DefaultFileLicenseSystem;
import com.zalvono.license.v1.file.FileLicenseSystem;
import com.zalvono.license.v1.network.DefaultNetworkLicenseSystem;
import com.zalvono.license.v1.network.NetworkLicenseSystem;

public abstract class LicenseModule extends AbstractModule {
  @Override
  protected void configure() {
    bind(FileLicenseSystem.class).to(DefaultFileLicenseSystem.class).asEagerSingleton();
    bind(NetworkLicenseSystem.class).to(DefaultNetworkLicenseSystem.class).asEagerSingleton();
    bind(LicenseProvider.class).to(DefaultLicenseProvider.class).asEagerSingleton();

    bindLicenseServerURL();
    bindLicenseDirectory();
    bindUUID();
  }

  protected abstract void bindLicenseDirectory();

  protected abstract void bindLicenseServerURL();

  protected abstract void bindUUID();
}
