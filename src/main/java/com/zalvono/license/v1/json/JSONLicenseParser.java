/*
 * Rebuilds a License from JSON text and accepts it only if its DSA signature verifies. parse reads
 * every field through readValue, which turns a missing key into LicenseException and a failing
 * lookup into UnexepctedLicenseException carrying the parsed map. Scheme entries become typed
 * scheme objects in a TreeMap. verifySignature then regenerates the JSON without the signature,
 * hashes it with MD5 and checks the Base64 signature against LicensePublicKey.KEY.
 */
package com.zalvono.license.v1.json;

import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.LicensePublicKey;
import com.zalvono.license.v1.UnexepctedLicenseException;
import com.zalvono.license.v1.domain.CountLicenseScheme;
import com.zalvono.license.v1.domain.ExpirationLicenseScheme;
import com.zalvono.license.v1.domain.License;
import com.zalvono.license.v1.domain.LicenseScheme;
import com.zalvono.license.v1.domain.LicenseSchemeType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.Signature;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSONLicenseParser {
  private final static Logger logger = LoggerFactory.getLogger(JSONLicenseParser.class);

  public static License parse(String json) throws LicenseException {
    // Mapper returns null for malformed JSON; the first readValue then fails inside get and
    // surfaces as UnexepctedLicenseException.
    Map<String, Object> licenseObject = Mapper.deserialize(json);

    UUID idFromFile = readUUID(licenseObject, "id");
    String signatureFromFile = readValue(licenseObject, "signature");
    String companyName = readValue(licenseObject, "companyName");
    // Mapper's USE_LONG_FOR_INTS makes JSON integers arrive as Long, which this assignment and the
    // long count below rely on.
    Long timestamp = readValue(licenseObject, "timestamp");

    Map<String, Map<String, Object>> schemes = readValue(licenseObject, "schemes");
    SortedMap<LicenseSchemeType, LicenseScheme> licenseSchemes = new TreeMap<>();
    for (String typeName : schemes.keySet()) {
      // Each key must be the exact name of a LicenseSchemeType constant, otherwise valueOf throws
      // IllegalArgumentException.
      LicenseSchemeType type = LicenseSchemeType.valueOf(typeName);
      Map<String, Object> schemeData = schemes.get(typeName);
      if (type == LicenseSchemeType.Expiration) {
        LocalDate expiration = LocalDate.parse(readValue(schemeData, "expiration"));
        licenseSchemes.put(type, new ExpirationLicenseScheme(expiration));
      } else if (type == LicenseSchemeType.Count) {
        long count = readValue(schemeData, "count");
        licenseSchemes.put(type, new CountLicenseScheme(count));
      }
    }

    List<String> features = readValue(licenseObject, "features");
    if (features == null) {
      features = new ArrayList<>();
    }

    // A TreeSet collapses duplicate features and sorts them, so the regenerated JSON lists them in
    // a fixed order.
    License license = new License(idFromFile, timestamp, signatureFromFile, companyName, licenseSchemes, new TreeSet<>(features));
    verifySignature(license);

    return license;
  }

  private static UUID readUUID(Map<String, Object> object, String key) {
    String value = readValue(object, key);
    try {
      return UUID.fromString(value);
    } catch (IllegalArgumentException e) {
      throw new LicenseException("Invalid license");
    }
  }

  /**
   * The cast is unchecked and erased, so it never fails here; the catch covers get itself failing,
   * for example on a null map.
   */
  private static <T> T readValue(Map<String, Object> object, String key) {
    T value;
    try {
      value = (T) object.get(key);
    } catch (Exception e) {
      throw new UnexepctedLicenseException("An unexpected exception occurred when attempting to read a the key [" + key + "] from the license file.", object, e);
    }

    // A missing key and an explicit JSON null are both rejected the same way.
    if (value == null) {
      throw new LicenseException("Invalid license");
    }

    return value;
  }

  private static void verifySignature(License license) {
    String signatureFromFile = license.signature;
    // The signature covers the license serialized without its signature field
    license = new License(license.id, license.timestamp, null, license.companyName, license.schemes, license.features);

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DigestOutputStream dos = null;
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      dos = new DigestOutputStream(baos, md5);
      // The copy has a null signature, so generate omits that key, and the digest matches the
      // signed bytes only if every other field round-trips unchanged.
      dos.write(JSONLicenseGenerator.generate(license).getBytes(StandardCharsets.UTF_8));
      dos.flush();

      // Now check the actual signature
      Signature signature = Signature.getInstance("SHA1withDSA");
      signature.initVerify(LicensePublicKey.KEY);
      // The DSA check runs over the 16-byte MD5 digest of the JSON rather than over the JSON text
      // itself.
      signature.update(md5.digest());
      // A signature that is not valid Base64 throws IllegalArgumentException, which the catch
      // below wraps as unable to read.
      if (!signature.verify(Base64.getDecoder().decode(signatureFromFile))) {
        throw new LicenseException("Your license file appears to be corrupt");
      }

    } catch (Exception e) {
      // Keeps the corrupt-license message instead of wrapping it.
      if (e instanceof LicenseException) {
        throw (LicenseException) e;
      }

      throw new LicenseException("Unable to read your license file", e);
    } finally {
      // Close failures are only logged, so they never replace the result or the exception from the
      // try.
      try {
        baos.close();
      } catch (IOException e) {
        logger.error("Unable to close file streams", e);
      }

      if (dos != null) {
        try {
          dos.close();
        } catch (IOException e) {
          logger.error("Unable to close file streams", e);
        }
      }
    }
  }
}
