/*
 * Holds the current license and keeps it fresh in the background. The constructor starts from the
 * file copy, and downloads and stores a new one when the file yields nothing or a scheme fails
 * with no check data. After that, one daemon thread reloads the file every minute and downloads
 * every five minutes, each replacing the shared volatile license. getLicense reads that field, and
 * close stops the schedule.
 */
package com.zalvono.license.v1;

import com.google.inject.Inject;
import com.zalvono.license.v1.domain.License;
import com.zalvono.license.v1.file.FileLicenseSystem;
import com.zalvono.license.v1.guice.LicenseServerURL;
import com.zalvono.license.v1.network.NetworkLicenseSystem;

import java.io.Closeable;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultLicenseProvider implements LicenseProvider, Closeable {

  /**
   * A single worker thread means the file and network reloads never overlap, and daemon status
   * lets the JVM exit even if close is never called.
   */
  private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, (runnable) -> {
    Thread t = new Thread(runnable);
    t.setName("License Thread");
    t.setDaemon(true);
    return t;
  }, new ThreadPoolExecutor.AbortPolicy());

  /**
   * Written by the reload thread and read by callers of getLicense, so volatile makes each
   * replacement visible without locking.
   */
  private volatile License license;

  @Inject
  public DefaultLicenseProvider(FileLicenseSystem fileLicenseSystem, NetworkLicenseSystem networkLicenseSystem, @LicenseServerURL String urlSpec) {
    // Load the license. This method will load from the file or request from the server.
    License license = fileLicenseSystem.load();
    // With an empty map every scheme is checked against null data: a count scheme passes, while an
    // expiration scheme fails once its date is before today.
    if (license == null || license.invalidTypes(Collections.emptyMap()).size() > 0) {
      license = networkLicenseSystem.download();
      fileLicenseSystem.store(license);
    }
    this.license = license;

    // Check for license file changes every minute
    executor.scheduleAtFixedRate(new FileReloader(fileLicenseSystem), 1, 1, TimeUnit.MINUTES);
    // The first download runs after 5 seconds, then every 300 seconds.
    executor.scheduleAtFixedRate(new NetworkReloader(fileLicenseSystem, networkLicenseSystem, urlSpec), 5, 60 * 5, TimeUnit.SECONDS);
  }

  @Override
  public void close() {
    // Stops both periodic tasks, and the wait lets a reload that is already running finish, for at
    // most one minute.
    executor.shutdown();
    try {
      executor.awaitTermination(1L, TimeUnit.MINUTES);
    } catch (InterruptedException e) {
      // Ignore, we are shutting down.
    }
  }

  @Override
  public License getLicense() {
    return license;
  }

  private class FileReloader implements Runnable {

    private final FileLicenseSystem fileLicenseSystem;

    private final Logger logger = LoggerFactory.getLogger(FileReloader.class);

    public FileReloader(FileLicenseSystem fileLicenseSystem) {
      this.fileLicenseSystem = fileLicenseSystem;
    }

    @Override
    public void run() {
      // Catching Throwable keeps the schedule alive, since a periodic task that throws is never
      // run again.
      try {
        license = fileLicenseSystem.load();
      } catch (Throwable t) {
        logger.error("Error reloading license file. Disabling license. See stack trace for error", t);
        // Keeps identity and features but makes every scheme fail its check, so a broken file
        // cannot leave a valid license in place. A missing file has already left none.
        if (license != null) {
          license = license.disable();
        }
      }
    }
  }

  private class NetworkReloader implements Runnable {

    private final FileLicenseSystem fileLicenseSystem;

    private final Logger logger = LoggerFactory.getLogger(NetworkReloader.class);

    private final NetworkLicenseSystem networkLicenseSystem;

    private final String urlSpec;

    private ZonedDateTime lastErrorLog;

    public NetworkReloader(FileLicenseSystem fileLicenseSystem, NetworkLicenseSystem networkLicenseSystem, String urlSpec) {
      this.fileLicenseSystem = fileLicenseSystem;
      this.networkLicenseSystem = networkLicenseSystem;
      this.urlSpec = urlSpec;
      // Starting 25 hours back lets the first failure be logged at once.
      this.lastErrorLog = ZonedDateTime.now().minusHours(25);
    }

    @Override
    public void run() {
      try {
        License license = networkLicenseSystem.download();
        // Stored before it is published, so a failed store leaves the old license in use.
        fileLicenseSystem.store(license);
        DefaultLicenseProvider.this.license = license;
      } catch (Throwable t) {
        // Failures are logged at most once per 24 hours; the others are dropped and the current
        // license is kept.
        if (lastErrorLog.isBefore(ZonedDateTime.now().minusHours(24))) {
          logger.error("Unable to contact " + urlSpec + " for license details. Error message is [" + t.getMessage() + "]", t);
          // Don't log too often, just once a day is enough
          lastErrorLog = ZonedDateTime.now();
        }
      }
    }
  }
}
