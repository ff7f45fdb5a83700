/*
 * Builds, once when the class loads, the public key for the current license version: Base64 text
 * is decoded into X.509-encoded bytes, turned into an elliptic-curve PublicKey, and put into KEYS
 * under CURRENT_VERSION. Any failure is rethrown as IllegalStateException from the static
 * initializer, so the class fails to initialize.
 */
package com.zalvono.license.v2;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Identifies all the license public keys by version. See {@link #CURRENT_VERSION} for the latest license public key version.
 */
public class LicensePublicKey {
  public static final String CURRENT_VERSION = "2.0.0";

  /**
   * A plain mutable HashMap that the initializer fills with a single entry.
   */
  public static final Map<String, PublicKey> KEYS = new HashMap<>();

  static {
    try {
      byte[] keyBytes = Base64.getDecoder().decode("MIGbMBAGByqGSM49AgEGBSuBBAAjA4GGAAQBcq2dO/7dThzWakAH0Hwvp0yVcRT4psRynLZ0gK5OE2bbZPUPYRUySRjuuBqJ4GBUHFdg289N9bAuNTCtM8zVilMB5t5g/rK5Fgc2DEm6kkfn1N1V1nR56dhQ4RUnk0AnKQhf2IxiZihUEkWAYJ32PVZ4MbxVd3TQPCXmZREKTcpzqjo=");
      KeySpec publicKeySpec = new X509EncodedKeySpec(keyBytes);

      KeyFactory keyFactory = KeyFactory.getInstance("EC");
      PublicKey current = keyFactory.generatePublic(publicKeySpec);

      KEYS.put(CURRENT_VERSION, current);

    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
