/*
 * Runs the example V2Module against a TestServer, with the network reload interval cut to 100 ms,
 * and checks the provider end to end. One test starts from a local license whose signature fails
 * and a refusing server, then switches the server to 404. The other starts from an empty
 * directory.
 */
package com.zalvono.license.v2.guice;

import com.google.inject.Guice;
import com.zalvono.license.TestServer;
import com.zalvono.license.v2.DefaultLicenseProvider;
import com.zalvono.license.v2.LicenseProvider;
import com.zalvono.license.v2.domain.LicenseResult;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import example.V2Module;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import static com.zalvono.license.v2.json.JSONLicenseParserTest.SIGNATURE;
import static com.zalvono.license.v2.json.JSONLicenseParserTest.licensePackage;
import static com.zalvono.license.v2.network.DefaultNetworkLicenseSystemTest.assertError;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class LicenseModuleTest {
  @TempDir
  Path directory;

  private static void await(BooleanSupplier condition) throws InterruptedException {
    // Polls every 50 ms for up to 10 seconds, because the reloader works on its own schedule.
    long deadline = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < deadline, "timed out");
      Thread.sleep(50);
    }
  }

  private DefaultLicenseProvider start(TestServer server) {
    // Only the network interval is overridden, so the reloader's periodic requests appear within
    // the wait.
    V2Module module = new V2Module(server.url(), directory) {
      @Override
      protected int licenseNetworkReloadMilliseconds() {
        return 100;
      }
    };
    return (DefaultLicenseProvider) Guice.createInjector(module).getInstance(LicenseProvider.class);
  }

  @Test
  public void provider_refusedLocalTextAsksTheNetwork() throws Exception {
    Files.writeString(directory.resolve("license.properties"), "id=abc\nregion=eu\n");
    String text = licensePackage("{\"id\":\"abc\"}", SIGNATURE);
    Files.writeString(directory.resolve("license.txt"), text);
    try (TestServer server = new TestServer()) {
      DefaultLicenseProvider provider = start(server);

      // With the local text refused, reload asks the server, and its 403 with body Refused comes
      // back as an error result.
      assertError(provider.reload(), "HTTP state: 403\nHTTP success body: null\nHTTP error body: Refused\n");
      assertError(provider.regenerate(), "HTTP state: 403\n");
      assertFalse(provider.disconnect());
      assertNull(provider.getLicense());
      // disconnect sends a DELETE with the local id in the path and the remaining properties as
      // the body.
      assertTrue(server.requests.contains("DELETE /license/abc region=eu"), server.requests.toString());

      // The network reloader asks every 100 milliseconds here; a refusal leaves the local text.
      await(() -> server.requests.stream().filter(r -> r.startsWith("GET /license/abc?timestamp=")).count() >= 4);
      assertEquals(text, Files.readString(directory.resolve("license.txt")));

      // A 404 means no license: reload succeeds with none, and the reloader stores that.
      server.status = 404;
      assertEquals(new LicenseResult(true, null, null), provider.reload());
      // The file is removed on the reloader's thread, so the test waits for it instead of checking
      // once.
      await(() -> !Files.exists(directory.resolve("license.txt")));
      provider.close();
    }
  }

  @Test
  public void provider_unlicensed() throws Exception {
    try (TestServer server = new TestServer()) {
      DefaultLicenseProvider provider = start(server);

      assertNull(provider.getLicense());
      assertEquals(new LicenseResult(true, null, null), provider.reload());
      provider.close();
      // With no license.properties there is no id, so reload succeeds with no license and nothing
      // reaches the server.
      assertEquals(List.of(), server.requests);
    }
  }
}
