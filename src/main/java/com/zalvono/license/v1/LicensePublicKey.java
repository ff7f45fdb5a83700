/*
 * Builds one DSA public key from an embedded Base64 string in X.509 encoding, once when the class
 * loads, and exposes it as the constant KEY.
 */
package com.zalvono.license.v1;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class LicensePublicKey {

    public final static PublicKey KEY;

    static {
        PublicKey key2 = null;
        // Any decoding or key-spec failure becomes an IllegalStateException, so class
        // initialization fails and first use throws ExceptionInInitializerError instead of leaving
        // KEY null.
        try {
            byte[] keyBytes = Base64.getDecoder()
                                    .decode("MIIBuDCCASwGByqGSM44BAEwggEfAoGBAP1/U4EddRIpUt9KnC7s5Of2EbdSPO9EAMMeP4C2US"
                                            + "ZpRV1AIlH7WT2NWPq/xfW6MPbLm1Vs14E7gB00b/JmYLdrmVClpJ+f6AR7ECLCT7up1/63xhv4"
                                            + "O1fnxqimFQ8E+4P208UewwI1VBNaFpEy9nXzrith1yrv8iIDGZ3RSAHHAhUAl2BQjxUjC8yykr"
                                            + "mCouuEC/BYHPUCgYEA9+GghdabPd7LvKtcNrhXuXmUr7v6OuqC+VdMCz0HgmdRWVeOutRZT+Zx"
                                            + "BxCBgLRJFnEj6EwoFhO3zwkyjMim4TwWeotUfI0o4KOuHiuzpnWRbqN/C/ohNWLx+2J6ASQ7zK"
                                            + "TxvqhRkImog9/hWuWfBpKLZl6Ae1UlZAFMO/7PSSoDgYUAAoGBANQUrt1thL2UNGfP1sHrSQzp"
                                            + "IijW7OZrCifqPKhuTMrs6uiBtMb8wMB4i5Z+mwZvmOoKzXW4Lew09hlXjWm3rds2gEKNY162PI"
                                            + "mUsdNmORY6xE2ncZHMI5WGlxYKf3cLLw7tenMclb970ZKEsr/xVQvo/+tOBAWTex0a9Mx/0xoG");
            KeySpec publicKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("DSA");
            key2 = keyFactory.generatePublic(publicKeySpec);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        // Assigned through a local so that the final field is set exactly once, after the try
        // block.
        KEY = key2;
    }
}
