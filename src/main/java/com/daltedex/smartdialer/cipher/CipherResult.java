/*
 * Wraps the bytes a cipher produced and renders them as one line of Base64 text, since NO_WRAP
 * adds no line breaks.
 */
package com.daltedex.smartdialer.cipher;

import android.util.Base64;

/**
 * The bytes a cipher produced.
 */
public class CipherResult {
    private final byte[] mBytes;

    CipherResult(byte[] bytes) {
        mBytes = bytes;
    }

    public String toBase64() {
        return Base64.encodeToString(mBytes, Base64.NO_WRAP);
    }
}
