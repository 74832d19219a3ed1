/*
 * Shows a member sign-in page with udn, Facebook, Google and LINE buttons and reports each login
 * outcome to a LoginStatusListener. newInstance packs settings into the arguments. onBindView
 * reads them through initData, registers the Facebook callback and binds the view models, and
 * onActivityCreated then runs init to size the page bar and hide disabled buttons. Button clicks
 * reach onClick, which records the click source in PublicVariable and hands off to the view model
 * or the Google Identity API. LINE results come back through onActivityResult.
 * PublicVariable.memberLoginLogString is shared state that the Facebook steps append markers to.
 */
package com.galmebex.tools.snslogin.view;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin._tmp.Misc;
import com.galmebex.tools.snslogin.databinding.FragmentMemberListBinding;
import com.galmebex.tools.snslogin.retrofit.model.CallBackFromModel;
import com.galmebex.tools.snslogin.retrofit.model.FBLoginGraphModel;
import com.galmebex.tools.snslogin.utils.ScreenHelper;
import com.galmebex.tools.snslogin.view.callback.LoginStatusListener;
import com.galmebex.tools.snslogin.viewmodel.ClickPresenter;
import com.galmebex.tools.snslogin.viewmodel.MemberListFgViewModel;
import com.galmebex.tools.snslogin.viewmodel.MemberPageBarViewModel;

/**
 * Serves as its own ClickPresenter, so the layout buttons and the page bar close button all report
 * to onClick.
 */
public class MemberListFragment extends BaseBindFragment<FragmentMemberListBinding>
        implements ClickPresenter {
    private static final String TAG = "MemberListFragment";
    // Google
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 1;
    /**
     * Filled in onStart with the last signed-in Google account, or null when none is signed in.
     */
    GoogleSignInAccount account;

    private MemberListFgViewModel viewModel;
    private MemberPageBarViewModel barViewModel;
    private LoginStatusListener mLoginListener;
    /**
     * isOfficial starts true and is forwarded to udn login; isTable is only set in init, from the
     * screen helper.
     */
    private boolean isOfficial = true, isTable;
    private int appIconRid;
    /**
     * Default values that stay in place when initData finds no matching argument key.
     */
    private String site = "app_ccstore";
    private String pageView = "";
    private String GA_TrackerID = "";
    private String subcategoryid = "";
    private String articleid = "";
    private CallbackManager callbackManager;
    /**
     * Each flag starts true and can be cleared by its setter or by a boolean argument of the same
     * name; init hides the matching button when it is false.
     */
    private boolean isNativeFBEnable = true;
    private boolean isNativeGoogleEnable = true;
    private boolean isNativeLineEnable = true;
    /**
     * Server client id for the Google sign-in request; null unless the arguments carry it.
     */
    private String googleClinetId;

    //Line
    public static final int REQ_CODE_LINE_LOG_IN = 2;
    private String memberLoginUrlValue = "";

    /**
     * initData turns a null channelId argument into an empty string, so this field never holds
     * null after initData.
     */
    @NonNull
    public String lineChannelId = "";

    /**
     * The CallbackManager cannot go into a Bundle, so it is set directly on the instance; every
     * other value goes under the keys initData reads back, e.g. site under "siteName" and the
     * Google id under "googleClinetId".
     */
    public static MemberListFragment newInstance(CallbackManager callbackManager, String site, String pageView, String GA_TrackerID, String subcategoryid, String articleid, String googleClientId, String channelId) {
        Bundle args = new Bundle();
        MemberListFragment fragment = new MemberListFragment();
        fragment.setCallbackManager(callbackManager);
        args.putString("siteName", site);
        args.putString("pageView", pageView);
        args.putString("GA_TrackerID", GA_TrackerID);
        args.putString("subcategoryid", subcategoryid);
        args.putString("articleid", articleid);
        args.putString("googleClinetId", googleClientId);
        args.putString("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The setters return this so they can be chained after newInstance, e.g.
     * newInstance(...).setAppIcon(icon).setLoginListener(listener).
     */
    public MemberListFragment setAppIcon(int appIcon) {
        appIconRid = appIcon;
        return this;
    }

    public MemberListFragment setLoginListener(LoginStatusListener loginListener) {
        mLoginListener = loginListener;
        return this;
    }
    /**
     * The callbacks read the listener through this accessor when they fire, so a listener set
     * after registration is still used.
     */
    public static LoginStatusListener getLoginListener(MemberListFragment fragment)  {
        return fragment.mLoginListener;
    }


    public MemberListFragment setMemberIsOfficial(boolean isOfficial) {
        this.isOfficial = isOfficial;
        return this;
    }

    public MemberListFragment setMemberLoginUrlValue(String memberLoginUrlValue) {
        this.memberLoginUrlValue = memberLoginUrlValue;
        return this;
    }

    /**
     * init reads these flags once, so a setter only changes visibility if it is called before
     * onActivityCreated.
     */
    public MemberListFragment setNativeFBEnable(boolean isNativeFBEnable) {
        this.isNativeFBEnable = isNativeFBEnable;
        return this;
    }

    public MemberListFragment setNativeGoogleEnable(boolean isNativeGoogleEnable) {
        this.isNativeGoogleEnable = isNativeGoogleEnable;
        return this;
    }

    public MemberListFragment setNativeLineEnable(boolean isNativeLineEnable) {
        this.isNativeLineEnable = isNativeLineEnable;
        return this;
    }

    /**
     * Called only by newInstance.
     */
    private void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_member_list;
    }

    /**
     * initData must run first so the argument values are in place. The Facebook callback is
     * registered on the CallbackManager from newInstance, so results passed into that manager
     * reach the handlers below.
     */
    @Override
    public void onBindView(View v, ViewGroup container, Bundle savedInstanceState) {
        initData();

        //Facebook SDK
        loginManager = LoginManager.getInstance();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // The logging sits in its own try block so a failure there cannot stop the
                // listener call.
                try {
                    Log.d(TAG, "devuser Facebook login 5-1. FB Callback onSuccess 這裡會取得 token 並且再往回傳 token");
                    PublicVariable.memberLoginLogString += "51,";
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (getLoginListener(MemberListFragment.this) != null)
                    getLoginListener(MemberListFragment.this).onLoginFBSuccess(loginResult.getAccessToken().getToken());
                PublicVariable.facebook_logout();
            }

            @Override
            public void onCancel() {


                try {
                    Log.d(TAG, "devuser Facebook login 5-2. FB Callback onCancel");
                    PublicVariable.memberLoginLogString += "52,";
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
                PublicVariable.facebook_logout();
            }

            @Override
            public void onError(FacebookException exception) {
                try {
                    Log.d(TAG, "devuser Facebook login 5-3. FB Callback onError 這裡要新增 code 呼叫 onLoginFailed，exception.getMessage(): " + exception.getMessage());
                    PublicVariable.memberLoginLogString += "53,";
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Exceptions thrown by facebook_logout or by the listener are caught here instead
                // of propagating into the SDK callback.
                try {
                    PublicVariable.facebook_logout();
                    if (getLoginListener(MemberListFragment.this) != null)
                        getLoginListener(MemberListFragment.this).onLoginFailed(exception.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });
        // init depends on these two view models being created here, before onActivityCreated.
        viewModel=new MemberListFgViewModel();
        barViewModel=new MemberPageBarViewModel();
        mBinding.setVm(viewModel);
        mBinding.setPresenter(this);
        mBinding.memberPageBar.setVm(barViewModel);
        mBinding.memberPageBar.setPresenter(this);
    }

    @Override
    public void onStart() {
        // Read on each start, so the field tracks the account as it stands when the page becomes
        // visible.
        account = GoogleSignIn.getLastSignedInAccount(getActivity());
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the LINE request code is handled here. Every other code is logged with its result
        // and data, then passed to super.
        switch (requestCode) {
            case REQ_CODE_LINE_LOG_IN:
                onActResultLine(data);
                break;

            default:
                Misc.logE("MemberListFragment.onActivityResult(): Unknown requestCode <" + requestCode + ">");
                Misc.logE("MemberListFragment.onActivityResult(): resultCode = " + resultCode);
                Misc.logE("MemberListFragment.onActivityResult(): data = " + data);
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each login branch first records its source with setClickFrom. The Facebook branch also
        // restarts the log string as "fb,1"; fbLogin appends "2", giving "fb,12", and a successful
        // callback then makes it "fb,1251,".
        int id = v.getId();
        if (id == R.id.member_list_udn_btn) {
            Misc.dProcD("MemberListFragment.onClick(): id == R.id.member_list_udn_btn");
            PublicVariable.setClickFrom("udn");//GTM 增加來源
            udnLogin();
        } else if (id == R.id.member_list_fb_btn) {
            Misc.dProcD("MemberListFragment.onClick(): id == R.id.member_list_fb_btn");
            try{
                // Plain assignment, not append, so each Facebook attempt starts a fresh log.
                PublicVariable.memberLoginLogString = "fb,1";                 // clear logs
            } catch (Exception ex) {
                Misc.logE("MemberListFragment.onClick(): e = " + ex);
            }
            PublicVariable.setClickFrom("fb");//GTM 增加來源
            fbLogin();
        } else if (id == R.id.member_list_google_btn) {
            Misc.dProcD("MemberListFragment.onClick(): id == R.id.member_list_google_btn");
            PublicVariable.setClickFrom("google");//GTM 增加來源
            googleLogin();
        } else if (id == R.id.member_list_line_btn) {
            Misc.dProcD("MemberListFragment.onClick(): id == R.id.member_list_line_btn");
            PublicVariable.setClickFrom("line");//GTM 增加來源
            lineLogin();
        } else if (id == R.id.member_page_bar_close_btn) {
            Misc.dProcD("MemberListFragment.onClick(): id == R.id.member_page_bar_close_btn");
            onClose();
        } else
            Misc.logE("MemberListFragment.onClick(): Unexpected id <" + id + ">");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        initHandler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // fbLoginGraphModel is only non-null after initRxJavaFB has run.
        if (fbLoginGraphModel!=null) fbLoginGraphModel.onDestory();
    }
    /**
     * Passes the close button's view id to the bar view model. Disabled buttons are set to GONE,
     * so they take no layout space.
     */
    private void init() {
        isTable = ScreenHelper.isTableStatus(getContext());
        viewModel.setAppicon(appIconRid);
        barViewModel.setTable(isTable);
        barViewModel.setTitleRightOfRid(mBinding.memberPageBar.memberPageBarCloseBtn.getId());
        if (!isNativeFBEnable) mBinding.memberListFbBtn.setVisibility(View.GONE);
        if (!isNativeGoogleEnable) mBinding.memberListGoogleBtn.setVisibility(View.GONE);
        if (!isNativeLineEnable) mBinding.memberListLineBtn.setVisibility(View.GONE);

    }
    private void initData() {
        // Needs arguments to be present, as newInstance always provides. A key overrides its
        // default only when present, and a present string key holding null sets the field to null,
        // except for channelId.
        if (getArguments().containsKey("siteName")) {
            site = getArguments().getString("siteName");
        }
        if (getArguments().containsKey("pageView")) {
            pageView = getArguments().getString("pageView");
        }
        if (getArguments().containsKey("GA_TrackerID")) {
            GA_TrackerID = getArguments().getString("GA_TrackerID");
        }
        if (getArguments().containsKey("subcategoryid")) {
            subcategoryid = getArguments().getString("subcategoryid");
        }
        if (getArguments().containsKey("articleid")) {
            articleid = getArguments().getString("articleid");
        }

        // newInstance never writes these boolean keys, so the setter values stand unless a caller
        // adds them to the arguments.
        if (getArguments().containsKey("isNativeFBEnable")) {
            isNativeFBEnable = getArguments().getBoolean("isNativeFBEnable");
        }
        if (getArguments().containsKey("isNativeGoogleEnable")) {
            isNativeGoogleEnable = getArguments().getBoolean("isNativeGoogleEnable");
        }
        if (getArguments().containsKey("isNativeLineEnable")) {
            isNativeLineEnable = getArguments().getBoolean("isNativeLineEnable");
        }

        if (getArguments().containsKey("googleClinetId")) {
            googleClinetId = getArguments().getString("googleClinetId");
        }

        if (getArguments().containsKey("channelId")) {
            lineChannelId = getArguments().getString("channelId");
            // 若為 null 給予空字串
            if (lineChannelId == null) {
                Misc.logE("MemberListFragment.initData(): lineChannelId == null");
                lineChannelId = "";
            }
        }
    }

    /**
     * Passes every page setting, plus the listener and login URL value, to the view model's udn
     * login.
     */
    private void udnLogin() {
        viewModel.udnLogin(getActivity(), site, pageView, GA_TrackerID, mLoginListener, isOfficial,memberLoginUrlValue);
    }

    private void onClose() {
        barViewModel.onClose(getActivity());
    }



    private void initHandler() {
    }

    /**
     * Keeps the graph model in a field so onDestroyView can release it. onFailure maps to
     * onLoginFailed and onResponse maps to onLoginSuccess with the udn id. An exception thrown
     * during setup is also reported as onLoginFailed.
     */
    private void initRxJavaFB() {
        loginManager = LoginManager.getInstance();
        this.fbLoginGraphModel = new FBLoginGraphModel();
        try {
            this.fbLoginGraphModel.loginAndCheckBinding(getContext().getApplicationContext(), loginManager, this.callbackManager, this.site, this.isOfficial, new CallBackFromModel() {
                @Override
                public void onFailure(String msg) {
                    if (getLoginListener(MemberListFragment.this) != null)
                        getLoginListener(MemberListFragment.this).onLoginFailed(msg);
                }

                @Override
                public void onResponse(String udnId) {
                    if (getLoginListener(MemberListFragment.this) != null)
                        getLoginListener(MemberListFragment.this).onLoginSuccess(udnId);

                }
            });
        } catch (Exception ex) {
            if (mLoginListener != null) {
                mLoginListener.onLoginFailed(ex.getMessage());
            }
        }
    }

    private FBLoginGraphModel fbLoginGraphModel;

    /**
     * Appends its step marker, then lets the view model run the Facebook login with this fragment
     * and the LoginManager set in onBindView.
     */
    private void fbLogin() {
        try {
            Log.d(TAG, "devuser Facebook login 2. fbLogin() fb登入觸發事件");
            PublicVariable.memberLoginLogString += "2";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        viewModel.fbLogin(this, loginManager, mLoginListener);
    }

    // Below only for Google
    private SignInClient oneTapClient;
    /**
     * Built by signInClient.
     */
    private BeginSignInRequest signInRequest;
    /**
     * Does nothing when detached from an activity. It requests a sign-in PendingIntent
     * asynchronously, starts it on success, and on failure only logs, so the listener is not told.
     */
    private void googleLogin(){
        FragmentActivity act = getActivity();

        if (act == null) {
            Misc.logE("MemberListFragment.googleLogin(): act == null");
            return;
        }

        // Create a sign-in intent and show the sign-in UI
        GetSignInIntentRequest request = GetSignInIntentRequest.builder()
            .setServerClientId(googleClinetId)
            .build();
        Identity.getSignInClient(act)
            .getSignInIntent(request)
            .addOnSuccessListener(it->startSignInIntentSender(act, it))
            .addOnFailureListener(MemberListFragment::logSignInFailure);
    }

    /**
     * Launched from the activity with REQUEST_CODE_GOOGLE_SIGN_IN, no fill-in intent and zero
     * flags, so the result is delivered to that activity. A SendIntentException is only logged.
     */
    public static void startSignInIntentSender(Activity act, PendingIntent it){
        try {
            act.startIntentSenderForResult(
                    it.getIntentSender(), REQUEST_CODE_GOOGLE_SIGN_IN, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            Misc.logE("MemberListFragment.googleLogin().onSuccess(): e = " + e);
        }
    }

    public static void logSignInFailure(Exception e) {
        Misc.logE("MemberListFragment.googleLogin().onFailure(): e = " + e);
    }

    /**
     * Assigned in onBindView and again in initRxJavaFB.
     */
    private LoginManager loginManager;
    /**
     * Delegates to the view model with this fragment and the current listener.
     */
    private void lineLogin(){
        viewModel.lineLogin(this, mLoginListener);
    }
    /**
     * Reads the account from the finished task into a local variable and logs the status code on
     * ApiException. The account field is not changed.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
        } catch (ApiException e) {
            Log.w("MemberListFragment", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Builds a One Tap request that supports saved passwords and Google ID tokens, limits them to
     * already-authorized accounts and enables auto-select.
     */
    private void signInClient(){
        oneTapClient = Identity.getSignInClient(getActivity());
        signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder().setSupported(true).build())
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(googleClinetId)
                        .setFilterByAuthorizedAccounts(true)
                        .build())
                .setAutoSelectEnabled(true)
                .build();
    }

    private void onActResultLine(@Nullable Intent data) {
        // Default code used to build a failure result when the intent or its extra is missing.
        LineApiResponseCode errCode = LineApiResponseCode.INTERNAL_ERROR; LineLoginResult result;

        try {
            // A missing intent or a missing "authentication_result" extra is turned into an
            // INTERNAL_ERROR result. Because that is not SUCCESS or CANCEL, it reaches
            // onActResultLineErr and the listener gets onLoginFailed.
            if (data == null) result = LineLoginResult.error(
                    errCode,
                    new LineApiError("Callback intent is null"));
            else {
                // The LINE SDK result arrives as a parcelable extra. resultCode is not consulted;
                // the outcome comes from its response code.
                result = (LineLoginResult) data.getParcelableExtra("authentication_result");
                if (result == null) {
                    result = LineLoginResult.error(errCode, new LineApiError("Authentication result is not found."));
                }
            }
            // SUCCESS carries the ID token, CANCEL is ignored, every other code is an error
            switch (result.getResponseCode()) {
                case SUCCESS:
                    LineIdToken idToken = result.getLineIdToken();
                    // A SUCCESS result without an ID token is only logged, so the listener hears
                    // nothing.
                    if (idToken != null){
                        if (mLoginListener != null) {
                            mLoginListener.onLoginLineSuccess(idToken.getRawString());
                        }
                        else Misc.logE("MemberListFragment.onActResultLine(): mLoginListener == null");
                    }
                    else Misc.logE("MemberListFragment.onActResultLine(): idToken == null");
                    break;
                // Cancellation is not reported to the listener.
                case CANCEL:
                    break;
                default:
                    onActResultLineErr(result);
                    break;
            }
        } catch (Exception ex) {
            Misc.logE("MemberListFragment.onActResultLine(): e = " + ex);
        }
    }

    /**
     * Forwards the error message to onLoginFailed. For example, a missing extra arrives here as
     * INTERNAL_ERROR and the listener receives "Authentication result is not found.".
     */
    private void onActResultLineErr(@NonNull LineLoginResult res) {
        LineApiError err = res.getErrorData();
        Misc.logE("MemberListFragment.onActResultLineErr(): err = " + err);
        Misc.logE("MemberListFragment.onActResultLineErr(): err.getMessage() = " + err.getMessage());

        String msg = err.getMessage();

        if (mLoginListener != null)
            mLoginListener.onLoginFailed(msg);
        else Misc.logE("MemberListFragment.onActResultLineErr(): mLoginListener == null");
    }
}
