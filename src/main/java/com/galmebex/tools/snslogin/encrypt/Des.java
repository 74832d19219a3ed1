/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using a fixed key and IV
 * from static fields, and carries the ciphertext as Base64 text without '=' padding. decode
 * reverses encode's steps in the opposite order. Each call builds its own Cipher, so the methods
 * share no state beyond the static IV array.
 */
package com.galmebex.tools.snslogin.encrypt;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("GetInstance")
public class Des {

    static byte[] iv = {0x12, 0x34, 0x56, 0x78, (byte)0x90, (byte)0xAB, (byte)0xCD, (byte)0xEF};

    private static final String secretKey = "CHANGEME";
    public static String decode(String paramString) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec localIvParameterSpec = new IvParameterSpec(iv);
        SecretKeySpec des = new SecretKeySpec(secretKey.getBytes(), "DES");
        Cipher desCbc = Cipher.getInstance("DES/CBC/PKCS5Padding");
        desCbc.init(Cipher.DECRYPT_MODE, des, localIvParameterSpec);

        // The Base64 text must decode to a multiple of 8 bytes, or doFinal throws
        // IllegalBlockSizeException; a wrong key or altered text usually shows up as
        // BadPaddingException.
        byte[] paramString_decrypt = desCbc.doFinal(Base64.decode(paramString, Base64.NO_PADDING));

        return new String(paramString_decrypt);

    }

    public static String encode(String paramString) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        IvParameterSpec localIvParameterSpec = new IvParameterSpec(iv);
        SecretKeySpec des = new SecretKeySpec(secretKey.getBytes(), "DES");
        Cipher desCbc = Cipher.getInstance("DES/CBC/PKCS5Padding");
        desCbc.init(Cipher.ENCRYPT_MODE, des, localIvParameterSpec);

        // PKCS5 always adds 1 to 8 bytes: a 5-byte input gives 8 bytes of ciphertext, which Base64
        // writes as 11 characters once the '=' is dropped.
        byte[] paramString_encrypt = desCbc.doFinal(paramString.getBytes());

        return Base64.encodeToString(paramString_encrypt, Base64.NO_PADDING);
    }

    /**
     * Returns a literal of its own, while encode and decode read the secretKey field and not this
     * method.
     */
    public static String getSecretKey(){
        return "SECRET_KEY_PLACEHOLDER_000000000";
    }

}
