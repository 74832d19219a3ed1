/*
 * Turns session values into Base64 text and back with one AES key per install. encrypt() and
 * decrypt() both fetch the key through key(), which creates and stores it on first use, so the
 * first call of either makes the key. Both return null on null input or on any exception, logging
 * it. The um2 flag is separate state in the same prefs file, and here it is only ever set, never
 * cleared.
 */
package com.galmebex.tools.snslogin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.util3.Logger;

/**
 * Encrypts the session values kept in web_member.db (AES/CBC, a random IV before the data,
 * Base64), with a key made once per install and kept in the module's prefs; and remembers that the
 * stored um2 is encrypted.
 */
public class SecretHelper {
    private static final String PREFS = "snsLoginSecret";
    private final SharedPreferences prefs;

    public SecretHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isEncryptUm2() {
        return prefs.getBoolean("isEncryptUm2", false);
    }

    public void setEncryptUm2() {
        prefs.edit().putBoolean("isEncryptUm2", true).apply();
    }

    public String encrypt(String value) {
        if (value == null) return null;
        try {
            // A fresh 16-byte IV is made on each call, so the same value encrypts to different
            // text each time.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(value.getBytes("UTF-8"));
            // The output is the IV followed by the ciphertext, and decrypt() relies on this layout
            // by reading the first 16 bytes as the IV.
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error("SecretHelper.encrypt(): e = " + e);
            return null;
        }
    }

    public String decrypt(String value) {
        if (value == null) return null;
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
            // The bytes from offset 16 on are the ciphertext, matching the layout that encrypt()
            // writes.
            return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
        } catch (Exception e) {
            Logger.error("SecretHelper.decrypt(): e = " + e);
            return null;
        }
    }

    private SecretKeySpec key() throws Exception {
        String stored = prefs.getString("key", null);
        if (stored == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            // Unlike the apply() used for the flag, commit() writes before it returns, so the new
            // key is stored before any value encrypted under it leaves this class.
            prefs.edit().putString("key", stored).commit();
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }
}
