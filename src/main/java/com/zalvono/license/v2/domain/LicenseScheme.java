package com.zalvono.license.v2.domain;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A license scheme; disable() returns a scheme of the same type that no longer validates.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type")
@JsonSubTypes({
    // The "type" property holds the LicenseSchemeType name, which getType() already writes.
    @JsonSubTypes.Type(value = CountLicenseScheme.class, name = "Count"),
    @JsonSubTypes.Type(value = ExpirationLicenseScheme.class, name = "Expiration")
})
public interface LicenseScheme {

  // Disabling keeps the type, so a scheme map stays keyed the same. isValid then fails for any
  // check data.
  LicenseScheme disable();

  LicenseSchemeType getType();

  boolean isValid(LicenseSchemeCheckData data);
}
