package com.zalvono.license.v2.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Additional data that can be associated with a license.
 */
public class LicenseMetaData {

  /**
   * A private copy, so later changes to the caller's map do not show here; null input leaves it
   * empty.
   */
  public final Map<String, String> data = new HashMap<>();

  public final String id;

  public LicenseMetaData(String id, Map<String, String> data) {
    this.id = id;
    if (data != null) {
      this.data.putAll(data);
    }
  }
}
