/*
 * Checks the v2 license text format and the Jackson Mapper behind it. The format is Base64 of the
 * license JSON, a dot, then a signature, as licensePackage builds it. Parse failures are
 * LicenseParseException, which carries the text and whatever license was read before the failure,
 * so a refused license's id or version stays visible.
 */
package com.zalvono.license.v2.json;

import com.zalvono.license.v2.LicenseParseException;
import com.zalvono.license.v2.domain.CountLicenseScheme;
import com.zalvono.license.v2.domain.ExpirationLicenseScheme;
import com.zalvono.license.v2.domain.License;
import com.zalvono.license.v2.domain.LicenseFeatureType;
import com.zalvono.license.v2.domain.LicenseSchemeType;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthAdvancedMultiFactorFeature;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthCoreFeature;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

public class JSONLicenseParserTest {
  /**
   * A well-formed DER ECDSA signature (r = 1, s = 1) that no key can have made.
   */
  public static final String SIGNATURE = "MAYCAQECAQE=";

  public static String licensePackage(String json, String signature) {
    // The signature is appended as given, so tests can pass one that is malformed.
    return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)) + "." + signature;
  }

  private static LicenseParseException refused(String text) {
    return assertThrows(LicenseParseException.class, () -> JSONLicenseParser.parse(text));
  }

  @Test
  public void mapper_writesOneTypePerSchemeAndReadsItBack() {
    License license = License.Builder.aLicense().withId("abc")
        .withScheme(LicenseSchemeType.Count, new CountLicenseScheme(3))
        .withScheme(LicenseSchemeType.Expiration, new ExpirationLicenseScheme(LocalDate.of(2030, 1, 31)))
        .withFeature(LicenseFeatureType.FusionAuthAdvancedMultiFactor, new FusionAuthAdvancedMultiFactorFeature("ApplicationConfiguration"))
        .build();
    String json = Mapper.serialize(license);

    // Splitting on "type" gives one more piece than there are occurrences, so this asserts exactly
    // three: one per scheme and one for the feature. The property that getType already writes is
    // not written again by the type info.
    assertEquals(3, json.split("\"type\"").length - 1, json);
    assertEquals(license, Mapper.deserialize(json.getBytes(StandardCharsets.UTF_8)));
    // Capabilities that the library does not know are dropped when read from a license too.
    String unknownCapability = json.replace("[\"ApplicationConfiguration\"]", "[\"ApplicationConfiguration\",\"Teleport\"]");
    assertEquals(license, Mapper.deserialize(unknownCapability.getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  public void parse_malformedPackages() {
    // Text with no dot fails before any JSON is read, so no license is attached.
    assertNull(refused("no-dot").license);
    // An empty JSON part, a JSON array, and parts that are not Base64 all give "Invalid license".
    assertEquals("Invalid license", refused("abc.").getMessage());
    assertEquals("Invalid license", refused(licensePackage("[1]", SIGNATURE)).getMessage());
    assertEquals("Invalid license", refused("<html>.</html>").getMessage());

    // An unknown version is refused after the JSON is read, so the license is attached and the
    // caller can see 9.9.9.
    LicenseParseException unknownVersion = refused(licensePackage("{\"id\":\"abc\",\"version\":\"9.9.9\"}", SIGNATURE));
    assertEquals("Unable to read your license", unknownVersion.getMessage());
    assertEquals("9.9.9", unknownVersion.license.version);

    // A malformed signature, or one that is not Base64 at all, still leaves the parsed license
    // with its id attached.
    LicenseParseException junkSignature = refused(licensePackage("{\"id\":\"abc\"}", "AAAA"));
    assertEquals("Unable to read your license", junkSignature.getMessage());
    assertEquals("abc", junkSignature.license.id);
    assertEquals("abc", refused(licensePackage("{\"id\":\"abc\"}", "<not Base64>")).license.id);
  }

  @Test
  public void parse_refusedAtSignatureKeepsParsedLicense() {
    // An unknown top-level field, a Seats scheme and a Teleport feature are all skipped rather
    // than failing the parse.
    String json = "{\"id\":\"abc\",\"companyName\":\"Acme\",\"timestamp\":42,\"extra\":true,"
        + "\"schemes\":{\"Count\":{\"type\":\"Count\",\"count\":10},\"Expiration\":{\"type\":\"Expiration\",\"expiration\":\"2030-01-31\"},\"Seats\":{\"type\":\"Seats\"}},"
        + "\"features\":{\"FusionAuthCore\":{\"type\":\"FusionAuthCore\",\"attributes\":{\"tier\":\"gold\"}},\"Teleport\":{\"type\":\"Teleport\"}}}";
    String text = licensePackage(json, SIGNATURE);

    LicenseParseException e = refused(text);
    assertEquals("Your license appears to be corrupt", e.getMessage());
    assertEquals(text, e.text);
    License license = e.license;
    assertEquals("abc", license.id);
    assertEquals(42L, license.timestamp);
    // JSON with no version reads as 2.0.0.
    assertEquals("2.0.0", license.version);
    assertEquals(Map.of(LicenseSchemeType.Count, new CountLicenseScheme(10), LicenseSchemeType.Expiration, new ExpirationLicenseScheme(LocalDate.of(2030, 1, 31))), license.schemes);
    assertEquals(Map.of(LicenseFeatureType.FusionAuthCore, new FusionAuthCoreFeature(Map.of("tier", "gold"))), license.features);
  }
}
