package com.daltedex.smartdialer.cipher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS#5 padding, zero IV) over UTF-8 text with a 32-byte key. Each key is used for one
 * record, and the records start with a 16-character filler block.
 */
public class ACipher {
    private final byte[] mKey;

    public ACipher(byte[] key) {
        mKey = key;
    }

    public CipherResult doFinal(String text) {
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A new Cipher is made on each call with a fixed all-zero IV, so the same key and text
            // always give the same bytes.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mKey, "AES"), new IvParameterSpec(new byte[16]));
            return new CipherResult(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // Errors such as a key length AES does not accept come out here as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
