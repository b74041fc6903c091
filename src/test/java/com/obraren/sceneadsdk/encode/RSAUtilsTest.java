/*
 * Round-trips text through RSAUtils with fresh 1024-bit key pairs. It checks that long text is
 * encrypted block by block, that only the matching private key opens it, and that a wrong or
 * unreadable key gives null rather than an exception.
 */
package com.obraren.sceneadsdk.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSAUtilsTest {

    /**
     * Keys are passed as unwrapped Base64 of their encoded forms.
     */
    private static String b64(byte[] key) {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    @Test
    public void publicEncryptionOpensWithThePrivateKeyAcrossBlocks() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        KeyPair other = generator.generateKeyPair();
        // 1024-bit key: 117 plain bytes per block, so this text spans three blocks.
        String text = "{\"userName\":\"张三\",\"data\":\"" + "x".repeat(250) + "\"}";

        String cipher = RSAUtils.encryptByPublic(text, b64(pair.getPublic().getEncoded()));
        // The text is 281 UTF-8 bytes (张三 takes six), more than 2 × 117 = 234, so it needs three
        // 128-byte cipher blocks.
        assertEquals(3 * 128, Base64.decode(cipher, Base64.DEFAULT).length);
        assertEquals(text, RSAUtils.decryptByPrivate(cipher, b64(pair.getPrivate().getEncoded())));
        // A different private key can't open the cipher, and decryptByPrivate gives null.
        assertNull(RSAUtils.decryptByPrivate(cipher, b64(other.getPrivate().getEncoded())));
        assertNull(RSAUtils.encryptByPublic(text, "not a key"));
    }
}
