/*
 * Fetches a license over HTTP by sending the injected license id and the current time as query
 * parameters. It reads the whole body only on status 200, parses it as JSON, and accepts the
 * license only if it echoes the same timestamp. Any other status, I/O failure or parser failure
 * surfaces as a LicenseException, and the connection is released on every path.
 */
package com.zalvono.license.v1.network;

import com.google.inject.Inject;
import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.UnexepctedLicenseException;
import com.zalvono.license.v1.domain.License;
import com.zalvono.license.v1.guice.LicenseId;
import com.zalvono.license.v1.guice.LicenseServerURL;
import com.zalvono.license.v1.json.JSONLicenseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Downloads a license using the network.
 */
public class DefaultNetworkLicenseSystem implements NetworkLicenseSystem {
  private final UUID id;

  private final String urlSpec;

  @Inject
  public DefaultNetworkLicenseSystem(@LicenseId UUID id, @LicenseServerURL String urlSpec) {
    this.id = id;
    this.urlSpec = urlSpec;
  }

  @Override
  public License download() throws LicenseException {
    // Sent with the request and checked against the parsed license, which ties the answer to this
    // request; a reply carrying any earlier timestamp is rejected below.
    long timestamp = System.currentTimeMillis();
    HttpURLConnection huc = null;
    String json = null;
    try {
      URL url = new URL(urlSpec + "?id=" + id.toString() + "&timestamp=" + timestamp);
      huc = (HttpURLConnection) url.openConnection();
      // Connecting may take up to 10 seconds, but each read below may block for only 2 seconds.
      huc.setConnectTimeout(10 * 1000);
      huc.setReadTimeout(2 * 1000);
      huc.connect();

      // Any code other than 200 leaves json null, which leads to the error response exception
      // below.
      if (huc.getResponseCode() == 200) {
        ByteArrayOutputStream build = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try (InputStream is = huc.getInputStream()) {
          int length;
          while ((length = is.read(buf)) != -1) {
            build.write(buf, 0, length);
          }
        }
        // Decoded once the whole answer is in, so a multi-byte character split across chunks stays
        // whole.
        json = build.toString(StandardCharsets.UTF_8);
      }

      if (json == null) {
        throw new LicenseException(urlSpec + " returned an error response. Please contact Zalvono support for assistance");
      }

      License license = JSONLicenseParser.parse(json);
      // The null check comes first because comparing a missing boxed timestamp with the primitive
      // would unbox null and throw NullPointerException.
      if (license.timestamp == null || license.timestamp != timestamp) {
        throw new LicenseException("Your license appears to be invalid. Please content Zalvono support for assistance");
      }

      return license;
    } catch (UnexepctedLicenseException e) {
      // Rebuilds the failure with the raw response and each parsed key/value pair in its message,
      // keeping the original cause, so the caller can see what failed validation.
      StringBuilder sb = new StringBuilder()
          .append("Message: ").append(e.getMessage()).append("\n")
          .append("JSON response : ").append(json).append("\n");

      if (e.licenseObject != null) {
        sb.append("\nParsed license object: ");
        e.licenseObject.forEach((key, value) -> sb.append("\t").append(key).append(":").append(value).append("\n"));
      }

      throw new LicenseException("Unable to download license from " + urlSpec, new UnexepctedLicenseException(sb.toString(), e.getCause()));
    } catch (IOException e) {
      throw new LicenseException("Unable to download license from " + urlSpec, e);
    } finally {
      // huc stays null when building the URL or opening the connection fails.
      if (huc != null) {
        huc.disconnect();
      }
    }
  }
}
