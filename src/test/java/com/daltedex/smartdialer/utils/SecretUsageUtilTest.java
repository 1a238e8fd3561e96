/*
 * Checks the two-layer encryption built on SecretUsageUtil's random key. A 40-character key is
 * encrypted with RSACipher under a freshly generated public key, and a record is encrypted with
 * ACipher under the SHA-256 digest of that key. The test then undoes both steps with standard JCE
 * ciphers. RSACipher must therefore agree with RSA/ECB/PKCS1Padding, and ACipher with
 * AES/CBC/PKCS5Padding and the IV given below.
 */
package com.daltedex.smartdialer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.daltedex.smartdialer.cipher.ACipher;
import com.daltedex.smartdialer.cipher.RSACipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SecretUsageUtilTest {

    @Test
    public void anEncryptedRecordDecryptsBackWithTheMatchingKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String randomKey = SecretUsageUtil.getRandomKey(40);
        // The key must be exactly 40 lowercase letters or digits.
        assertTrue(randomKey.matches("[a-z0-9]{40}"));
        String record = "1111111111111111{\"land_url\":\"https://cpu.baidu.com/1022/s?x=1\",\"land_type\":0}";

        String key = new RSACipher(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP)).doFinal(randomKey).toBase64();
        // SHA-256 turns the key string into 32 bytes, which serve as an AES-256 key.
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(randomKey.getBytes(StandardCharsets.UTF_8));
        String data = new ACipher(aesKey).doFinal(record).toBase64();

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The private key recovers the random key exactly, so the receiver can derive the same AES
        // key from it.
        String keyBack = new String(rsa.doFinal(Base64.decode(key, Base64.DEFAULT)), StandardCharsets.UTF_8);
        assertEquals(randomKey, keyBack);

        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyBackDigest = MessageDigest.getInstance("SHA-256").digest(keyBack.getBytes(StandardCharsets.UTF_8));
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBackDigest, "AES"), new IvParameterSpec(new byte[16]));
        assertEquals(record, new String(aes.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8));
    }
}
