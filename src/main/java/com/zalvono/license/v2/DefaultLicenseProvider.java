/*
 * Holds the current license in a volatile field that is filled at construction by trying the local
 * store first and then the network. Two fixed-rate tasks sharing one daemon thread keep it fresh
 * afterwards. reload and regenerate accept a license only when invalidSchemes with an empty map
 * returns nothing, and write accepted network results back to the local store. The background
 * tasks are looser: a failed local load disables the current license, any successful download
 * replaces it, and network errors are logged at most once per 24 hours. close stops the scheduler.
 */
package com.zalvono.license.v2;

import com.google.inject.Inject;
import com.zalvono.license.v2.domain.LicenseContainer;
import com.zalvono.license.v2.domain.LicenseResult;
import com.zalvono.license.v2.guice.LicenseLocalReload;
import com.zalvono.license.v2.guice.LicenseNetworkReload;
import com.zalvono.license.v2.local.LocalLicenseSystem;
import com.zalvono.license.v2.network.NetworkLicenseSystem;

import java.io.Closeable;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultLicenseProvider implements LicenseProvider, Closeable {
  /**
   * One thread means the local and network reloaders never run at the same time; daemon threads do
   * not keep the JVM alive, and AbortPolicy rejects tasks submitted after shutdown.
   */
  private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, r -> {
    Thread t = new Thread(r);
    t.setName("License Thread");
    t.setDaemon(true);
    return t;
  }, new ThreadPoolExecutor.AbortPolicy());

  private final LocalLicenseSystem localLicenseSystem;

  private final NetworkLicenseSystem networkLicenseSystem;

  /**
   * Volatile so callers of getLicense on other threads see a container written by the license
   * thread; it is always replaced whole, never changed in place.
   */
  private volatile LicenseContainer container;

  @Inject
  public DefaultLicenseProvider(LocalLicenseSystem localLicenseSystem, NetworkLicenseSystem networkLicenseSystem,
                                @LicenseNetworkReload int networkReloadMilliseconds, @LicenseLocalReload int localReloadMilliseconds) {
    this.localLicenseSystem = localLicenseSystem;
    this.networkLicenseSystem = networkLicenseSystem;
    // Runs synchronously before any task is scheduled, so a license, or null if both sources fail,
    // is in place when construction returns; the returned result is discarded.
    reload();

    // The first run comes after one full period, e.g. 60000 ms gives runs at 60 s, 120 s and so
    // on; a period of zero or less makes scheduleAtFixedRate throw IllegalArgumentException.
    executor.scheduleAtFixedRate(new LocalReloader(localLicenseSystem), localReloadMilliseconds, localReloadMilliseconds, TimeUnit.MILLISECONDS);
    executor.scheduleAtFixedRate(new NetworkReloader(localLicenseSystem, networkLicenseSystem), networkReloadMilliseconds, networkReloadMilliseconds, TimeUnit.MILLISECONDS);
  }

  @Override
  public void close() {
    executor.shutdown();
    try {
      // Waits at most one minute for a running reload; an interrupt ends the wait early and is
      // swallowed.
      executor.awaitTermination(1, TimeUnit.MINUTES);
    } catch (InterruptedException ignore) {
    }
  }

  @Override
  public boolean disconnect() {
    // Drop the current license and disconnect from the network
    container = null;
    // The license is cleared before the network call, so getLicense returns null even when the
    // disconnect reports failure.
    return networkLicenseSystem.disconnect();
  }

  @Override
  public LicenseContainer getLicense() {
    return container;
  }

  @Override
  public LicenseResult regenerate() {
    LicenseResult result = networkLicenseSystem.regenerate();
    // A rejected or failed result is returned as is, leaving the current license and the local
    // store untouched.
    if (result.success() && result.container() != null && result.container().license().invalidSchemes(Map.of()).size() == 0) {
      container = result.container();
      localLicenseSystem.store(container);
      return result;
    }

    return result;
  }

  @Override
  public LicenseResult reload() {
    // The network is consulted only when the local load fails, has no container, or holds a
    // license with invalid schemes.
    LicenseResult result = localLicenseSystem.load();
    if (result.success() && result.container() != null && result.container().license().invalidSchemes(Map.of()) .size() == 0) {
      container = result.container();
      return result;
    }

    // Check the network
    result = networkLicenseSystem.download();
    if (result.success() && result.container() != null && result.container().license().invalidSchemes(Map.of()).size() == 0) {
      container = result.container();
      // Stored so the next local load, including the periodic one, finds this license without the
      // network.
      localLicenseSystem.store(container);
      return result;
    }

    return result;
  }

  private class LocalReloader implements Runnable {
    private final LocalLicenseSystem localLicenseSystem;

    private final Logger logger = LoggerFactory.getLogger(LocalReloader.class);

    public LocalReloader(LocalLicenseSystem localLicenseSystem) {
      this.localLicenseSystem = localLicenseSystem;
    }

    @Override
    public void run() {
      try {
        LicenseResult result = localLicenseSystem.load();
        // On failure the current license is replaced by its disabled form rather than cleared, so
        // getLicense still returns a container.
        if (!result.success()) {
          logger.error("Error reloading local license. Disabling license. Error was [{}]", result.error());
          if (container != null) {
            container = container.disable();
          }

          return;
        }

        // A successful load with no container keeps whatever license is already held.
        if (result.container() != null) {
          container = result.container();
        }
      } catch (Throwable t) {
        logger.error("Error reloading local license. Disabling license. See stack trace for error", t);
        if (container != null) {
          container = container.disable();
        }
      }
    }
  }

  private class NetworkReloader implements Runnable {
    private final LocalLicenseSystem localLicenseSystem;

    private final Logger logger = LoggerFactory.getLogger(NetworkReloader.class);

    private final NetworkLicenseSystem networkLicenseSystem;

    /**
     * Starts 25 hours in the past so the very first failure passes the 24-hour check and is logged
     * at once.
     */
    private ZonedDateTime lastErrorLog = ZonedDateTime.now().minusHours(25);

    public NetworkReloader(LocalLicenseSystem localLicenseSystem, NetworkLicenseSystem networkLicenseSystem) {
      this.localLicenseSystem = localLicenseSystem;
      this.networkLicenseSystem = networkLicenseSystem;
    }

    @Override
    public void run() {
      try {
        LicenseResult result = networkLicenseSystem.download();
        if (!result.success()) {
          // Failed downloads are not logged for an air-gapped license; exceptions caught below are
          // logged regardless.
          boolean airGapped = container != null && container.license() != null && container.license().airGapped;
          if (!airGapped && lastErrorLog.isBefore(ZonedDateTime.now().minusHours(24))) {
            logger.error("Unable to contact " + networkLicenseSystem.url() + " for license details. Error message was [{}]", result.error());
            lastErrorLog = ZonedDateTime.now();
          }

          return;
        }

        // Stored locally before being published, so the next local reload reads the same license.
        localLicenseSystem.store(result.container());
        container = result.container();
      } catch (Throwable t) {
        if (lastErrorLog.isBefore(ZonedDateTime.now().minusHours(24))) {
          logger.error("Unable to contact " + networkLicenseSystem.url() + " for license details. Error message is [" +
                  t.getMessage() + "]",
              t);
          lastErrorLog = ZonedDateTime.now();
        }
      }
    }
  }
}
