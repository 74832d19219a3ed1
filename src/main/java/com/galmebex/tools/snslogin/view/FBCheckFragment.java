/*
 * newInstance packs the check answer, the member list, the login source and both tokens into the
 * arguments. onCreateView builds one radio button per member, tagged with its index, and the
 * submit button passes the checked index and the typed password to binding(). binding() starts the
 * background task that matches the source. A successful answer reaches the host only if the
 * activity implements CallbackManager, while failures are only logged. The host must be
 * MemberListActivity, because binding() casts it to look up the site id.
 */
package com.galmebex.tools.snslogin.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin._tmp.Misc;
import com.galmebex.tools.snslogin.task.GetFbLoginBinding;
import com.galmebex.tools.snslogin.task.GetGoogleLoginBinding;
import com.galmebex.tools.snslogin.task.GetLineLoginBinding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick which member (member_list of a "001" check answer) the social login is bound
 * to, with the member's password where the site asks for one. The binding answer goes to the
 * activity's callback(); "fb" and "line" send the access token, any other source the Google ID
 * token.
 */
public class FBCheckFragment extends Fragment {

    /** The host that receives the binding answer json. */
    public interface CallbackManager {
        void callback(@NonNull String json);
    }

    private String siteName;
    private JSONArray memberList;

    public static FBCheckFragment newInstance(String siteName, String json, JSONArray jsonArray, String from, String id_token, String access_token) {
        Bundle args = new Bundle();
        args.putString("siteName", siteName);
        args.putString("json", json);
        // The list is stored as JSON text because a Bundle cannot hold a JSONArray, and
        // onCreateView parses it back into memberList.
        args.putString("member_list", jsonArray.toString());
        args.putString("from", from);
        args.putString("id_token", id_token);
        args.putString("access_token", access_token);
        FBCheckFragment fragment = new FBCheckFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fb_check, container, false);
        Bundle args = getArguments();
        siteName = args.getString("siteName");
        final RadioGroup group = view.findViewById(R.id.fb_check_member_group);
        final EditText password = view.findViewById(R.id.fb_check_password);
        try {
            ((TextView) view.findViewById(R.id.fb_check_message)).setText(new JSONObject(args.getString("json")).optString("return_message"));
            memberList = new JSONArray(args.getString("member_list"));
            for (int i = 0; i < memberList.length(); i++) {
                RadioButton button = new RadioButton(getContext());
                button.setId(View.generateViewId());
                // The tag is the member's position in memberList, which binding() uses to read the
                // email and cas_id. The generated id exists only so the RadioGroup can track which
                // button is checked.
                button.setTag(i);
                button.setText(memberList.getJSONObject(i).getString("email"));
                group.addView(button);
                // The first member starts checked, so submit works without the user making a
                // choice. With an empty list nothing is checked and submit does nothing.
                if (i == 0) group.check(button.getId());
            }
        } catch (JSONException e) {
            Misc.logE("FBCheckFragment.onCreateView(): e = " + e);
            // Reset to an empty list so that memberList is never null after onCreateView, even
            // when the first parse of the answer fails.
            memberList = new JSONArray();
        }
        // Where Misc.needPasswdBinding is false the field is hidden, its text stays empty, and
        // binding() sends an empty password.
        if (!Misc.needPasswdBinding(siteName)) password.setVisibility(View.GONE);
        view.findViewById(R.id.fb_check_submit).setOnClickListener(v -> {
            // getCheckedRadioButtonId returns -1 when nothing is checked, the lookup then returns
            // null, and the click is ignored.
            View checked = group.findViewById(group.getCheckedRadioButtonId());
            if (checked != null) binding((Integer) checked.getTag(), password.getText().toString());
        });
        return view;
    }

    private void binding(int index, String password) {
        Bundle args = getArguments();
        String from = args.getString("from");
        String siteId = MemberListActivity.relayDecideSiteId((MemberListActivity) getActivity(), siteName);
        try {
            // Both fields must exist in the chosen member. If either is missing, a JSONException
            // is thrown and no task starts.
            String email = memberList.getJSONObject(index).getString("email");
            String casId = memberList.getJSONObject(index).getString("cas_id");
            // Any source other than exactly "fb" or "line" takes the last branch and sends the ID
            // token instead of the access token.
            if (from.equals("fb")) {
                GetFbLoginBinding task = new GetFbLoginBinding(args.getString("access_token"), siteId, password, email, casId, siteName);
                task.setOnDataReceiveListener(new GetFbLoginBinding.OnMemberCheckListener() {
                    @Override
                    public void onReceiveSuccess(JSONObject responseData) {
                        onBindingResult(responseData);
                    }

                    @Override
                    public void onReceiveFailed(String errorMsg) {
                        // A failed request leaves the page unchanged and nothing is disabled, so
                        // the user can press submit again.
                        Misc.logE("FBCheckFragment.binding(): errorMsg = " + errorMsg);
                    }
                });
                // The tasks run on the thread pool rather than in the default serial queue that
                // every AsyncTask in the process shares.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (from.equals("line")) {
                GetLineLoginBinding task = new GetLineLoginBinding(args.getString("access_token"), siteId, password, email, casId, siteName);
                task.setOnDataReceiveListener(new GetLineLoginBinding.OnMemberCheckListener() {
                    @Override
                    public void onReceiveSuccess(JSONObject responseData) {
                        onBindingResult(responseData);
                    }

                    @Override
                    public void onReceiveFailed(@NonNull String errorMsg) {
                        Misc.logE("FBCheckFragment.binding(): errorMsg = " + errorMsg);
                    }
                });
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                GetGoogleLoginBinding task = new GetGoogleLoginBinding(args.getString("id_token"), siteId, password, email, casId, siteName);
                task.setOnDataReceiveListener(new GetGoogleLoginBinding.OnMemberCheckListener() {
                    @Override
                    public void onReceiveSuccess(JSONObject responseData) {
                        onBindingResult(responseData);
                    }

                    @Override
                    public void onReceiveFailed(String errorMsg) {
                        Misc.logE("FBCheckFragment.binding(): errorMsg = " + errorMsg);
                    }
                });
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (JSONException e) {
            Misc.logE("FBCheckFragment.binding(): e = " + e);
        }
    }

    private void onBindingResult(JSONObject json) {
        // A host without CallbackManager drops the answer without notice. The answer is turned
        // back into text because callback() takes a string.
        if (getActivity() instanceof CallbackManager) ((CallbackManager) getActivity()).callback(json.toString());
    }
}
