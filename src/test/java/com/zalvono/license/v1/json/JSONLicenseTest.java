/*
 * Checks the v1 JSON generator and parser, and supplies ID and LICENSE to the other v1 tests.
 * Generation writes a fixed field order with features and schemes sorted. Parsing refuses input at
 * different stages with different messages.
 */
package com.zalvono.license.v1.json;

import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.UnexepctedLicenseException;
import com.zalvono.license.v1.domain.CountLicenseScheme;
import com.zalvono.license.v1.domain.ExpirationLicenseScheme;
import com.zalvono.license.v1.domain.License;
import com.zalvono.license.v1.domain.LicenseSchemeType;

import java.time.LocalDate;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

public class JSONLicenseTest {
  public static final String ID = "00000000-0000-0000-0000-000000000001";

  /**
   * A well-formed DER DSA signature (r = 1, s = 1) that no key can have made.
   */
  public static final License LICENSE = new License(UUID.fromString(ID), 42L, "MAYCAQECAQE=", "Acme",
      License.schemes(LicenseSchemeType.Expiration, new ExpirationLicenseScheme(LocalDate.of(2030, 1, 31)), LicenseSchemeType.Count, new CountLicenseScheme(10)),
      License.features("b", "a"));

  private static String refused(String json) {
    return assertThrows(LicenseException.class, () -> JSONLicenseParser.parse(json)).getMessage();
  }

  @Test
  public void generate_thenParseIsRefusedAtSignature() {
    String json = JSONLicenseGenerator.generate(LICENSE);

    // Features come out as a, b and schemes as Count before Expiration, although LICENSE gives
    // them the other way round, so the output is sorted whatever the input order.
    assertEquals("{\"id\":\"" + ID + "\",\"companyName\":\"Acme\",\"timestamp\":42,\"features\":[\"a\",\"b\"],"
        + "\"schemes\":{\"Count\":{\"count\":10},\"Expiration\":{\"expiration\":\"2030-01-31\"}},\"signature\":\"MAYCAQECAQE=\"}", json);
    assertEquals("Your license file appears to be corrupt", refused(json));
  }

  @Test
  public void parse_refusesMalformedLicenses() {
    String json = JSONLicenseGenerator.generate(LICENSE);

    // A bad id, a renamed field and a null signature all give "Invalid license". A signature
    // replaced by AAAA gets past that check and fails later with the read message.
    assertEquals("Invalid license", refused(json.replace(ID, "not-a-uuid")));
    assertEquals("Invalid license", refused(json.replace("\"companyName\"", "\"name\"")));
    assertEquals("Invalid license", refused(JSONLicenseGenerator.generate(new License(LICENSE.id, LICENSE.timestamp, null, "Acme", LICENSE.schemes, LICENSE.features))));
    assertEquals("Unable to read your license file", refused(json.replace("MAYCAQECAQE=", "AAAA")));
    // Text that is not JSON at all is reported as UnexepctedLicenseException instead of one of
    // these messages.
    assertThrows(UnexepctedLicenseException.class, () -> JSONLicenseParser.parse("not json"));
  }
}
