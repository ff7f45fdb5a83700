/*
 * Checks the v1 License against a Count limit of 10 and an Expiration of today.
 */
package com.zalvono.license.v1.domain;

import com.zalvono.license.v1.domain.CountLicenseScheme.CountLicenseSchemeCheckData;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.assertEquals;

public class LicenseTest {
  private final License license = new License(UUID.randomUUID(), 1L, "signature", "Acme",
      License.schemes(LicenseSchemeType.Count, new CountLicenseScheme(10), LicenseSchemeType.Expiration, new ExpirationLicenseScheme(LocalDate.now())),
      License.features("b", "a", "b"));

  @Test
  public void disable_failsEverySchemeAndKeepsTheRest() {
    License disabled = license.disable();

    // Once disabled, both schemes fail even with a count of 1. The original still reports none
    // with no check data, so disable returns a new license and leaves this one as it was.
    assertEquals(Set.of(LicenseSchemeType.Count, LicenseSchemeType.Expiration), disabled.invalidTypes(Map.of(LicenseSchemeType.Count, new CountLicenseSchemeCheckData(1))));
    assertEquals(Set.of(), license.invalidTypes(Map.of()));
    // Features were given as b, a, b and come back as a, b: sorted and without the duplicate.
    assertEquals(List.of("a", "b"), List.copyOf(disabled.features));
  }

  @Test
  public void invalidTypes_countAndExpiration() {
    assertEquals(Set.of(), license.invalidTypes(Map.of(LicenseSchemeType.Count, new CountLicenseSchemeCheckData(10))));
    // Ten passes and eleven fails, so the count limit is inclusive. An expiration of today still
    // passes.
    assertEquals(Set.of(LicenseSchemeType.Count), license.invalidTypes(Map.of(LicenseSchemeType.Count, new CountLicenseSchemeCheckData(11))));

    License expired = new License(license.id, 1L, "signature", "Acme",
        License.schemes(LicenseSchemeType.Expiration, new ExpirationLicenseScheme(LocalDate.now().minusDays(1))), license.features);
    assertEquals(Set.of(LicenseSchemeType.Expiration), expired.invalidTypes(Map.of()));
  }
}
