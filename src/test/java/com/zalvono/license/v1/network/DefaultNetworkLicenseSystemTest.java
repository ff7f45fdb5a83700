/*
 * Checks DefaultNetworkLicenseSystem.download against a TestServer created for each test and
 * closed after it. Every failure surfaces as LicenseException: an error status gives a contact
 * message, and an unsigned or unreadable body is refused. A stopped server keeps the IOException
 * as the cause.
 */
package com.zalvono.license.v1.network;

import com.zalvono.license.TestServer;
import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.json.JSONLicenseGenerator;

import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import static com.zalvono.license.v1.json.JSONLicenseTest.ID;
import static com.zalvono.license.v1.json.JSONLicenseTest.LICENSE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DefaultNetworkLicenseSystemTest {
  private final TestServer server = new TestServer();

  private final DefaultNetworkLicenseSystem system = new DefaultNetworkLicenseSystem(LICENSE.id, server.url());

  public DefaultNetworkLicenseSystemTest() throws IOException {
  }

  @AfterEach
  public void close() {
    server.close();
  }

  private LicenseException refused() {
    return assertThrows(LicenseException.class, system::download);
  }

  @Test
  public void download_refusedByServer() {
    long before = System.currentTimeMillis();
    assertEquals(server.url() + " returned an error response. Please contact Zalvono support for assistance", refused().getMessage());

    String request = server.requests.get(0);
    assertTrue(request.startsWith("GET /license?id=" + ID + "&timestamp="), request);
    // The timestamp is the last query parameter. It is parsed from just after "timestamp=" (10
    // characters) and must fall between the clock readings taken around the call.
    long timestamp = Long.parseLong(request.substring(request.indexOf("timestamp=") + 10));
    assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis(), request);
  }

  @Test
  public void download_unreadableOrUnsignedAnswers() {
    server.status = 200;
    server.body = JSONLicenseGenerator.generate(LICENSE);
    assertEquals("Your license file appears to be corrupt", refused().getMessage());

    // A character split between two 1024-byte reads is still read whole.
    server.body = "not json " + "é".repeat(600);
    LicenseException unreadable = refused();
    assertEquals("Unable to download license from " + server.url(), unreadable.getMessage());
    // The cause's message echoes the whole response followed by a newline. The 600 two-byte
    // characters make 1200 bytes, so they must all decode intact.
    assertTrue(unreadable.getCause().getMessage().contains("JSON response : " + server.body + "\n"), unreadable.getCause().getMessage());

    server.close();
    // With the server stopped the connection fails, and the IOException is kept as the cause.
    assertInstanceOf(IOException.class, refused().getCause());
  }
}
