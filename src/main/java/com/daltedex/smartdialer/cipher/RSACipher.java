/*
 * Encrypts UTF-8 text with an RSA public key given as Base64 X.509 text, decoding the key again on
 * each call; any security exception, such as one for a malformed key, becomes an
 * IllegalStateException.
 */
package com.daltedex.smartdialer.cipher;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 padding) over UTF-8 text with a Base64 X.509 public key.
 */
public class RSACipher {
    private final String mPublicKey;

    public RSACipher(String publicKey) {
        mPublicKey = publicKey;
    }

    public CipherResult doFinal(String text) {
        try {
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
            // PKCS#1 padding caps the input at the key size in bytes minus 11, e.g. 245 bytes for
            // a 2048-bit key; longer text fails here.
            return new CipherResult(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
