/*
 * Turns a License into the JSON text used both for the stored file and as the bytes whose digest
 * the signature covers.
 */
package com.zalvono.license.v1.json;

import com.zalvono.license.v1.domain.CountLicenseScheme;
import com.zalvono.license.v1.domain.ExpirationLicenseScheme;
import com.zalvono.license.v1.domain.License;
import com.zalvono.license.v1.domain.LicenseSchemeType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class JSONLicenseGenerator {
  public static String generate(License license) {
    // A LinkedHashMap fixes the key order as id, companyName, timestamp, features, schemes,
    // signature, so equal licenses serialize to identical text, which signature verification
    // depends on.
    Map<String, Object> licenseObject = new LinkedHashMap<>();

    licenseObject.put("id", license.id.toString());
    licenseObject.put("companyName", license.companyName);
    // timestamp and signature are left out when null, although the parser treats both as required
    // keys.
    if (license.timestamp != null) {
      licenseObject.put("timestamp", license.timestamp);
    }

    List<String> features = new ArrayList<>(license.features);
    licenseObject.put("features", features);

    // The TreeMap sorts schemes by type name, so Count is written before Expiration whatever order
    // the license holds them in.
    SortedMap<String, Map<String, Object>> schemes = new TreeMap<>();
    licenseObject.put("schemes", schemes);

    for (LicenseSchemeType type : license.schemes.keySet()) {
      Map<String, Object> schemeData = new LinkedHashMap<>();

      // Any scheme type other than these two is written as an empty object.
      if (type == LicenseSchemeType.Expiration) {
        ExpirationLicenseScheme expirationScheme = (ExpirationLicenseScheme) license.schemes.get(type);
        schemeData.put("expiration", expirationScheme.expiration.toString());
      } else if (type == LicenseSchemeType.Count) {
        CountLicenseScheme countScheme = (CountLicenseScheme) license.schemes.get(type);
        schemeData.put("count", countScheme.count);
      }

      schemes.put(type.toString(), schemeData);
    }

    if (license.signature != null) {
      licenseObject.put("signature", license.signature);
    }

    return Mapper.serialize(licenseObject);
  }
}
