/*
 * Makes a random 32-character key and encrypts bytes with AES in ECB mode with PKCS5 padding.
 * PublicKeyHelper turns the key string into bytes for encrypt and then encrypts the same bytes
 * with RSA.
 */
package com.galmebex.tools.snslogin.encrypt;

import android.annotation.SuppressLint;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a one-time key that travels RSA-encrypted beside the data; no IV goes with the data,
 * hence ECB.
 */
@SuppressLint("GetInstance")
public class AES {

    /**
     * 62 ASCII letters and digits, so each key character becomes exactly one byte.
     */
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** A random key of 32 letters and digits, 256 bits as bytes */
    public static String generateKeyString() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(32);
        // Each of the 32 positions is drawn on its own from the 62 characters, which gives a
        // 32-byte key.
        for (int i = 0; i < 32; i++) sb.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        return sb.toString();
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes long, or init throws; a generated key gives 32.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
