/*
 * Runs the social login screen. It reads the launch extras, shows a member-list fragment together
 * with a headless Facebook fragment, and turns Facebook, Google and Line sign-in results into
 * server check requests that run as AsyncTasks on the thread pool. In each check, return code
 * "000" ends in a view-model success dialog with status "200". Code "001" sends the returned
 * member_list to binding: directly when exactly one account matches and no password binding is
 * needed, otherwise through FBCheckFragment. Any other code shows an alert with return_message.
 * Binding responses come back through callback(), which maps their return codes to view-model
 * calls. The fields filled in init(), mainly siteName, closeAutoLoginDialog and callbackLoginType,
 * are shared by every path, so init() has to run before the fragment and the view model are built.
 */
package com.galmebex.tools.snslogin.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.gson.Gson;
import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin._tmp.Misc;
import com.galmebex.tools.snslogin.databinding.ActivityMemberListBinding;
import com.galmebex.tools.snslogin.member.WebMemberData;
import com.galmebex.tools.snslogin.retrofit.callback.MemberJsonResponseListener;
import com.galmebex.tools.snslogin.retrofit.data.FBLoginResultData;
import com.galmebex.tools.snslogin.retrofit.data.MemberChkEmailResultData;
import com.galmebex.tools.snslogin.retrofit.data.MemberRegBindResultData;
import com.galmebex.tools.snslogin.task.GetFbLoginBinding;
import com.galmebex.tools.snslogin.task.GetFbLoginCheck;
import com.galmebex.tools.snslogin.task.GetGoogleLoginBinding;
import com.galmebex.tools.snslogin.task.GetGoogleLoginCheck;
import com.galmebex.tools.snslogin.task.GetLineLoginBinding;
import com.galmebex.tools.snslogin.task.GetLineLoginCheck;
import com.galmebex.tools.snslogin.utils.AlertDebugHelper;
import app.util3.Logger;
import com.galmebex.tools.snslogin.utils.ScreenHelper;
import com.galmebex.tools.snslogin.view.callback.LoginStatusListener;
import com.galmebex.tools.snslogin.viewmodel.MemberListActViewModel;

import com.facebook.CallbackManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing FBCheckFragment.CallbackManager gives this activity a callback(String) entry point.
 * Binding() in this class also routes every binding response through it, so one method interprets
 * all binding return codes.
 */
public class MemberListActivity extends BaseBindActivity<ActivityMemberListBinding> implements FBCheckFragment.CallbackManager{
    private static final String TAG = "MemberListActivity";
    /**
     * Intent extra keys that init() reads through these constants; the other extras there use
     * literal keys such as "siteName", "channelId" and "browser_color".
     */
    public static final String IS_TABLE_OVER_TYPE = "isTableOverType";
    public static final String MEMBER_DATA_JSON = "memberDataJson";
    public static final String MEMBER_DATA_STATUS = "memberDataStatus";
    public static final String APP_ICON_RID = "appIconRid";
    public static final String CLOSE_AUTO_LOGIN_DIALOG = "closeAutoLoginDialog";
    private MemberListActViewModel viewModel;
    /**
     * Facebook SDK callback manager, created in init() and handed to both fragments.
     * onActivityResult forwards every activity result to it before any Google handling.
     */
    private CallbackManager callbackManager;
    private FragmentManager fragmentManager;
    private Gson gson;

    private String siteName = "";
    private String pageView = "";
    private String GA_TrackerID = "";
    private String subcategoryid = "";
    private String articleid = "";
    /**
     * Table layout type taken from the launch extras and passed to ScreenHelper.initTableStatus;
     * it stays 0 when the extra is absent.
     */
    private int isTableOverType;
    /**
     * Email from the most recent parsed login result in onLoginResult; checkEmailSuccess later
     * uses it as the email for the register-bind-and-login request.
     */
    private String userEmail;
    /**
     * Defaults to true; when the extra is present, init() also copies it into the global
     * PublicVariable.isOfficial.
     */
    private boolean isOfficial = true;
    /**
     * When this extra is present it sets AlertDebugHelper's test flag. In test mode each result
     * callback first shows a debug dialog and continues only on its positive click.
     */
    private boolean alertDebugTest = false;
    private int appIconRid;
    private String googleClinetId = "";
    /**
     * Only activity results with this request code enter the Google credential path in
     * onActivityResult; every other code is left to the Facebook callback manager.
     */
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 1;

    @NonNull
    private String lineChannelId = "";
    private int browser_color = 0; //控制導覽列顏色

    /**
     * Set by the login listener's from() and forced to 803 by the Google result path. It is passed
     * to every view-model dialog and save call, and onLoginResult branches on 801, 802 and 803.
     */
    private int callbackLoginType; //FB, Google, Line
    /**
     * Null until a Google result arrives, and reset to null at the start of each one. The "001"
     * branch reads the id token back through getCredential.
     */
    private SignInCredential credential;
    /**
     * Passed as the close flag to the success dialogs of the Facebook and Line checks. An extra
     * can turn it off, and showDialog sets it back to true for its three rerouted site names.
     */
    private boolean closeAutoLoginDialog = true;

    /**
     * The three native-login switches default to true, can each be overridden by an extra of the
     * same name, and are passed unchanged to MemberListFragment.
     */
    private boolean isNativeFBEnable = true;
    private boolean isNativeGoogleEnable = true;
    private boolean isNativeLineEnable = true;
    private String memberLoginUrlValue = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_list;
    }

    /**
     * Order matters here. init() fills the fields and creates callbackManager; initDataBinding
     * then needs siteName, and initFragment needs all of those values.
     */
    @Override
    public void initAct() {
        init();
        initDataBinding();
        initFragment();
        initHandler();
    }

    /**
     * Builds the visible member list fragment, configured with the launch values and a login
     * listener, plus a headless FBLoginFragment that shares the same callback manager. toFragment
     * places the first one in the container and adds the second without a view.
     */
    public void initFragment() {
        toFragment(MemberListFragment.newInstance(callbackManager, siteName, pageView, GA_TrackerID, subcategoryid, articleid, googleClinetId, lineChannelId)
                        .setAppIcon(appIconRid)
                        .setMemberIsOfficial(isOfficial)
                        .setNativeFBEnable(isNativeFBEnable)
                        .setNativeGoogleEnable(isNativeGoogleEnable)
                        .setNativeLineEnable(isNativeLineEnable)
                        .setMemberLoginUrlValue(memberLoginUrlValue)
                        .setLoginListener(new LoginStatusListener() {
                            @Override
                            public void onLoginFBSuccess(String accessToken) {
                                String siteId;

                                // Worked example: "app_money_edn" gives "23". Every other name,
                                // including unknown ones, falls through to "2", which is the same
                                // mapping decideSiteId produces.
                                siteId = (getSiteName(MemberListActivity.this).equals("app_udnnews")) ? "2" :
                                        (getSiteName(MemberListActivity.this).equals("app_money_edn")) ? "23" :
                                                (getSiteName(MemberListActivity.this).equals("app_ccstore") || getSiteName(MemberListActivity.this).equals("DCStore")) ? "2" :
                                                        (getSiteName(MemberListActivity.this).equals("app_reading")) ? "2" :
                                                                "2";

                                try{
                                    Log.d(TAG, "robin Facebook login 6-2. onLoginFBSuccess site_id 監聽到 fb 回來了 site_id: " + siteId);
                                    // PublicVariable.memberLoginLogString is a shared trace of
                                    // login steps; each step appends its marker followed by a
                                    // comma, and the append is wrapped so a failure there cannot
                                    // stop the login.
                                    PublicVariable.memberLoginLogString += "62,";
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                // The Facebook access token goes to the server check; the outcome
                                // is decided in the listener inside FbCheck.
                                FbCheck(accessToken, siteId);

                            }

                            @Override
                            public void onLoginSuccess(String json) {
                                // In debug test mode the raw JSON is shown first and onLoginResult
                                // runs only after the positive button is pressed; otherwise the
                                // trace marker is appended and the result is processed at once.
                                if (AlertDebugHelper.isIsTest()) {
                                    AlertDebugHelper.show(MemberListActivity.this, MemberListActivity.this, "FBLogin", json, new AlertDebugHelper.CallBack() {
                                        @Override
                                        public void onPositiveClick() {
                                            onLoginResult(json);
                                        }
                                    });
                                }else{
                                    try{
                                        PublicVariable.memberLoginLogString += "61,";
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    onLoginResult(json);
                                }
                            }

                            @Override
                            public void onLoginFailed(String error) {
                                try{
                                    Log.d(TAG, "robin Facebook login 6-4. onLoginFailed 監聽到登入失敗，不一定是 FB，如果前面 5-3 有新增 callback 的話，應該會來到這裡");
                                    PublicVariable.memberLoginLogString += "64,";
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                // Any exception raised while showing the debug dialog or the
                                // failure dialog is caught and only printed, so it does not leave
                                // the listener.
                                try{
                                    if (AlertDebugHelper.isIsTest()) {
                                        AlertDebugHelper.show(MemberListActivity.this, MemberListActivity.this, "FBLogin Error", error, new AlertDebugHelper.CallBack() {
                                            @Override
                                            public void onPositiveClick() {
                                                // A "failed: " prefix is added here and again inside
                                                // onLoginResultFailed. An error "x" therefore
                                                // reaches showDialog as "failed: failed: x".
                                                onLoginResultFailed("failed: " + error);
                                            }
                                        });
                                    }else{
                                        onLoginResultFailed("failed: " + error);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoginLineSuccess(@NonNull String idToken) {
                                try {
                                    PublicVariable.memberLoginLogString += "63,";
                                } catch (Exception e) {
                                    Misc.logE("LoginStatusListener.onLoginLineSuccess(): e = " + e);
                                }

                                // The Line id token is checked with the site id from decideSiteId,
                                // so "app_money_edn" sends "23" and other names send "2".
                                lineCheck(idToken, decideSiteId(getSiteName(MemberListActivity.this)));
                            }

                            @Override
                            public void from(int loginType) {
                                // Records the login type the fragment reports; the later checks
                                // and dialogs read this value.
                                callbackLoginType = loginType;
                            }
                        }),
                FBLoginFragment.newInstance(callbackManager)
        );
    }

    /**
     * Precondition: the launching Intent must carry extras, because getExtras() returns null
     * otherwise and the first containsKey call would throw.
     */
    private void init() {
        fragmentManager = getSupportFragmentManager();
        gson = new Gson();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With the extra, ScreenHelper is given the explicit table type; without it, ScreenHelper
        // uses its own default initialisation.
        if (bundle.containsKey(MemberListActivity.IS_TABLE_OVER_TYPE)) {
            isTableOverType = bundle.getInt(MemberListActivity.IS_TABLE_OVER_TYPE);
            ScreenHelper.initTableStatus(this, isTableOverType);
        } else {
            ScreenHelper.initTableStatus(this);
        }

        callbackManager = CallbackManager.Factory.create();
        // siteName must be supplied. decideSiteId switches on it and showDialog calls equals on
        // it, and both need a non-null value.
        siteName = bundle.getString("siteName");
        pageView = bundle.getString("pageView");
        GA_TrackerID = bundle.getString("GA_TrackerID");
        subcategoryid = bundle.getString("subcategoryid");
        articleid = bundle.getString("articleid");

        if (bundle.containsKey("isOfficial")) {
            // Written both to this activity and to the global PublicVariable, so other code
            // reading PublicVariable.isOfficial sees the same value.
            isOfficial = bundle.getBoolean("isOfficial");
            PublicVariable.isOfficial = bundle.getBoolean("isOfficial");
        }

        if (bundle.containsKey("googleClinetId")) {
            googleClinetId = bundle.getString("googleClinetId");
        }

        if (bundle.containsKey("channelId")) {
            // A key that is present but holds null yields null from getString, so it is logged and
            // replaced with "" to keep the @NonNull contract.
            lineChannelId = bundle.getString("channelId");
            if (lineChannelId == null) {
                Misc.logE("MemberListActivity.init(): lineChannelId == null");
                lineChannelId = "";
            }
        }

        if (bundle.containsKey("isNativeFBEnable")) {
            isNativeFBEnable = bundle.getBoolean("isNativeFBEnable");
        }

        if (bundle.containsKey("isNativeGoogleEnable")) {
            isNativeGoogleEnable = bundle.getBoolean("isNativeGoogleEnable");
        }

        if (bundle.containsKey("isNativeLineEnable")) {
            isNativeLineEnable = bundle.getBoolean("isNativeLineEnable");
        }

        if (bundle.containsKey("memberLoginUrlValue")) {
            memberLoginUrlValue = bundle.getString("memberLoginUrlValue");
        }

        Log.d(TAG, "init: siteName: " + siteName + ", isOfficial: " + isOfficial);

        if (bundle.containsKey("browser_color")) {
            browser_color = bundle.getInt("browser_color");
            // A value of 0 means no colour was chosen, so the default navigation colour is kept;
            // any other value is applied through ScreenHelper.
            if (browser_color != 0) {
                ScreenHelper.setBrowserColor(this, browser_color);
            }
        }

        if (bundle.containsKey(MemberListActivity.CLOSE_AUTO_LOGIN_DIALOG)) {
            closeAutoLoginDialog = bundle.getBoolean(MemberListActivity.CLOSE_AUTO_LOGIN_DIALOG);
        }

        if (bundle.containsKey("alertDebugTest")) {
            // AlertDebugHelper keeps this as a static flag, so it affects every later isIsTest()
            // check, not only this activity's own.
            alertDebugTest = bundle.getBoolean("alertDebugTest");
            AlertDebugHelper.setIsTest(alertDebugTest);
        }

        // Bundle.getInt returns 0 when the key is absent, so the fragment receives 0 as the icon
        // resource in that case.
        appIconRid = bundle.getInt(APP_ICON_RID);
    }

    private void initHandler() {

    }

    private void initDataBinding() {
        // The view model is built with siteName, which is why initDataBinding must run after
        // init().
        viewModel = new MemberListActViewModel(siteName);
        mBinding.setVm(viewModel);
    }

    /**
     * The first fragment replaces whatever the member_list_fragment container holds. Each later
     * fragment is added headless and tagged with its class name. At least one fragment is
     * required, since fragments[0] is read unconditionally.
     */
    public void toFragment(Fragment... fragments) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        int ani_container_id = R.id.member_list_fragment;

        //用replace所有fragment會被移除
        fragmentTransaction.replace(ani_container_id, fragments[0], fragments[0].getClass().getName());
        fragmentManager.popBackStack(fragments[0].getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

        for (int i = 0; i < fragments.length; i++) {
            // the remaining fragments are added without a container
            if (i != 0) {
                fragmentTransaction.add(fragments[i], fragments[i].getClass().getName());
            }
        }
        // commitAllowingStateLoss lets the transaction commit even after the activity state has
        // been saved. The change can be lost if that state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Every result goes to the Facebook callback manager first. Only REQUEST_CODE_GOOGLE_SIGN_IN
     * results then have their Google credential extracted and checked against the server.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        Misc.dProcD("================================================");
        Misc.dProcD("MemberListActivity.onActivityResult(): requestCode = " + requestCode);
        Misc.dProcD("MemberListActivity.onActivityResult(): resultCode = " + resultCode);
        Misc.dProcD("MemberListActivity.onActivityResult(): siteName = " + siteName);

        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            Misc.dProcD("MemberListActivity.onActivityResult(): requestCode == REQUEST_CODE_GOOGLE_SIGN_IN");

            String siteId = decideSiteId(siteName);
            credential = null;

            try {
                // The Google path sets the login type itself, so dialogs raised from this check
                // receive 803 whatever from() reported earlier.
                callbackLoginType = 803;

                SignInClient signInClient = Identity.getSignInClient(this);
                // getSignInCredentialFromIntent throws ApiException when the intent holds no
                // usable credential. The catch below only logs it, so no check runs and the user
                // sees no dialog.
                credential = signInClient.getSignInCredentialFromIntent(data);
                GetGoogleLoginCheck googleLoginCheck = new GetGoogleLoginCheck(credential.getGoogleIdToken(), siteId, siteName);

                googleLoginCheck.setOnDataReceiveListener(new GetGoogleLoginCheck.OnMemberCheckListener(){
                    @Override
                    public void onReceiveFailed(String errorMsg) {
                        Misc.logE("OnMemberCheckListener.onReceiveFailed(): errorMsg = " + errorMsg);
                    }

                    @Override
                    public void onReceiveSuccess(final JSONObject jsonObject) {
                        Misc.dProcD("================================================");
                        Misc.dProcD("OnMemberCheckListener.onReceiveSuccess(): jsonObject = " + jsonObject);

                        // A null response, or one without return_code, ends the Google check
                        // silently.
                        if (jsonObject != null && jsonObject.has("return_code")) {

                            try {
                                Misc.dProcD("OnMemberCheckListener.onReceiveSuccess(): return_code = " + jsonObject.getString("return_code"));
                                // 正常會員
                                if (jsonObject.getString("return_code").equals("000")) {
                                    // setMemberData parses and saves the member through the view
                                    // model before the success dialog opens.
                                    WebMemberData member = MemberListActivity.this.setMemberData(jsonObject);
                                    // Unlike the Facebook and Line checks, the Google success
                                    // dialog always passes true as the close flag instead of
                                    // closeAutoLoginDialog.
                                    viewModel.showDialog(MemberListActivity.this, "200", jsonObject.toString(), true, callbackLoginType);

                                    // 已使用 udn.com 帳號登入過此網站
                                } else if (jsonObject.getString("return_code").equals("001")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("member_list");

                                    // For Google the id token is taken from the stored credential
                                    // field and the access token is empty; Binding() later picks
                                    // the token by the "google" source.
                                    fbFragment(jsonObject.toString(), jsonArray, "google", getCredential(MemberListActivity.this).getGoogleIdToken(), "");

                                } else {
                                    // runOnUiThread posts the alert to the main thread, or runs it
                                    // immediately if the callback is already there, because
                                    // dialogs must be created on the UI thread.
                                    MemberListActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                new AlertDialog.Builder(MemberListActivity.this)
                                                        .setTitle(R.string.member_udn_login_dialog_title)
                                                        .setMessage(jsonObject.getString("return_message"))
                                                        .setCancelable(false)
                                                        .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .show();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                Misc.logE("OnMemberCheckListener.onReceiveSuccess(): e = " + e);
                            }
                        }
                    }
                });
                // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel with
                // other AsyncTasks instead of queueing on the default serial executor.
                googleLoginCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } catch (ApiException e) {
                Misc.logE("MemberListActivity.onActivityResult(): e = " + e);
            }
        }
    }

    public void close() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.checkEmailOnDestory();
        viewModel.memberRegBindOnDestory();
        viewModel.memberRegBindAndFBLoginOnDestory();
    }

    /**
     * Maps a site name to the numeric site id sent to the server. Worked example: "app_money_edn"
     * gives "23", and "app_reading" or any unlisted name gives "2". A null name throws
     * NullPointerException in the string switch.
     */
    private String decideSiteId(@NonNull String siteName) {
        String siteId;

        switch (siteName) {
            case "udnnews":
            case "DCStore": {
                siteId = "2";
                break;
            }

            case "app_udnnews": {
                siteId = "2";
                break;
            }

            case "app_money_edn": {
                siteId = "23";
                break;
            }

            case "app_ccstore": {
                siteId = "2";
                break;
            }

            case "app_reading": {
                siteId = "2";
                break;
            }

            default: {
                siteId = "2";
                break;
            }
        }

        return siteId;
    }

    /**
     * Interprets a binding response. "000" goes to the view model's activityResult with code
     * "004", "001" to a dialog with "005", and "002" to a dialog with "006". Any other code does
     * nothing, and JSON without return_code throws JSONException, which is caught and logged.
     */
    @Override
    public void callback(@NonNull final String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.getString("return_code").equals("000")) {
                viewModel.activityResult(this, "004", json, siteName, callbackLoginType);
            } else if (jsonObject.getString("return_code").equals("001")) {
                viewModel.showDialog(this, "005", json, false, callbackLoginType);
            } else if (jsonObject.getString("return_code").equals("002")) {
                viewModel.showDialog(this, "006", json, false, callbackLoginType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Misc.logE("MemberListActivity.callback(): e = " + e);
        }
    }

    /**
     * Parses the login JSON into FBLoginResultData and stores its email in userEmail. Types 801
     * and 803 pass the status straight to a view-model dialog. Other types save the member and
     * then call showDialog when the status is "200", or call showDialog with any other status
     * without saving.
     */
    public void onLoginResult(String json) {
        Logger.debug("MemberListActivity", "onLoginResult json: " + json);

        try{
            Log.d(TAG, "robin Facebook login 6-1-1. onLoginResult native 登入流程回傳成功，但裡面的註解不太對，新版 FB 登入不應該看到這個 LOG");
            PublicVariable.memberLoginLogString += "611,";
        }catch (Exception e){
            e.printStackTrace();
        }

        // 共通
        FBLoginResultData fbLoginResultData = new Gson().fromJson(json, FBLoginResultData.class);
        userEmail = fbLoginResultData.getEmail();

        // Worked example: type 803 with status "200" reaches onlyIntentResult, which shows the
        // view-model dialog with close flag true and skips saveData.
        if (callbackLoginType == 801 || callbackLoginType == 803) {
            onlyIntentResult(fbLoginResultData.getStatus(), json);
        } else {
            if (fbLoginResultData.getStatus().equals("200")) {
                WebMemberData webMemberData = FBLoginResultData.parseForWebMemberData(fbLoginResultData);
                // Only type 802 tags the converted member as coming from Facebook; other types
                // keep whatever origin parseForWebMemberData set.
                if (callbackLoginType == 802) {
                    webMemberData.setFrom(WebMemberData.WebMemberFrom.FB);
                }

                saveData(webMemberData);
                showDialog(fbLoginResultData.getStatus(), json);

            } else {

                if (fbLoginResultData.getStatus().equals("003")) {
                    showDialog(fbLoginResultData.getStatus(), json);
                } else {
                    showDialog(fbLoginResultData.getStatus(), json);
                }
            }
        }
    }

    /**
     * Adds a "failed: " prefix and routes the failure through showDialog with empty JSON. For the
     * three site names that showDialog reroutes, this empty JSON leads to FbCheck with an empty
     * token.
     */
    private void onLoginResultFailed(String error) {
        try{
            Log.d(TAG, "robin Facebook login 6-4-1. onLoginResultFailed 監聽到登入失敗，可能是其他登入方式的失敗，或 FB 綁定失敗，status: " + error);
            PublicVariable.memberLoginLogString += "641,";
        }catch (Exception e){
            e.printStackTrace();
        }

        Logger.debug("MemberListActivity", "onLoginResultFailed status: " + error);
        showDialog("failed: " + error, "");
    }

    /**
     * Appends the site id and name to the trace, then asks the server whether the Facebook access
     * token belongs to a member. The listener picks a success dialog, binding or an alert from the
     * return code.
     */
    public void FbCheck(String access_token, String siteId) {

        try{
            PublicVariable.memberLoginLogString += "7_" + siteId + "_" + siteName + ",";
        }catch (Exception e){
            e.printStackTrace();
        }

        GetFbLoginCheck fbCheck = new GetFbLoginCheck(access_token, siteId, siteName);
        fbCheck.setOnDataReceiveListener(new GetFbLoginCheck.OnMemberCheckListener() {

            @Override
            public void onReceiveFailed(String errorMsg) {
                try{
                    Log.d(TAG, "robin Facebook login 7-0. FbCheck getFbLoginCheck onReceiveFailed result 是 null 才會走這裡，而且訊息寫固定 error: " + errorMsg);
                    PublicVariable.memberLoginLogString += "70,";
                }catch (Exception e){
                    try{
                        e.printStackTrace();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

            }

            @Override
            public void onReceiveSuccess(final JSONObject jsonObject) {
                boolean have_return_code = false;

                try{
                    Log.d(TAG, "robin Facebook login 7-1. FbCheck getFbLoginCheck onReceiveSuccess");
                    PublicVariable.memberLoginLogString += "71,";
                }catch (Exception e){
                    try{
                        e.printStackTrace();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                try {
                    // A null response ends the check after a trace marker, so the user sees no
                    // dialog.
                    if( jsonObject == null ){

                        try{
                            Log.d(TAG, "robin Facebook login 7-8. FbCheck getFbLoginCheck onReceiveSuccess 回傳的 json 是 null");
                            PublicVariable.memberLoginLogString += "78,";
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        return;
                    }

                    have_return_code = jsonObject.has("return_code");
                    if( have_return_code ){

                        try{
                            Log.d(TAG, "robin Facebook login 7-2. FbCheck getFbLoginCheck onReceiveSuccess have return_code: " + jsonObject.getString("return_code"));
                            PublicVariable.memberLoginLogString += "72_" + jsonObject.getString("return_code") + ",";
                        }catch (Exception e){
                            try{
                                e.printStackTrace();
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        // 正常會員
                        if (jsonObject.getString("return_code").equals("000")) {
                            try{
                                Log.d(TAG, "robin Facebook login 7-3. FbCheck getFbLoginCheck onReceiveSuccess 000 call viewModel.showDialog");
                                PublicVariable.memberLoginLogString += "73,";
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // The Facebook success dialog passes closeAutoLoginDialog, which
                            // showDialog may have forced to true just before calling FbCheck.
                            viewModel.showDialog(MemberListActivity.this, "200", jsonObject.toString(), closeAutoLoginDialog, callbackLoginType);
                            // 已使用 udn.com 帳號登入過此網站
                        } else if (jsonObject.getString("return_code").equals("001")) {
                            try{
                                Log.d(TAG, "robin Facebook login 7-4. FbCheck getFbLoginCheck onReceiveSuccess 001 登入失敗有找到歷史紀錄，要走綁定流程");
                                PublicVariable.memberLoginLogString += "74,";
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("member_list");
                            // For Facebook the access token is passed and the id token is empty;
                            // Binding() uses the access token for the "fb" source.
                            fbFragment(jsonObject.toString(), jsonArray, "fb", "", access_token);
                        } else {
                            try{
                                Log.d(TAG, "robin Facebook login 7-5. FbCheck getFbLoginCheck onReceiveSuccess otherError Facebook未授權電子郵件，註冊失敗，請改用電子郵件或電話註冊udn會員 return_message: " + jsonObject.getString("return_message"));
                                PublicVariable.memberLoginLogString += "75,";
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Any return code other than "000" or "001" opens a non-cancelable
                            // alert with return_message and a single confirm button that only
                            // dismisses it.
                            MemberListActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        new AlertDialog.Builder(MemberListActivity.this)
                                                .setTitle(R.string.member_udn_login_dialog_title)
                                                .setMessage(jsonObject.getString("return_message"))
                                                .setCancelable(false)
                                                .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }catch (Exception e){
                                        e.printStackTrace();

                                        try{
                                            Log.d(TAG, "robin Facebook login 7-6. FbCheck getFbLoginCheck onReceiveSuccess runOnUiThread Exception");
                                            PublicVariable.memberLoginLogString += "76,";
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }

                                }
                            });
                        }

                    }else{
                        try{
                            Log.d(TAG, "robin Facebook login 7-7. FbCheck getFbLoginCheck onReceiveSuccess return_code: 沒有這個 key");
                            // This trace line reads return_message; if that key is also absent the
                            // JSONException is caught here, so the error dialog below still opens.
                            PublicVariable.memberLoginLogString += "77_" + jsonObject.getString("return_message") + ",";
                        }catch (Exception e){
                            try{
                                e.printStackTrace();
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }


                        // A response without return_code gets the view model's dialog with status
                        // "error" and close flag false.
                        viewModel.showDialog(MemberListActivity.this, "error", jsonObject.toString(), false, callbackLoginType);
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                    try{
                        Log.d(TAG, "robin Facebook login 7-9. FbCheck getFbLoginCheck onReceiveSuccess Exception");
                        PublicVariable.memberLoginLogString += "79,";
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
        fbCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks a Line token against the server for the given site id. As in FbCheck, "000" opens the
     * success dialog and "001" starts binding; a response without return_code is only logged.
     */
    public void lineCheck(@NonNull String accessToken, @NonNull String siteId) {
        GetLineLoginCheck lineLoginCheck = new GetLineLoginCheck(accessToken, siteId, siteName);
        lineLoginCheck.setOnDataReceiveListener(new GetLineLoginCheck.OnMemberCheckListener() {
            @Override
            public void onReceiveFailed(@NonNull String errorMsg) {
                Misc.logE("OnMemberCheckListener.onReceiveFailed(): errorMsg = " + errorMsg);
            }

            @Override
            public void onReceiveSuccess(@NonNull final JSONObject jsonObject) {
                if (jsonObject.has("return_code")) {
                    try {
                        // Return codes map to cases: "000" gives 0, "001" gives 1, and anything
                        // else keeps -1. For example, "002" lands in the default alert branch.
                        int type = -1;
                        String error = jsonObject.getString("return_code");

                        switch (error) {
                            case "000": type = 0; break;
                            case "001": type = 1; break;
                        }

                        switch (type) {
                            case 0: {
                                viewModel.showDialog(MemberListActivity.this, "200", jsonObject.toString(), closeAutoLoginDialog, callbackLoginType);
                                break;
                            }

                            case 1: {
                                final JSONArray jsonArray = jsonObject.getJSONArray("member_list");
                                // The Line token is passed in the access-token slot, and Binding()
                                // uses it for the "line" source.
                                fbFragment(jsonObject.toString(), jsonArray, "line", "", accessToken);
                                break;
                            }

                            default: {
                                MemberListActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            new AlertDialog.Builder(MemberListActivity.this)
                                                    .setTitle(R.string.member_udn_login_dialog_title)
                                                    .setMessage(jsonObject.getString("return_message"))
                                                    .setCancelable(false)
                                                    .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Misc.logE("OnMemberCheckListener.onReceiveSuccess().run(): e = " + e);
                                        }
                                    }
                                });
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Misc.logE("OnMemberCheckListener.onReceiveSuccess(): e = " + e);
                    }

                } else {
                    Misc.logE("OnMemberCheckListener.onReceiveSuccess(): !jsonObject.has(return_code)");
                    Misc.logE("OnMemberCheckListener.onReceiveSuccess(): jsonObject = " + jsonObject);
                }
            }
        });
        lineLoginCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * For the three site names in the condition, no dialog is shown here. Instead the access_token
     * from the JSON is checked again through FbCheck with site id "2". All other sites get the
     * view model's dialog with the given status and the current close flag.
     */
    private void showDialog(String status, String json) {

        try{
            Log.d(TAG, "robin Facebook login 6-1-1 or 6-4-1. showDialog native 登入成功或登入 Error 顯示登入狀態提示，舊版 FB 登入成功會判斷專案，判斷有沒有綁定的功能，決定要不要呼叫新版 API，新版 FB 只有登入失敗才會看到這個 LOG");
            PublicVariable.memberLoginLogString += "611_641,";
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (siteName.equals("app_udnnews") || siteName.equals("app_ccstore") || siteName.equals("app_reading")) {
                // Set before FbCheck so that its later success dialog passes true as the close
                // flag.
                closeAutoLoginDialog = true;

                String siteId;
                // Inside this branch siteName is one of the three names above, so this chain
                // always yields "2".
                siteId = (siteName.equals("app_udnnews")) ? "2" :
                        (siteName.equals("app_money_edn")) ? "23" :
                                (siteName.equals("app_ccstore") || siteName.equals("DCStore")) ? "2" :
                                        (siteName.equals("app_reading")) ? "2" :
                                                "2";

                try {
                    // Empty JSON, as sent by onLoginResultFailed, runs FbCheck with an empty
                    // token. JSON without access_token throws JSONException and ends with only a
                    // stack trace.
                    if( !json.equals("") ){
                        JSONObject returnMessage = new JSONObject(json);
                        String privateToken = returnMessage.getString("access_token");

                        FbCheck(privateToken, siteId);
                    }else{
                        FbCheck("", siteId);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                viewModel.showDialog(this, status, json, closeAutoLoginDialog, callbackLoginType);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Saves with flag false; setMemberData saves with true. Both pass the current login type.
     */
    private void saveData(WebMemberData webMemberData) {
        viewModel.saveMemberData(this, webMemberData, false, callbackLoginType);
    }

    /**
     * Skips saving and always passes true as the close flag.
     */
    private void onlyIntentResult(String status, String json) {
        viewModel.showDialog(this, status, json, true, callbackLoginType);
    }

    /**
     * Sends the email to the view model's check-email request. Success continues in
     * checkEmailSuccess and failure shows a generic error dialog, each after the debug dialog in
     * test mode; an exception thrown while starting the request is only logged.
     */
    private void checkEmail(final String email, final FBLoginResultData data) {
        try {
            viewModel.loadCheckEmail(getApplicationContext(), email, isOfficial, data, new MemberJsonResponseListener() {
                @Override
                public void onLoginSuccess(final String json) {
                    if (AlertDebugHelper.isIsTest()) {
                        AlertDebugHelper.show(MemberListActivity.this, MemberListActivity.this, "CheckEmail", json, new AlertDebugHelper.CallBack() {
                            @Override
                            public void onPositiveClick() {
                                checkEmailSuccess(data, json);
                            }
                        });
                    } else {
                        checkEmailSuccess(data, json);
                    }
                }

                @Override
                public void onLoginFailed(final String error) {
                    if (AlertDebugHelper.isIsTest()) {
                        AlertDebugHelper.show(MemberListActivity.this, MemberListActivity.this, "CheckEmail Error", error, new AlertDebugHelper.CallBack() {
                            @Override
                            public void onPositiveClick() {
                                viewModel.showDialog(MemberListActivity.this, "error status", "error message", false, callbackLoginType);
                            }
                        });
                    } else {
                        viewModel.showDialog(MemberListActivity.this, "error status", "error message", false, callbackLoginType);
                    }
                }
            });
        } catch (Exception e) {
            Logger.debug(TAG, "checkEmail error: " + e.getMessage());
        }
    }

    /**
     * Status "200" replaces the screen with MemberBindingFragment, built from the check result and
     * the login data both serialised back to JSON. Status "001" starts register-bind-and-login
     * with userEmail. Any other status does nothing.
     */
    private void checkEmailSuccess(FBLoginResultData data, String json) {
        MemberChkEmailResultData checkEmailResultData = gson.fromJson(json, MemberChkEmailResultData.class);
        String status = checkEmailResultData.getStatus();
        if (status.equals("200")) {
            String memberJson = gson.toJson(checkEmailResultData);
            String fbJson = gson.toJson(data);
            toFragment(MemberBindingFragment.newInstance(siteName, isOfficial, fbJson, memberJson));
        } else if (status.equals("001")) {
            Log.d(TAG, "onLoginSuccess: openId: " + data.getUid());
            regestBindAndFBLogin(MemberListActivity.this, MemberListActivity.this, userEmail, siteName, data);
        }

    }

    /**
     * Sends the email and open id to the view model's register-bind request with type "F"; a
     * successful response is parsed into MemberRegBindResultData.
     */
    private void regestAndBinding(String email, String openId) {
        try {
            viewModel.loadMemberRegBind(getApplicationContext(), email, isOfficial, "F", openId, new MemberJsonResponseListener() {
                @Override
                public void onLoginSuccess(final String json) {
                    MemberRegBindResultData regBindResultData = getGson(MemberListActivity.this).fromJson(json, MemberRegBindResultData.class);
                    getGson(MemberListActivity.this).toJson(regBindResultData);
                }

                @Override
                public void onLoginFailed(String error) {

                }
            });
        } catch (Exception e) {
            Logger.debug(TAG, "regestAndBinding error: " + e.getMessage());
        }
    }

    /**
     * Registers, binds and logs in with type "F". A successful response whose text contains the
     * "MemberRegErrorData:" marker is an error: the marker is removed and the rest goes to the
     * reg-bind status dialog. Any other success response is handled as a login result. Failures
     * and exceptions thrown while starting the request go to onLoginResultFailed.
     */
    private void regestBindAndFBLogin(final Activity activity, final Context context, String email, String siteName, final FBLoginResultData data) {
        try {
            viewModel.loadRegBindAndFBLogin(getApplicationContext(), email, siteName, isOfficial, "F", data, new MemberJsonResponseListener() {
                @Override
                public void onLoginSuccess(final String json) {
                    if (json.contains("MemberRegErrorData:")) {
                        if (AlertDebugHelper.isIsTest()) {
                            // Worked example: a response "MemberRegErrorData:{...}" becomes
                            // "{...}" after the replace, and that text is what the debug dialog
                            // and status dialog receive.
                            AlertDebugHelper.show(activity, context, "MemberRegBind not 200", json.replace("MemberRegErrorData:", ""), new AlertDebugHelper.CallBack() {
                                @Override
                                public void onPositiveClick() {
                                    String error = json.replace("MemberRegErrorData:", "");
                                    viewModel.showRegBindStatusDialog(MemberListActivity.this, MemberListActivity.this, error);
                                }
                            });
                        } else {
                            String error = json.replace("MemberRegErrorData:", "");
                            viewModel.showRegBindStatusDialog(MemberListActivity.this, MemberListActivity.this, error);
                        }
                    }else{
                        if (AlertDebugHelper.isIsTest()) {
                            AlertDebugHelper.show(activity, context, "MemberRegBind Success to FbLogin", json, new AlertDebugHelper.CallBack() {
                                @Override
                                public void onPositiveClick() {
                                    onLoginResult(json);
                                }
                            });
                        } else {
                            onLoginResult(json);
                        }

                    }
                }

                @Override
                public void onLoginFailed(final String error) {
                    if (AlertDebugHelper.isIsTest()) {
                        AlertDebugHelper.show(activity, context, "MemberRegBind And FbLogin Error", error, new AlertDebugHelper.CallBack() {
                            @Override
                            public void onPositiveClick() {
                                onLoginResultFailed("failed: " + error);
                            }
                        });
                    } else {
                        onLoginResultFailed("failed: " + error);
                    }
                }
            });
        } catch (Exception e) {
            Logger.debug(TAG, "regestBindAndFBLogin error: " + e.getMessage());
            onLoginResultFailed("failed: " + e.getMessage());
        }


    }

    /**
     * The static accessors and relays below take the activity as a parameter to reach its private
     * fields and methods; the login listener uses getSiteName and the Google check uses
     * getCredential.
     */
    public static int getCallbackLoginType(MemberListActivity activity) {
        return activity.callbackLoginType;
    }

    public static void setCallbackLoginType(MemberListActivity activity, int callbackLoginType) {
        // Overwrites the value that from() or the Google path stored, so later dialogs and saves
        // use the new type.
        activity.callbackLoginType = callbackLoginType;
    }

    public static MemberListActViewModel getViewModel(MemberListActivity activity) {
        return activity.viewModel;
    }

    public static boolean isCloseAutoLoginDialog(MemberListActivity activity) {
        return activity.closeAutoLoginDialog;
    }

    public static SignInCredential getCredential(MemberListActivity activity) {
        // Returns null until a Google result has been processed, and also after a result whose
        // credential could not be read.
        return activity.credential;
    }

    public static Gson getGson(MemberListActivity activity) {
        return activity.gson;
    }

    public static void relayCheckEmailSuccess(MemberListActivity activity, FBLoginResultData data, String json) {
        activity.checkEmailSuccess(data, json);
    }

    public static String relayDecideSiteId(MemberListActivity activity, String siteName) {
        return activity.decideSiteId(siteName);
    }

    public static String getSiteName(MemberListActivity activity) {
        return activity.siteName;
    }

    public static void relayLoginResultFailed(MemberListActivity activity, String error) {
        activity.onLoginResultFailed(error);
    }

    /**
     * Copies email, cookies, account, the um2 value inside the cookies object, and
     * token_for_business into a new member, then saves it with flag true. If a key is missing, the
     * JSONException stops at that field, so the save is skipped and a partly filled member is
     * returned.
     */
    public WebMemberData setMemberData(JSONObject jsonObject) {
        WebMemberData member = new WebMemberData();

        try {
            member.setEmail(jsonObject.getString("email"));
            // JSONObject.getString on a nested object returns its JSON text, so cookies is stored
            // as a string here while um2 is read from the same value as an object.
            member.setCookies(jsonObject.getString("cookies"));
            member.setAccount(jsonObject.getString("account"));
            member.setUm2(jsonObject.getJSONObject("cookies").getString("um2"));
            member.setTokenBusiness(jsonObject.getString("token_for_business"));
            viewModel.saveMemberData(this, member, true, callbackLoginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return member;
    }

    /**
     * Worked example: a member_list with one entry on a site where Misc.needPasswdBinding is false
     * binds at once through Binding(). Two entries, an empty list, or a site needing password
     * binding open FBCheckFragment with the whole list instead.
     */
    public void fbFragment(String json, JSONArray jsonArray, String from, String id_token, String access_token) {
        Misc.dProcD("================================================");
        Misc.dProcD("MemberListActivity.fbFragment(): siteName = " + siteName);
        Misc.dProcD("MemberListActivity.fbFragment(): member_list = " + jsonArray);

        boolean needPasswdBinding = Misc.needPasswdBinding(siteName);

        if( jsonArray.length() == 1 && !needPasswdBinding){
            Binding(siteName, jsonArray, from, id_token, access_token);
        }else{
            toFragment(FBCheckFragment.newInstance(siteName, json, jsonArray, from,
                    id_token, access_token));
        }
    }

    /**
     * Always binds to the first entry of the member list, using its email and cas_id. "fb" and
     * "line" send access_token, and any other source value, such as "google", sends id_token.
     * Every success goes to callback(); failures are only logged.
     */
    public void Binding(String siteName, JSONArray jsonArray, String from, String id_token, String access_token) {
        Misc.dProcD("================================================");
        Misc.dProcD("MemberListActivity.Binding(): siteName = " + siteName);
        Misc.dProcD("MemberListActivity.Binding(): from = " + from);

        try {
            String siteId = decideSiteId(siteName);

            if( from.equals("fb") ) {
                GetFbLoginBinding fbCheck = new GetFbLoginBinding(access_token, siteId, "", jsonArray.getJSONObject(0).getString("email"),
                                                                  jsonArray.getJSONObject(0).getString("cas_id"), siteName);
                fbCheck.setOnDataReceiveListener(new GetFbLoginBinding.OnMemberCheckListener() {

                    @Override
                    public void onReceiveFailed(String errorMsg) {
                        Misc.logE("OnMemberCheckListener.onReceiveFailed(): errorMsg = " + errorMsg);
                    }

                    @Override
                    public void onReceiveSuccess(final JSONObject jsonObject) {
                        callback(jsonObject.toString());
                    }
                });
                fbCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else if( from.equals("line")){
                GetLineLoginBinding lineLoginBinding = new GetLineLoginBinding(access_token, siteId, "", jsonArray.getJSONObject(0).getString("email"), jsonArray.getJSONObject(0).getString("cas_id"), siteName);
                lineLoginBinding.setOnDataReceiveListener(new GetLineLoginBinding.OnMemberCheckListener() {
                    @Override
                    public void onReceiveFailed(@NonNull String errorMsg) {
                        Misc.logE("OnMemberCheckListener.onReceiveFailed(): errorMsg = " + errorMsg);
                    }

                    @Override
                    public void onReceiveSuccess(JSONObject jsonObject) {
                        callback(jsonObject.toString());
                    }
                });
                lineLoginBinding.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }else{
                //id_token == googleIdToken
                GetGoogleLoginBinding googleLoginBinding = new GetGoogleLoginBinding(id_token, siteId, "", jsonArray.getJSONObject(0).getString("email"),
                                                                                                                 jsonArray.getJSONObject(0).getString("cas_id"), siteName);
                googleLoginBinding.setOnDataReceiveListener(new GetGoogleLoginBinding.OnMemberCheckListener() {

                    @Override
                    public void onReceiveFailed(String errorMsg) {
                        Misc.logE("OnMemberCheckListener.onReceiveFailed(): errorMsg = " + errorMsg);
                    }

                    @Override
                    public void onReceiveSuccess(final JSONObject jsonObject) {
                        callback(jsonObject.toString());
                    }
                });
                googleLoginBinding.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (JSONException e) {
            // A first entry without email or cas_id throws here before any task starts, so binding
            // ends with only this log line.
            Misc.logE("OnMemberCheckListener.onReceiveFailed(): e = " + e);
        }
    }
}
