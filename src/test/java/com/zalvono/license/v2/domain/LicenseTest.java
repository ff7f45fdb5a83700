/*
 * Checks the v2 License: its builder, disable through LicenseContainer, the capability and
 * attribute rules of the feature classes, and scheme validation. The shared license has id abc, a
 * Count limit of 10, an Expiration of today and one breached-password feature with "key".
 */
package com.zalvono.license.v2.domain;

import com.zalvono.license.v2.domain.CountLicenseScheme.CountLicenseSchemeCheckData;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthAdvancedMultiFactorFeature;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthBreachedPasswordFeature;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthCoreFeature;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class LicenseTest {
  private final License license = License.Builder.aLicense()
      .withId("abc")
      .withScheme(LicenseSchemeType.Count, new CountLicenseScheme(10))
      .withScheme(LicenseSchemeType.Expiration, new ExpirationLicenseScheme(LocalDate.now()))
      .withFeature(LicenseFeatureType.FusionAuthBreachedPassword, new FusionAuthBreachedPasswordFeature("key"))
      .build();

  @Test
  public void builder_fromLicenseCopiesAndEditsApart() {
    License edited = License.Builder.fromLicense(license)
        .withFeature(LicenseFeatureType.FusionAuthBreachedPassword, new FusionAuthBreachedPasswordFeature("other"))
        .build();

    // A builder started from a license builds an equal one. Replacing a feature on such a builder
    // leaves the original's feature map untouched.
    assertEquals(license, License.Builder.fromLicense(license).build());
    assertNotEquals(license, edited);
    assertEquals(new FusionAuthBreachedPasswordFeature("key"), license.features.get(LicenseFeatureType.FusionAuthBreachedPassword));
  }

  @Test
  public void disable_failsEverySchemeAndKeepsTheRest() {
    LicenseContainer container = new LicenseContainer(license, "json", "signature", "json.signature");
    // disable returns a new container, and the original license still passes with no check data.
    LicenseContainer disabled = container.disable();

    assertEquals(Set.of(LicenseSchemeType.Count, LicenseSchemeType.Expiration), disabled.license().invalidSchemes(Map.of(LicenseSchemeType.Count, new CountLicenseSchemeCheckData(1))));
    assertEquals(Set.of(), container.license().invalidSchemes(Map.of()));
    assertEquals(license.features, disabled.license().features);
    // The disabled container keeps the original text; only the license inside changes.
    assertEquals("json.signature", disabled.text());
  }

  @Test
  public void features_capabilitiesAndAttributes() {
    FusionAuthAdvancedMultiFactorFeature multiFactor = new FusionAuthAdvancedMultiFactorFeature("ApplicationConfiguration", "Teleport");
    // Unknown capabilities are dropped when the feature is built: Teleport is given, but only
    // ApplicationConfiguration is kept.
    assertEquals(List.of("ApplicationConfiguration"), multiFactor.getCapabilities());
    assertFalse(multiFactor.hasCapability("Teleport"));

    Map<String, String> attributes = new HashMap<>(Map.of("tier", "gold"));
    FusionAuthCoreFeature core = new FusionAuthCoreFeature(attributes);
    // Changing the source map and the map returned by getAttributes both leave the value gold, so
    // neither reaches the feature's own attributes.
    attributes.put("tier", "tin");
    core.getAttributes().put("tier", "tin");
    assertEquals("gold", core.getAttribute("tier"));
    // An absent attribute reads as null.
    assertNull(core.getAttribute("seats"));

    assertTrue(license.hasFeature(LicenseFeatureType.FusionAuthBreachedPassword));
    assertFalse(license.hasFeature(LicenseFeatureType.FusionAuthCore));
  }

  @Test
  public void invalidSchemes_countAndExpiration() {
    assertEquals(Set.of(), license.invalidSchemes(Map.of(LicenseSchemeType.Count, new CountLicenseSchemeCheckData(10))));
    // Ten passes and eleven fails, so the count limit is inclusive.
    assertEquals(Set.of(LicenseSchemeType.Count), license.invalidSchemes(Map.of(LicenseSchemeType.Count, new CountLicenseSchemeCheckData(11))));

    // withScheme on the same type replaces the earlier scheme. Count still passes with no check
    // data, so only Expiration is reported.
    License expired = License.Builder.fromLicense(license)
        .withScheme(LicenseSchemeType.Expiration, new ExpirationLicenseScheme(LocalDate.now().minusDays(1)))
        .build();
    assertEquals(Set.of(LicenseSchemeType.Expiration), expired.invalidSchemes(Map.of()));
  }
}
