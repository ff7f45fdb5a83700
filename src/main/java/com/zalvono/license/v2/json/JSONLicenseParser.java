/*
 * Turns a license package of the form base64JSON.base64Signature into a LicenseContainer. It
 * splits the package at the first dot, decodes the JSON half and deserializes it through Mapper,
 * then verifies the signature with the public key chosen by the license's version. The license
 * must be parsed before verification because that version selects the key. Every failure surfaces
 * as LicenseParseException, so callers handle a single exception type.
 */
package com.zalvono.license.v2.json;

import com.zalvono.license.v2.LicenseParseException;
import com.zalvono.license.v2.LicensePublicKey;
import com.zalvono.license.v2.domain.License;
import com.zalvono.license.v2.domain.LicenseContainer;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Parser that was designed explicitly for the JSON Licensing scheme to parse the JSON and Signature.
 *
 */
public class JSONLicenseParser {
  private static final Logger logger = LoggerFactory.getLogger(JSONLicenseParser.class);

  public static LicenseContainer parse(String package_) throws LicenseParseException {
    // The Base64 alphabet has no '.', so the first dot separates the parts; e.g. "abcd.efgh" gives
    // idx 4, rawJSON "abcd" and rawSignature "efgh".
    int idx = package_.indexOf('.');
    // A package with no dot, or one that ends in a dot, has no signature and is rejected; e.g. for
    // "abcd." idx is 4, which equals length - 1.
    if (idx < 0 || idx == package_.length() - 1) {
      throw new LicenseParseException("Invalid license", null, package_, null);
    }

    // @formatter:off
    String rawJSON = package_.substring(0, idx);
    String rawSignature = package_.substring(idx + 1);
    // @formatter:on

    License license;
    try {
      // The decoder throws IllegalArgumentException on text that is not Base64, and the catch
      // below turns that into a parse exception.
      license = Mapper.deserialize(Base64.getDecoder().decode(rawJSON));
    } catch (IllegalArgumentException e) {
      // Text that is not Base64 is no license either.
      throw new LicenseParseException("Invalid license", e, package_, null);
    }

    // Mapper.deserialize returns null when Jackson fails, so null here means the JSON half did not
    // parse.
    if (license == null) {
      throw new LicenseParseException("Invalid license", null, package_, null);
    }

    verifySignature(package_, license, rawJSON, rawSignature);
    return new LicenseContainer(license, rawJSON, rawSignature, package_);
  }

  private static void verifySignature(String package_, License license, String rawJSON, String rawSignature) throws LicenseParseException {
    Base64.Decoder base64Decoder = Base64.getDecoder();
    // Decodes the JSON half again because the signature covers the decoded bytes, not the Base64
    // text.
    byte[] rawBytes = base64Decoder.decode(rawJSON.getBytes(StandardCharsets.UTF_8));

    try {
      byte[] sigBytes = base64Decoder.decode(rawSignature);
      Signature verifier = Signature.getInstance("SHA512withECDSA");
      // Looks up the verification key by the version field of the parsed license.
      verifier.initVerify(LicensePublicKey.KEYS.get(license.version));
      verifier.update(rawBytes);
      // A false result means the bytes and the signature do not match this key, and it is reported
      // as a corrupt license.
      if (!verifier.verify(sigBytes)) {
        throw new LicenseParseException("Your license appears to be corrupt", null, package_, license);
      }
    } catch (Exception e) {
      // Rethrows the corrupt-license exception unchanged so the catch-all below does not wrap it
      // again.
      if (e instanceof LicenseParseException) {
        throw ((LicenseParseException) e);
      }

      // Any other failure, such as bad Base64 in the signature or a key the verifier rejects,
      // becomes "Unable to read your license".
      throw new LicenseParseException("Unable to read your license", e, package_, license);
    }
  }
}
