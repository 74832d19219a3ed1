/*
 * Asks an AWS Lambda function, through Cognito credentials, for an RSA public key, and encrypts a
 * string in a hybrid scheme with AES and RSA. getPublicKey or getPublicKeyTest gives an object
 * with "id" and "key". That key is passed as pu_key to RSA_AES_ENCRYPT, which returns the wrapped
 * AES key and the encrypted data. Lambda calls run synchronously over the network, so callers must
 * make them off the main thread.
 */
package com.galmebex.tools.snslogin.lambda;

import android.content.Context;
import android.util.Base64;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Regions;
import com.galmebex.tools.snslogin.encrypt.AES;
import com.galmebex.tools.snslogin.encrypt.RSA;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Calls AWS Lambda through Cognito credentials in AP_NORTHEAST_1 to fetch an RSA public key, and
 * encrypts payloads with it.
 */
public class PublicKeyHelper {



    /**
     * A proxy whose methods invoke Lambda functions; it is built once in the constructor and
     * reused for every call.
     */
    private LambdaInterface myInterface;

    /**
     * aws_config_key is used as the Cognito identity pool id.
     */
    public PublicKeyHelper(Context context, String aws_config_key){

        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                aws_config_key, // 傳送調整定值參數
                Regions.AP_NORTHEAST_1 // Region
        );

        LambdaInvokerFactory factory = new LambdaInvokerFactory(
                context,
                Regions.AP_NORTHEAST_1,
                credentialsProvider);

        // get_pukey and get_pukey_test on this proxy each become one Lambda call.
        myInterface = factory.build(LambdaInterface.class);

    }

    /**
     * Hybrid scheme: data is encrypted with a fresh AES key, and that key is encrypted with the
     * RSA public key. Both parts are Base64 without padding or line breaks. Any failure gives
     * null.
     */
    public JSONObject RSA_AES_ENCRYPT(String pu_key, String data) {

        try {
            // A new key for every call, so no two payloads share an AES key.
            String aes_key = AES.generateKeyString();

            RSAPublicKey publicKey = RSA.loadPublicKey(pu_key);
            // getBytes() uses the platform default charset for both data and key.
            byte[] aes_data = AES.encrypt(data.getBytes(), aes_key.getBytes());
            // The same key bytes that encrypted the data are wrapped with RSA, so the server can
            // unwrap the key and then decrypt the data.
            byte[] rsa_key = RSA.encryptByPublicKey(aes_key.getBytes(), publicKey);

            JSONObject obj = new JSONObject();
            // NO_PADDING drops the trailing '=' characters; for example, a 256-byte RSA result
            // gives 342 characters instead of 344.
            obj.put("key", Base64.encodeToString(rsa_key, Base64.NO_PADDING | Base64.NO_WRAP));
            obj.put("data", Base64.encodeToString(aes_data, Base64.NO_PADDING | Base64.NO_WRAP));

            return obj;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught, so callers must check for null.
        return null;
    }

    /**
     * Position 0 of the Lambda result becomes "id" and position 1 becomes "key"; further items are
     * ignored. With fewer items the keys are simply missing, and on error the result is null.
     */
    public JSONObject getPublicKey() {
        try {
            JSONObject obj = new JSONObject();
//            server版 public key
            ArrayList pu_key = myInterface.get_pukey();

            // For example, a result [a, b, c] gives {"id": a, "key": b}, and [a] alone gives only
            // {"id": a}.
            for (int i = 0; i < pu_key.size(); i++) {
                if (i == 0) {
                    obj.put("id", pu_key.get(i));
                } else if (i == 1) {
                    obj.put("key", pu_key.get(i));
                }
            }

            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same mapping as getPublicKey, but it calls the get_pukey_test function.
     */
    public JSONObject getPublicKeyTest() {
        try {
            JSONObject obj = new JSONObject();
//            測試版 public key
            ArrayList pu_key = myInterface.get_pukey_test();

            // Same mapping as in getPublicKey.
            for (int i = 0; i < pu_key.size(); i++) {
                if (i == 0) {
                    obj.put("id", pu_key.get(i));
                } else if (i == 1) {
                    obj.put("key", pu_key.get(i));
                }
            }

            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
