/*
 * Each login method first reports its source to the listener and then starts the flow, so the
 * source is known before any answer can arrive. The listener may be null; the login still starts,
 * but the web page's outcome then goes nowhere.
 */
package com.galmebex.tools.snslogin.viewmodel;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.galmebex.tools.snslogin.member.WebMemberData;
import com.galmebex.tools.snslogin.page.Fragment_WebMember;
import com.galmebex.tools.snslogin.view.MemberListActivity;
import com.galmebex.tools.snslogin.view.MemberListFragment;
import com.galmebex.tools.snslogin.view.callback.LoginStatusListener;

import java.util.Arrays;

/**
 * View model of the member list page (fragment_member_list): starts the member (web), FB and Line
 * logins. Each start names its source through LoginStatusListener.from(); the results come back
 * through the same listener (web page) or through the activity results (FB callback manager, Line).
 */
public class MemberListFgViewModel {

    private int appIconRid;

    public void setAppicon(int appIconRid) {
        this.appIconRid = appIconRid;
    }

    /**
     * The member login page is a web page: Fragment_WebMember replaces the list in the activity,
     * and its result goes to the listener as the member's json.
     */
    public void udnLogin(Activity activity, String site, String pageView, String GA_TrackerID, final LoginStatusListener listener, boolean isOfficial, String memberLoginUrlValue) {
        if (listener != null) listener.from(LoginStatusListener.UDN_LOGIN);
        // The single isOfficial flag is applied to all three member kinds, and the URL value is
        // passed on as given. The activity must be MemberListActivity, because the page is shown
        // through its toFragment().
        Fragment_WebMember fragment = Fragment_WebMember.newInstance(site, pageView, GA_TrackerID)
                .setNewsMemberIsOfficial(isOfficial)
                .setReadingMemberIsOfficial(isOfficial)
                .setEdnMemberIsOfficial(isOfficial)
                .setWebUrlValue(memberLoginUrlValue)
                .setLoginListener(new Fragment_WebMember.LoginStatusListener() {
                    @Override
                    public void onLoginFailed(String udn_loginStatus) {
                        if (listener != null) listener.onLoginFailed(udn_loginStatus);
                    }

                    @Override
                    public void onLoginSuccess(WebMemberData data) {
                        // The member data is turned into its json text, so the listener receives a
                        // string rather than a WebMemberData.
                        if (listener != null) listener.onLoginSuccess(WebMemberData.getWebMemberDataJsonString(data));
                    }
                });
        ((MemberListActivity) activity).toFragment(fragment);
    }

    /** The FB result reaches the callback that MemberListFragment registered on the login manager. */
    public void fbLogin(Fragment fragment, LoginManager loginManager, LoginStatusListener listener) {
        if (listener != null) listener.from(LoginStatusListener.FB_LOGIN);
        // The login asks for read permission on the profile and the e-mail. Starting it from the
        // fragment makes the login activity's result arrive in that fragment's onActivityResult
        // rather than in the activity's.
        loginManager.logInWithReadPermissions(fragment, Arrays.asList("public_profile", "email"));
    }

    /** The Line result comes back to MemberListFragment.onActivityResult with REQ_CODE_LINE_LOG_IN. */
    public void lineLogin(MemberListFragment fragment, LoginStatusListener listener) {
        if (listener != null) listener.from(LoginStatusListener.LINE_LOGIN);
        // The channel id is read directly from the fragment's lineChannelId field, and
        // requireContext throws if the fragment is not attached. The OpenID Connect scope is the
        // one that yields an ID token.
        Intent intent = LineLoginApi.getLoginIntent(fragment.requireContext(), fragment.lineChannelId,
                new LineAuthenticationParams.Builder().scopes(Arrays.asList(Scope.PROFILE, Scope.OPEN_ID_CONNECT)).build());
        fragment.startActivityForResult(intent, MemberListFragment.REQ_CODE_LINE_LOG_IN);
    }
}
