/*
 * Reads the stored encoded license text and turns it into a LicenseResult, and writes new license
 * text back. The injected metadata manager supplies the expected license ID and the license
 * manager supplies the raw text. load checks the configured ID first, then fetches the text,
 * parses it as JSON and compares the parsed license ID with the configured one. store passes the
 * container's text, or null, to the license manager.
 */
package com.zalvono.license.v2.local;

import com.google.inject.Inject;
import com.zalvono.license.v2.LicenseException;
import com.zalvono.license.v2.LicenseManager;
import com.zalvono.license.v2.LicenseMetaDataManager;
import com.zalvono.license.v2.LicenseParseException;
import com.zalvono.license.v2.domain.LicenseContainer;
import com.zalvono.license.v2.domain.LicenseMetaData;
import com.zalvono.license.v2.domain.LicenseResult;
import com.zalvono.license.v2.json.JSONLicenseParser;

/**
 * Abstraction around loading and storing encoded licenses.
 */
public class DefaultLocalLicenseSystem implements LocalLicenseSystem {
  private final LicenseMetaDataManager idManager;

  private final LicenseManager licenseManager;

  @Inject
  public DefaultLocalLicenseSystem(LicenseMetaDataManager idManager, LicenseManager licenseManager) {
    this.idManager = idManager;
    this.licenseManager = licenseManager;
  }

  @Override
  public LicenseResult load() {
    // If no ID is available, then this system is unlicensed and needs no license.
    LicenseMetaData metaData = idManager.lookup();
    // Missing metadata or a missing ID counts as unlicensed, so the result is a success with no
    // container rather than an error.
    if (metaData == null || metaData.id == null) {
      return new LicenseResult(true, null, null);
    }

    String value = licenseManager.lookupLicenseText();
    // Having no stored text is also treated as a success with no container, not as a failure.
    if (value == null) {
      return new LicenseResult(true, null, null);
    }

    try {
      LicenseContainer container = JSONLicenseParser.parse(value);
      // The parsed license ID must equal the configured ID exactly; a mismatch gives a failed
      // result with a message instead of the container.
      if (!container.license().id.equals(metaData.id)) {
        return new LicenseResult(false, null, "Your license file does not match the license ID from your configuration file.");
      }

      return new LicenseResult(true, container, null);
    } catch (Throwable t) {
      if (t instanceof LicenseParseException) {
        LicenseParseException e = (LicenseParseException) t;
        StringBuilder sb = new StringBuilder()
            .append(e.getMessage()).append("\n")
            .append("Encoded license: ").append(value).append("\n");
        if (e.license != null) {
          sb.append("\nParsed license object: ").append(e.license);
        }

        return new LicenseResult(false, null, sb.toString());
      }

      return new LicenseResult(false, null, "Unable to parse your encoded license [" + value + "]. Exception was [" + t.getMessage() + "]");
    }
  }

  @Override
  public void store(LicenseContainer licenseContainer) throws LicenseException {
    try {
      // A null container sends null text to the license manager; any Exception it throws is
      // wrapped in a LicenseException.
      licenseManager.updateLicenseText(licenseContainer != null ? licenseContainer.text() : null);
    } catch (Exception e) {
      throw new LicenseException("Unable to store the license locally", e);
    }
  }
}
