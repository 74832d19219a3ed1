/*
 * The fragment holds only the manager passed to newInstance and forwards every activity result to
 * it. The manager is kept in a plain field rather than in the arguments, so a fragment recreated
 * by the system has none, and results are then dropped by the null check.
 */
package com.galmebex.tools.snslogin.view;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;

/**
 * Headless fragment that MemberListActivity adds beside the member list. It shares the activity's
 * FB callback manager, so the FB login results that reach a fragment go on to the FB callback.
 */
public class FBLoginFragment extends Fragment {

    private CallbackManager callbackManager;

    public static FBLoginFragment newInstance(CallbackManager callbackManager) {
        FBLoginFragment fragment = new FBLoginFragment();
        fragment.callbackManager = callbackManager;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
