package com.obraren.sceneadsdk.encode;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5 padding) with Base64 keys and cipher text. Text longer than one block is
 * encrypted block by block and the blocks joined.
 */
public class RSAUtils {

    private static final String ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /** PKCS#1 v1.5 padding takes 11 bytes of each block. */
    private static final int PADDING_BYTES = 11;

    /**
     * Encrypts the UTF-8 text with an X.509 (SubjectPublicKeyInfo) public key; null on failure.
     */
    public static String encryptByPublic(String data, String publicKey) {
        try {
            Key key = KeyFactory.getInstance(ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            // Plain text goes in blocks of key size minus padding: 117 bytes for a 2048-bit
            // (256-byte) key.
            int blockSize = keyBytes(key) - PADDING_BYTES;
            byte[] cipherText = run(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8), blockSize);
            return Base64.encodeToString(cipherText, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure (bad key, bad Base64, text the padding rejects) ends in null.
            return null;
        }
    }

    /**
     * Decrypts Base64 cipher text with a PKCS#8 private key into UTF-8 text; null on failure.
     */
    public static String decryptByPrivate(String encrypted, String privateKey) {
        try {
            Key key = KeyFactory.getInstance(ALGORITHM)
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            // Each cipher block is a full key length: 256 bytes for a 2048-bit key.
            byte[] plain = run(Cipher.DECRYPT_MODE, key, Base64.decode(encrypted, Base64.DEFAULT), keyBytes(key));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int keyBytes(Key key) {
        // Modulus bits rounded up to bytes: (2048 + 7) / 8 = 256.
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] run(int mode, Key key, byte[] input, int blockSize) throws Exception {
        // A new Cipher per call, so concurrent calls share no state.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each block is finished separately; empty input gives empty output.
        for (int offset = 0; offset < input.length; offset += blockSize) {
            out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
        }
        return out.toByteArray();
    }
}
