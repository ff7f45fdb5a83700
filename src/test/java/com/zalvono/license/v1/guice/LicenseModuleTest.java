/*
 * Builds the example V1Module against a TestServer and expects startup to fail inside injector
 * creation, with a LicenseException as the cause. With no file, the provider asks the server,
 * which refuses with its default 403. With a stored license whose signature no key made, loading
 * fails before the network is used.
 */
package com.zalvono.license.v1.guice;

import com.google.inject.CreationException;
import com.google.inject.Guice;
import com.zalvono.license.TestServer;
import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.file.DefaultFileLicenseSystem;

import java.nio.file.Path;
import java.util.List;

import example.V1Module;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import static com.zalvono.license.v1.json.JSONLicenseTest.ID;
import static com.zalvono.license.v1.json.JSONLicenseTest.LICENSE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class LicenseModuleTest {
  @TempDir
  Path directory;

  private Throwable startFails(TestServer server) {
    CreationException e = assertThrows(CreationException.class, () -> Guice.createInjector(new V1Module(server.url(), directory, LICENSE.id)));
    return assertInstanceOf(LicenseException.class, e.getCause());
  }

  @Test
  public void provider_missingFileAndRefusingServer() throws Exception {
    try (TestServer server = new TestServer()) {
      assertEquals(server.url() + " returned an error response. Please contact Zalvono support for assistance", startFails(server).getMessage());
      assertEquals(1, server.requests.size());
      // The query must start with the license id; whatever follows it is not checked here.
      assertTrue(server.requests.get(0).startsWith("GET /license?id=" + ID), server.requests.toString());
    }
  }

  @Test
  public void provider_tamperedFileIsRefusedAtLoad() throws Exception {
    new DefaultFileLicenseSystem(LICENSE.id, directory).store(LICENSE);
    try (TestServer server = new TestServer()) {
      assertEquals("Your license file appears to be corrupt", startFails(server).getMessage());
      // No request at all: a local file that fails its signature check stops startup before the
      // server is asked.
      assertEquals(List.of(), server.requests);
    }
  }
}
