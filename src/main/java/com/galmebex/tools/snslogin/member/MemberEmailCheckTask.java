/*
 * Asks a remote service whether an email address is known, for either a registration check or a
 * forgot-password check. The boolean result and any server message go to the listener on the main
 * thread. The email is URL-encoded and POSTed as a form over an HTTPS connection wrapped by
 * Firebase Performance monitoring. The reply's status is compared with a constant chosen by the
 * check type. An unrecognised type, a network or parse error, or any other status gives false.
 * setEmail can replace the address before execute().
 */
package com.galmebex.tools.snslogin.member;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.galmebex.tools.snslogin.PublicVariable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class MemberEmailCheckTask extends AsyncTask<Void, Void, Boolean> {

    private String email;
    /**
     * Decides how the reply is judged, by comparison with the register and forgot-password type
     * constants in PublicVariable.
     */
    private int type;
    /**
     * Set from the reply's "message" when present and passed to the listener, and null otherwise.
     */
    private String message = null;
    private CheckResultListener mListener;

    public interface CheckResultListener {
        void onCheckFinish(Boolean isAvailable, String message);
    }

    public MemberEmailCheckTask(String email, int type) {
        this.email = email;
        this.type = type;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLoginListener(CheckResultListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        try {
            URL object = new URL(PublicVariable.udn_check_email_api);
            // String.valueOf turns a null email into the text "null", so the request is still
            // sent.
            String data = "email=" + URLEncoder.encode(String.valueOf(this.email), "UTF-8");

            // The cast needs an https URL. Any other connection type throws ClassCastException,
            // which the catch below turns into false.
            HttpsURLConnection con = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(object.openConnection());
            con.setRequestMethod("POST");
            byte[] postDataBytes = data.getBytes("UTF-8");
            OutputStream os = con.getOutputStream();
            os.write(postDataBytes);
            os.close();

            BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(bis, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            bis.close();
            reader.close();
            JSONObject result = new JSONObject(sb.toString());

            // For registration, true means the service reported the address as not found.
            if (this.type == PublicVariable.udn_check_email_register_type) {
                if (result.has("status") && result.getString("status").equals(PublicVariable.udn_check_email_not_found)) {
                    if (result.has("message"))
                        message = result.getString("message");
                    return true;
                } else if (result.has("message")) {
                    message = result.getString("message");
                    return false;
                } else {
                    return false;
                }

            } else if (this.type == PublicVariable.udn_check_email_forgot_password_type) {
                // For forgot-password the test is reversed, and true means the service reported
                // the address as already existing.
                if (result.has("status") && result.getString("status").equals(PublicVariable.udn_check_email_already_have)) {
                    if (result.has("message"))
                        message = result.getString("message");
                    return true;
                } else if (result.has("message")) {
                    message = result.getString("message");
                    return false;
                } else {
                    return false;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for an unrecognised type or after any exception.
        return false;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Runs on the main thread and reads the message that doInBackground set, which is null
        // when the reply had none.
        mListener.onCheckFinish(aBoolean, message);
    }
}
