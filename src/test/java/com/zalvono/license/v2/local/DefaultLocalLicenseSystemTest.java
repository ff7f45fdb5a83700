/*
 * Tests DefaultLocalLicenseSystem against a text-file license manager and a properties metadata
 * manager that keep their files in one temporary directory. setUp rebuilds all three objects
 * before each test, so no test sees another's files. The tests check that system properties
 * override the stored id and text only while they are set, and how load reports a refused, invalid
 * or absent license. They also check that store writes or deletes license.txt.
 */
package com.zalvono.license.v2.local;

import com.zalvono.configuration.ZalvonoConfiguration;
import com.zalvono.license.v2.domain.LicenseContainer;
import com.zalvono.license.v2.domain.LicenseMetaData;
import com.zalvono.license.v2.domain.LicenseResult;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import example.V2Module.PropertiesLicenseMetaDataManager;
import example.V2Module.TextFileLicenseManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import static com.zalvono.license.v2.json.JSONLicenseParserTest.SIGNATURE;
import static com.zalvono.license.v2.json.JSONLicenseParserTest.licensePackage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DefaultLocalLicenseSystemTest {
  /**
   * JUnit injects a new temporary directory for each test method and deletes it afterwards.
   */
  @TempDir
  Path directory;

  private TextFileLicenseManager licenseManager;

  private PropertiesLicenseMetaDataManager metaDataManager;

  private DefaultLocalLicenseSystem system;


  @Test
  public void configuration_takesPrecedenceOverLocalValues() throws Exception {
    metaDataManager.update(new LicenseMetaData("local", Map.of("region", "eu")));
    licenseManager.updateLicenseText("local text");
    // These properties are read by the ZalvonoConfiguration instances given to both managers.
    System.setProperty("zalvono.licenseId", "configured");
    System.setProperty("zalvono.license", "configured text");
    // The finally block clears the properties even when an assertion fails, so later tests in the
    // same JVM do not load the configured values.
    try {
      LicenseMetaData metaData = metaDataManager.lookup();
      assertEquals("configured", metaData.id);
      // Only the id is overridden; the data map still comes from the stored properties file.
      assertEquals(Map.of("region", "eu"), metaData.data);
      assertEquals("configured text", licenseManager.lookupLicenseText());
    } finally {
      System.clearProperty("zalvono.licenseId");
      System.clearProperty("zalvono.license");
    }

    // Once the properties are cleared, the stored values return, which shows that the override is
    // applied at lookup and never written to the files.
    assertEquals("local", metaDataManager.lookup().id);
    assertEquals("local text", licenseManager.lookupLicenseText());
  }

  @Test
  public void load_refusedText() throws Exception {
    metaDataManager.update(new LicenseMetaData("abc", Map.of()));
    String text = licensePackage("{\"id\":\"abc\",\"companyName\":\"Acme\"}", SIGNATURE);
    licenseManager.updateLicenseText(text);

    // The text parses but is refused, so the error holds the fixed message, then the encoded text,
    // then the parsed object as JSON, which is why companyName appears.
    LicenseResult result = system.load();
    assertFalse(result.success());
    assertTrue(result.error().startsWith("Your license appears to be corrupt\nEncoded license: " + text + "\n\nParsed license object: {"), result.error());
    assertTrue(result.error().contains("\"companyName\":\"Acme\""), result.error());

    licenseManager.updateLicenseText("not a license");
    // Text that is not a license package gives a different message, a null license and an error
    // ending right after the encoded text.
    assertEquals(new LicenseResult(false, null, "Invalid license\nEncoded license: not a license\n"), system.load());
  }

  @Test
  public void load_withoutIdOrTextIsUnlicensed() {
    licenseManager.updateLicenseText("text");
    // With no stored id, load counts as unlicensed: success with neither license nor error.
    assertEquals(new LicenseResult(true, null, null), system.load());

    licenseManager.updateLicenseText(null);
    // The reverse case: an id is stored but there is no text.
    metaDataManager.update(new LicenseMetaData("abc", Map.of()));
    assertEquals(new LicenseResult(true, null, null), system.load());
  }

  @BeforeEach
  public void setUp() {
    // Both managers share the directory, and each gets its own configuration.
    licenseManager = new TextFileLicenseManager(new ZalvonoConfiguration(), directory);
    metaDataManager = new PropertiesLicenseMetaDataManager(new ZalvonoConfiguration(), directory);
    system = new DefaultLocalLicenseSystem(metaDataManager, licenseManager);
  }
  @Test
  public void store_writesOrDeletesTheText() throws Exception {
    // Only the container's fourth argument, the full encoded text, ends up in license.txt.
    system.store(new LicenseContainer(null, "json", "signature", "json.signature"));
    assertEquals("json.signature", Files.readString(directory.resolve("license.txt")));

    // Storing null removes the file instead of writing an empty one.
    system.store(null);
    assertFalse(Files.exists(directory.resolve("license.txt")));
  }
}
