/*
 * Parses an X.509 RSA public key from Base64 text and encrypts small byte arrays with PKCS#1 v1.5
 * padding. PublicKeyHelper uses it to wrap the one-time AES key.
 */
package com.galmebex.tools.snslogin.encrypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the member API's public key, which encrypts the one-time AES key.
 */
public class RSA {

    /** The public key from its Base64 X.509 form, with or without the PEM lines */
    public static RSAPublicKey loadPublicKey(String publicKey) throws Exception {
        // Strips lines such as "-----BEGIN PUBLIC KEY-----" and every whitespace character,
        // leaving only the Base64 body to decode.
        String base64 = publicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Throws when the bytes are not an X.509 SubjectPublicKeyInfo, and PublicKeyHelper turns
        // that into a null result.
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
    }

    public static byte[] encryptByPublicKey(byte[] data, RSAPublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 padding limits the input to the key size minus 11 bytes, for example 245 bytes
        // for a 2048-bit key, which a 32-byte AES key fits.
        return cipher.doFinal(data);
    }
}
