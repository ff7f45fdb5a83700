/*
 * Tests DefaultNetworkLicenseSystem against a TestServer whose answer status and body each test
 * sets, and which records every request as one line of text. The system reads the license id and
 * extra data from a properties file in a temporary directory. The tests check how each server
 * answer maps to a LicenseResult and what download, regenerate and disconnect send. They also
 * check that nothing is sent while no id is stored.
 */
package com.zalvono.license.v2.network;

import com.zalvono.configuration.ZalvonoConfiguration;
import com.zalvono.license.TestServer;
import com.zalvono.license.v2.domain.LicenseMetaData;
import com.zalvono.license.v2.domain.LicenseResult;
import com.zalvono.rest.ProxyInfoSupplier;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import example.V2Module.PropertiesLicenseMetaDataManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import static com.zalvono.license.v2.json.JSONLicenseParserTest.SIGNATURE;
import static com.zalvono.license.v2.json.JSONLicenseParserTest.licensePackage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DefaultNetworkLicenseSystemTest {
  /**
   * JUnit creates a new test instance, and so a new server, for each test method.
   */
  private final TestServer server = new TestServer();

  @TempDir
  Path directory;

  private PropertiesLicenseMetaDataManager metaDataManager;

  private DefaultNetworkLicenseSystem system;

  /**
   * The constructor only declares IOException, which Java requires because the server field's
   * initializer can throw it.
   */
  public DefaultNetworkLicenseSystemTest() throws IOException {
  }

  public static void assertError(LicenseResult result, String part) {
    assertFalse(result.success());
    // The full error is passed as the failure message, so a failing check shows it.
    assertTrue(result.error().contains(part), result.error());
  }

  @AfterEach
  public void close() {
    server.close();
  }


  @Test
  public void download_answers() {
    metaDataManager.update(new LicenseMetaData("abc", Map.of()));
    // A 404 means the server has no license, which counts as unlicensed success.
    server.status = 404;
    assertEquals(new LicenseResult(true, null, null), system.download());

    server.status = 200;
    server.body = "";
    // An empty 200 body is still an error; the message always names the HTTP state.
    assertError(system.download(), "HTTP state: 200\n");

    server.body = "<html>.</html>";
    assertError(system.download(), "Exception was: Invalid license\nHTTP state: 200\n");

    server.body = licensePackage("{\"id\":\"abc\"}", SIGNATURE);
    // A well-formed package with a refused signature gives the corrupt-license message rather than
    // the invalid one.
    assertError(system.download(), "Exception was: Your license appears to be corrupt\n");

    // With the server closed, no answer arrives and the state is -1.
    server.close();
    assertError(system.download(), "HTTP state: -1\n");
  }

  @Test
  public void download_sendsIdTimestampAndData() {
    metaDataManager.update(new LicenseMetaData("abc", Map.of("region", "eu")));

    // Without a status set, the server answers 403 with the body Refused.
    assertError(system.download(), "HTTP state: 403\nHTTP success body: null\nHTTP error body: Refused\n");
    // The id is a path segment, the timestamp comes first, and the metadata follows as query
    // parameters.
    assertTrue(server.requests.get(0).matches("GET /license/abc\\?timestamp=\\d+&region=eu"), server.requests.toString());
  }

  @Test
  public void regenerateAndDisconnect_sendFormData() {
    metaDataManager.update(new LicenseMetaData("abc", Map.of("region", "eu")));

    assertError(system.regenerate(), "HTTP state: 403\n");
    // disconnect reports the refused request as false.
    assertFalse(system.disconnect());
    // The PUT body carries the same fields as form data; the pattern accepts either order.
    assertTrue(server.requests.get(0).matches("PUT /license/abc (region=eu&timestamp=\\d+|timestamp=\\d+&region=eu)"), server.requests.toString());
    // DELETE sends only the metadata, with no timestamp.
    assertEquals("DELETE /license/abc region=eu", server.requests.get(1));
  }

  @BeforeEach
  public void setUp() {
    metaDataManager = new PropertiesLicenseMetaDataManager(new ZalvonoConfiguration(), directory);
    system = new DefaultNetworkLicenseSystem(metaDataManager, server.url(), new ProxyInfoSupplier());
  }
  @Test
  public void unlicensed_sendsNothing() {
    assertEquals(new LicenseResult(true, null, null), system.download());
    assertEquals(new LicenseResult(true, null, null), system.regenerate());
    assertTrue(system.disconnect());
    // With no stored id, all three calls succeed and no request reaches the server.
    assertEquals(List.of(), server.requests);
  }
}
