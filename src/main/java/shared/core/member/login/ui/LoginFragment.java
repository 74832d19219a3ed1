/*
 * Reads the account and password from its form and posts them with the site name on a background
 * task. The task pulls the JSON reply and the um2 cookie from the response. Back on the main
 * thread the result is checked and, on success, written into the app's member object and saved
 * before the listener hears of it. Any failure, on the network or in the reply, ends in a toast.
 */
package shared.core.member.login.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import account.AccountInfo;
import app.util3.Logger;
import appbase.App2;
import com.galmebex.dp.books.android.R;

/**
 * Member sign-in with account (or e-mail) and password. The arguments give siteName, pageView and
 * GA_TrackerID. On success the member, with the um2 session cookie as token, is saved as the app's
 * member and the listener is told.
 */
public class LoginFragment extends Fragment {

    /** 會員登入 API: account= &password= &site=, answers JSON and sets the um2 cookie. */
    public static final String LOGIN_URL = "https://member-live.example/member/wbs/MemberAppLogin";

    /**
     * Has a default body, so a listener may ignore the event.
     */
    public interface FragmentListener {
        /** The member signed in and is saved as the app's member. */
        default void onLoginSuccess(@NonNull AccountInfo user) {
        }
    }

    @Nullable
    public FragmentListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_login, container, false);
        final EditText etAccount = view.findViewById(R.id.etLoginAccount);
        final EditText etPassword = view.findViewById(R.id.etLoginPassword);
        view.findViewById(R.id.btnLogin).setOnClickListener(v -> {
            // The account is trimmed, but the password is sent as typed, spaces included.
            final String account = etAccount.getText().toString().trim();
            final String password = etPassword.getText().toString();
            if (account.isEmpty() || password.isEmpty()) {
                Toast.makeText(getContext(), R.string.login_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            final Bundle args = getArguments();
            // Without arguments or a siteName, the site is sent empty.
            final String site = args != null ? args.getString("siteName", "") : "";
            // The arguments are positional: account, password, site, matching the form fields
            // built in doInBackground.
            new LoginTask(this).execute(account, password, site);
        });
        return view;
    }

    final void onLoginResult(@Nullable JSONObject json, @Nullable String um2) {
        // A fragment that is no longer attached drops the result, so no toast or save runs for a
        // closed screen.
        if (getActivity() == null) return;
        final String status = json != null ? json.optString("status") : "";
        // optString turns a numeric status into text, so both 200 and "200" pass; a missing JSON
        // or a missing cookie counts as failure.
        if (!"200".equals(status) || TextUtils.isEmpty(um2)) {
            final String msg = json != null ? json.optString("message") : "";
            Logger.warn("LoginFragment.onLoginResult(): status = " + status + ", message = " + msg);
            Toast.makeText(getContext(), getString(R.string.login_failed, msg), Toast.LENGTH_LONG).show();
            return;
        }
        // The app's shared member object is changed in place and then saved, so other screens see
        // the new sign-in.
        final App2 app = (App2) requireActivity().getApplication();
        final AccountInfo user = app.getEnjoyUser();
        user.userId = json.optString("uid");
        user.accountId = json.optString("account");
        user.email = json.optString("email");
        user.token = um2;
        user.provider = "udn";
        user.save(app);
        if (listener != null) listener.onLoginSuccess(user);
    }

    /** Posts the sign-in form; the result is the reply's JSON and its um2 cookie. */
    private static final class LoginTask extends AsyncTask<String, Void, Object[]> {
        /**
         * A weak reference, so a running request does not keep a closed fragment alive.
         */
        private final WeakReference<LoginFragment> ref;

        LoginTask(LoginFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        protected Object[] doInBackground(String... p) {
            try {
                final HttpURLConnection conn = (HttpURLConnection) new URL(App2.rewriteUrl(LOGIN_URL)).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                final OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                writer.write("account=" + URLEncoder.encode(p[0], "UTF-8") + "&password=" + URLEncoder.encode(p[1], "UTF-8")
                        + "&site=" + URLEncoder.encode(p[2], "UTF-8"));
                writer.close();
                // For an error status getInputStream throws, and the catch returns nulls, which
                // onLoginResult shows as a failure.
                final String body = Logger.streamToString(conn.getInputStream());
                String um2 = null;
                // Header names differ in case between stacks, so each header is matched by hand.
                for (int i = 1; conn.getHeaderFieldKey(i) != null; i++) {
                    // Index 0 is the status line, whose key is null, so the loop starts at 1 and
                    // stops at the first index that has no key.
                    if (!"Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i))) continue;
                    for (HttpCookie cookie : HttpCookie.parse(conn.getHeaderField(i))) {
                        // One Set-Cookie header may hold several cookies; if um2 appears more than
                        // once, the last value wins.
                        if ("um2".equals(cookie.getName())) um2 = cookie.getValue();
                    }
                }
                conn.disconnect();
                // A body that is not a JSON object throws here and also ends in the null pair.
                return new Object[]{new JSONObject(body), um2};
            } catch (Exception e) {
                Logger.error("LoginFragment.LoginTask.doInBackground(): e = " + e);
                return new Object[]{null, null};
            }
        }

        @Override
        protected void onPostExecute(Object[] result) {
            final LoginFragment fragment = ref.get();
            // Runs on the main thread; the casts match the two slots built in doInBackground.
            if (fragment != null) fragment.onLoginResult((JSONObject) result[0], (String) result[1]);
        }
    }
}
