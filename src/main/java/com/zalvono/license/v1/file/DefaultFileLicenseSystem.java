/*
 * Reads and writes a single license as a JSON file inside the injected directory, named after the
 * configured license UUID. load parses the file and checks its signature through
 * JSONLicenseParser, then rejects a license whose id differs from the configured one. store
 * serializes through JSONLicenseGenerator. Both methods are synchronized on the instance, so
 * within one object a load and a store never overlap.
 */
package com.zalvono.license.v1.file;

import com.google.inject.Inject;
import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.UnexepctedLicenseException;
import com.zalvono.license.v1.domain.License;
import com.zalvono.license.v1.guice.LicenseDirectory;
import com.zalvono.license.v1.guice.LicenseId;
import com.zalvono.license.v1.json.JSONLicenseGenerator;
import com.zalvono.license.v1.json.JSONLicenseParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

public class DefaultFileLicenseSystem implements FileLicenseSystem {
  private final UUID id;

  private final Path licenseFile;

  @Inject
  public DefaultFileLicenseSystem(@LicenseId UUID id, @LicenseDirectory Path directory) {
    this.id = id;
    // For an id of 123e4567-e89b-12d3-a456-426614174000 this resolves to that UUID followed by
    // .license inside the directory.
    this.licenseFile = directory.resolve(id.toString() + ".license");
  }

  @Override
  public synchronized License load() throws LicenseException {
    // A missing file, or a path that is a directory, means no license is stored yet, so the caller
    // gets null rather than an exception.
    if (!Files.isRegularFile(licenseFile)) {
      return null;
    }

    // Declared outside the try so the catch block can put the raw text in its message; it stays
    // null if the read itself failed.
    String fileContents = null;
    try {
      fileContents = new String(Files.readAllBytes(licenseFile), StandardCharsets.UTF_8);
      License license = JSONLicenseParser.parse(fileContents);
      // Rejects a file that parses and verifies but was issued for a different id.
      if (!license.id.equals(id)) {
        throw new LicenseException("Your license file does not match the license ID from your configuration file.");
      }

      return license;
    } catch (Throwable t) {
      // Enrich unexpected parse failures with details about the license file
      if (t instanceof UnexepctedLicenseException) {
        UnexepctedLicenseException e = (UnexepctedLicenseException) t;

        // The new message adds the file name, whether it exists, whether it is a file, its size
        // and raw contents, then one key:value line per entry when the parser supplied its map.
        StringBuilder sb = new StringBuilder().append(e.getMessage()).append("\n").append("License file : ").append(licenseFile.getFileName().toString()).append("\n").append("File exists : ")
            .append(Files.exists(licenseFile)).append("\n").append("Is File : ").append(licenseFile.toFile().isFile()).append("\n").append("File size : ")
            .append(licenseFile.toFile().length()).append("\n").append("File contents : ").append(fileContents).append("\n");

        if (e.licenseObject != null) {
          sb.append("\nParsed license object: ");
          e.licenseObject.forEach((key, value) -> {
            sb.append(key).append(":").append(value).append("\n");
          });
        }

        // Only the original cause is carried over; the caught exception itself is dropped.
        throw new UnexepctedLicenseException(sb.toString(), e.getCause());
      } else if (t instanceof LicenseException) {
        // Other LicenseExceptions, including the id mismatch above, pass through unchanged;
        // anything else is wrapped with the absolute path.
        throw (LicenseException) t;
      }

      throw new LicenseException("Unable to read your license file [" + licenseFile.toAbsolutePath() + "]", t);
    }
  }

  @Override
  public synchronized void store(License license) throws LicenseException {
    String json = JSONLicenseGenerator.generate(license);
    try {
      // Missing parent directories are created first; Files.write then creates the file or
      // truncates an existing one.
      Files.createDirectories(licenseFile.getParent());
      Files.write(licenseFile, json.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new LicenseException("Unable to write out license file to your file system", e);
    }
  }
}
