/*
 * Encrypts text into Base64 and decrypts Base64 back into text, building a fresh cipher on each
 * call from key and IV strings encoded in the given charset.
 */
package com.quavafen.base.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and IV given; cipher text is Base64.
 */
public class AES_CBC {

    /** The product's AES key, set at start. */
    public static String AES_KEY;

    /**
     * The class keeps no state, so one shared instance serves every caller.
     */
    private static final AES_CBC INSTANCE = new AES_CBC();

    public static AES_CBC getInstance() {
        return INSTANCE;
    }

    public String encrypt(String text, String charset, String key, String iv) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, charset, key, iv).doFinal(text.getBytes(charset));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String text, String charset, String key, String iv) throws Exception {
        // Input must be Base64 as encrypt produces it; a wrong key or IV usually fails on padding
        // and throws.
        byte[] out = cipher(Cipher.DECRYPT_MODE, charset, key, iv).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, charset);
    }

    private static Cipher cipher(int mode, String charset, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key bytes must number 16, 24 or 32 and the IV bytes 16, or init throws; a
        // 16-character ASCII key gives AES-128.
        cipher.init(mode, new SecretKeySpec(key.getBytes(charset), "AES"),
                new IvParameterSpec(iv.getBytes(charset)));
        return cipher;
    }
}
