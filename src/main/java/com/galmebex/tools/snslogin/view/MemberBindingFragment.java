/*
 * A screen that links an FB login result to a member account by asking only for a password. It is
 * created through newInstance, whose arguments init reads back into fields. onBindView creates the
 * two view models and binds them to the layout, and onActivityCreated then runs init and
 * initHandler, which use those view models. Clicks arrive at onClick, which routes each button id
 * to a handler. Those handlers pass the bound views and the stored fields to
 * MemberBindingViewModel, which does the checks, dialogs and network calls. Binding results come
 * back through a MemberJsonResponseListener and are shown in a dialog or handed to a
 * MemberListActivity host.
 */
package com.galmebex.tools.snslogin.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.ViewDataBinding;

import com.google.gson.Gson;
import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.databinding.FragmentMemberBindingBinding;
import com.galmebex.tools.snslogin.retrofit.callback.MemberJsonResponseListener;
import com.galmebex.tools.snslogin.retrofit.data.FBLoginResultData;
import com.galmebex.tools.snslogin.retrofit.data.MemberChkEmailResultData;
import com.galmebex.tools.snslogin.utils.AlertDebugHelper;
import com.galmebex.tools.snslogin.utils.CustomTextHelper;
import app.util3.Logger;
import com.galmebex.tools.snslogin.utils.ScreenHelper;
import com.galmebex.tools.snslogin.viewmodel.ClickPresenter;
import com.galmebex.tools.snslogin.viewmodel.MemberBindingViewModel;
import com.galmebex.tools.snslogin.viewmodel.MemberPageBarViewModel;

/**
 * Acts as the ClickPresenter for both its own layout and the page-bar sub-layout, so every bound
 * click lands in onClick below.
 */
public class MemberBindingFragment extends BaseBindFragment<FragmentMemberBindingBinding> implements ClickPresenter {
    private final static String TAG = "MemberBindingFragment";

    /**
     * Bundle key for the FB login JSON; newInstance writes it and init reads it, so both must use
     * the same constant.
     */
    public static final String FBLOGIN_JSON_DATA = "fbloginjsonData";

    private MemberBindingViewModel viewModel;
    private MemberPageBarViewModel barViewModel;
    /**
     * Static accessor for the fragment's view model; it returns null until onBindView has run.
     */
    public static MemberBindingViewModel getViewModel(MemberBindingFragment fragment) {
        return fragment.viewModel;
    }

    private String site;
    private Spanned passwordHintSp;
    private String chkEmailJson;
    private String fbloginJson;
    private boolean isEmailExist;
    private boolean isTable;
    /**
     * Starts as true and stays true if the arguments carry no "isOfficial" entry.
     */
    private boolean isOfficial = true;
    /**
     * Set to true in init only when the FB login JSON holds a non-null, non-empty email; it is
     * passed to the field check and the frame switch.
     */
    private boolean isHasFbEmail = false;
    private String fb_email;

    private Spanned checkboxAgreeSp;
    private CustomTextHelper.CustomTextClickListener customTextClickListener;





    public MemberBindingFragment() {
        // Required empty public constructor
    }

    /**
     * The string keys here must match the ones init checks; a key that init does not find leaves
     * that field at its default.
     */
    public static MemberBindingFragment newInstance(String siteName, boolean isOfficial, String fbloginJson, String chkEmailJson) {
        Bundle args = new Bundle();
        MemberBindingFragment fragment = new MemberBindingFragment();
        args.putString("siteName", siteName);
        args.putBoolean("isOfficial", isOfficial);
        args.putString(FBLOGIN_JSON_DATA, fbloginJson);
        args.putString("chkEmailjsonData", chkEmailJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_member_binding;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // init uses viewModel, barViewModel and mBinding, so onBindView must already have created
        // and bound them before this runs.
        super.onActivityCreated(savedInstanceState);
        init();
        initHandler();
    }

    private void init(){
        // Tablet status is worked out once here and pushed into both view models just below.
        isTable = ScreenHelper.isTableStatus(getContext());
        // Each argument is copied only if its key is present, so a missing key keeps the field
        // default, for example isOfficial stays true.
        if (getArguments().containsKey("siteName")){
            site = getArguments().getString("siteName");
        }
        if (getArguments().containsKey("isOfficial")){
            isOfficial = getArguments().getBoolean("isOfficial");
        }
        if (getArguments().containsKey(FBLOGIN_JSON_DATA)){
            fbloginJson = getArguments().getString(FBLOGIN_JSON_DATA);
        }
        if (getArguments().containsKey("chkEmailjsonData")){
            chkEmailJson = getArguments().getString("chkEmailjsonData");
        }
        barViewModel.setTable(isTable);
        // Passes the close button's view id so the bar view model can place the title to the right
        // of that view.
        barViewModel.setTitleRightOfRid(mBinding.memberPageBar.memberPageBarCloseBtn.getId());
        viewModel.setTable(isTable);

        // The hint string resource is parsed as HTML so any markup in it shows up as styling in
        // the password field.
        passwordHintSp = Html.fromHtml(getString(R.string.member_binding_password_hint));
        mBinding.memberBindingPasswordEdit.setHint(passwordHintSp);

        checkboxAgreeSp = Html.fromHtml(getString(R.string.member_binding_checkbox_agree));
        mBinding.memberBindingCheckboxAgreeText.setText(checkboxAgreeSp);
        // Without LinkMovementMethod, links in the HTML agree text would render but not respond to
        // taps.
        mBinding.memberBindingCheckboxAgreeText.setMovementMethod(LinkMovementMethod.getInstance());

        Gson gson = new Gson();

        // Gson returns null for a null JSON string, so with no FB login argument, fb_email stays
        // null and isHasFbEmail stays false.
        FBLoginResultData fbLoginResultData = gson.fromJson(fbloginJson, FBLoginResultData.class);
        if(fbLoginResultData != null) {
            fb_email = fbLoginResultData.getEmail();

            if (fb_email != null) {
                // An empty string counts as no email; for example "" gives false and "a@b" gives
                // true.
                isHasFbEmail = !fb_email.equals("");
            }
        }


        Logger.debug(TAG,"FBLoginGraphModel fb_email: "+ fb_email);
        // The FB email is shown read-only here and is the email that onSubmit sends.
        mBinding.memberBindingFbAccount.setText(fb_email);

        // isEmailExist becomes true only when the check-email status is exactly "200"; any other
        // status makes it false, and a null chkEmailJson leaves it false.
        MemberChkEmailResultData chkEmail = gson.fromJson(chkEmailJson, MemberChkEmailResultData.class);
        if (chkEmail != null) {
            String chkStatus200 = chkEmail.getStatus();
            if (chkStatus200.equals("200")) {
                isEmailExist = true;
            } else {
                isEmailExist = false;
            }
        }
    }

    @Override
    public void onBindView(View rootView, ViewGroup container, Bundle savedInstanceState) {
        // The view models are created here, before the layout is given them, so the data-binding
        // expressions have non-null targets.
        viewModel = new MemberBindingViewModel();
        barViewModel = new MemberPageBarViewModel();

        mBinding.setVm(viewModel);
        mBinding.setPresenter(this);

        mBinding.memberPageBar.setVm(barViewModel);
        mBinding.memberPageBar.setPresenter(this);

    }

    private void initHandler(){
        // At present the only handler setup is switching the layout to the password-only form.
        onlyPasswordUiChange();
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view's id with each known id; a click on any other bound view does
        // nothing.
        int id = v.getId();
        if (id == R.id.member_page_bar_close_btn) {
            onClose();
        } else if (id == R.id.member_binding_not_udn_radiobtn_layout) {
            onNotUdnMember();
        } else if (id == R.id.member_binding_is_udn_radiobtn_layout) {
            onIsUdnMember();
        } else if (id == R.id.member_binding_submit) {
            onSubmit();
        } else if (id == R.id.member_binding_forgot_password) {
            onForgotPassword();
        } else if (id == R.id.member_binding_forgot_email) {
            onForgotEmail();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both teardown calls run on every view destruction, after the superclass cleanup.
        viewModel.memberBindDestory();
        viewModel.memberRegBindDestory();
    }

    //customTextOnClick callback 回傳字串判斷點了哪個字串
    private void customTextOnClick(String b){
        // Matches the key string from a custom-text click; any key other than these two is
        // ignored.
        if (b.equals("member_binding_service")){
            Logger.debug(TAG,"CustomTextClick member_binding_rule onCall~");
            onMemberRule();
        }
        else if (b.equals("member_binding_privacy")){
            Logger.debug(TAG,"CustomTextClick member_binding_privacy onCall~");
            onMemberPrivacy();
        }
    }

    //視窗關閉
    private void onClose(){
        barViewModel.onClose(getActivity());
    }

    //檢查同意條款
    private boolean agreeStatementCheck(){
        // Delegates to the view model with the agree checkbox; the boolean result tells whether
        // the terms were accepted.
        return viewModel.agreeStatementCheck(getContext(), mBinding.memberBindingCheckboxAgree);
    }

    //查看會員服務條款
    private void onMemberRule(){
        viewModel.onMemberRule(getContext());
    }
    //查看隱私權聲明
    private void onMemberPrivacy(){
        viewModel.onMemberPrivacy(getContext());
    }

    //Subscribe拿結果
    private String subscribeResult(){
        // The view model reads the result from the subscribe checkbox.
        return viewModel.subscribeResult(mBinding.memberBindingCheckboxSubscribe);
    }

    /**
     * Fb勾選ui判斷
     * @param b 是否有勾選連結Fb
     */
    private void fbAccountUiChange(boolean b){
        // Passes the FB account title and value views so the view model can show or hide them
        // based on b.
        viewModel.fbAccountUiChange(b, mBinding.memberBindingFbAccountTitle, mBinding.memberBindingFbAccount);
    }

    /**
     * 選擇是否為會員對應子視窗
     * @param b 是否為會員
     */
    private void memberSelectFrameUiChange(boolean b, boolean isHasFbEmail){
        // Hands over the email/password frame, both select frames and the edit title so the view
        // model can choose which frame to show for member or non-member.
        viewModel.memberSelectFrameUiChange(getContext(), b, isHasFbEmail, mBinding.memberBindingEmailPasswordFrame, mBinding.memberBindingNotUdnSelectFrame, mBinding.memberBindingUnderSelectFrame, mBinding.memberBindingEditTitle);
    }

    /**
     * 主要選擇按鈕是否為會員
     * @param b 是否為會員
     */
    private void udnRadioUiChange(boolean b){
        // The radio update is posted to the UI thread, so it is safe to call from a callback that
        // is not on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewModel.udnRadioUiChange(getContext(), b, mBinding.memberBindingNotUdnRadiobtnLayout, mBinding.memberBindingIsUdnRadiobtnLayout, mBinding.memberBindingNotUdnRadiobtn, mBinding.memberBindingIsUdnRadiobtn);
            }
        });
    }

    /**
     * 選擇 "非會員"
     */
    private void onNotUdnMember(){
        // If the email check found an existing account, choosing non-member is blocked and a hint
        // dialog is shown instead.
        if (isEmailExist){
            hasUdnMemberHint();
            return;
        }
        // Tapping the option that is already selected does nothing, which avoids redoing the UI
        // switch.
        if (mBinding.memberBindingNotUdnRadiobtn.isChecked()){
            return;
        }
        udnRadioUiChange(false);
        memberSelectFrameUiChange(false, isHasFbEmail);
    }

    /**
     * 選擇 "已經是會員"
     */
    private void onIsUdnMember(){
        // Same guard as for the non-member option: a second tap on the checked button is a no-op.
        if (mBinding.memberBindingIsUdnRadiobtn.isChecked()){
            return;
        }
        udnRadioUiChange(true);
        memberSelectFrameUiChange(true, isHasFbEmail);
    }

    //按下註冊並連結按鈕
    private void onSubmit(){
        // Stops before any network call when the required-field check fails.
        if (!mustFieldCheck()){
            return;
        }
        // The email comes from the FB login data, not from the email field, which
        // onlyPasswordUiChange hides.
        String email = fb_email;
        String password = mBinding.memberBindingPasswordEdit.getText().toString();
        String phone = mBinding.memberBindingPhoneEdit.getText().toString();

        Gson gson = new Gson();
        // Parses the login JSON again so the full result object can go to the bind request.
        FBLoginResultData fbLoginResultData = gson.fromJson(fbloginJson, FBLoginResultData.class);
        String uid = fbLoginResultData.getUid();
        String cookie = fbLoginResultData.getCookie();

        // Sends the request with login type "F" together with the parsed FB login result.
        loadBindAndFBLogin(email,password, "F", fbLoginResultData);
    }

    /**
     * 檢查必填欄位
     * @return 是否通過檢查
     */
    private boolean mustFieldCheck(){
        // Passes isHasFbEmail and all four edit fields, so the view model knows which fields to
        // check on this form.
        return viewModel.mustFieldCheck(getContext(), true, isHasFbEmail, mBinding.memberBindingEmailEdit, mBinding.memberBindingPasswordEdit, mBinding.memberBindingCheckPasswordEdit, mBinding.memberBindingPhoneEdit);
    }

    //選擇 “忘記密碼”
    private void onForgotPassword(){
        // Uses site and isOfficial from the arguments to choose the forgot-password flow.
        viewModel.onForgotPassword(getActivity(), site, isOfficial);
    }

    //選擇 “忘記信箱”
    private void onForgotEmail(){
        viewModel.onForgotEmail(getActivity());
    }

    /**
     * FBLogin後連結註冊(判斷binding的相關事件皆在這邊處理)
     */
    private void loadBindAndFBLogin(String email, String password, String loginType, FBLoginResultData fbLoginResultData){
        // In test mode each result is shown first in a debug alert, and the normal action runs
        // only after its positive button is pressed; otherwise the normal action runs at once.
        viewModel.loadBindAndFBLogin(getContext(), getActivity(), email, password, site, isOfficial, loginType, fbLoginResultData, new MemberJsonResponseListener() {
            @Override
            public void onLoginFailed(String error) {
                if (AlertDebugHelper.isIsTest()){
                    AlertDebugHelper.show(getActivity(), getContext(), "MemberBind And FBlogin Error", error, new AlertDebugHelper.CallBack() {
                        @Override
                        public void onPositiveClick() {
                            viewModel.showOnlyBindStatusDialog(getContext(), getActivity(), "");
                        }
                    });
                } else {
                    // A failure shows the bind-status dialog with an empty message; the error text
                    // goes only to the debug log.
                    viewModel.showOnlyBindStatusDialog(getContext(), getActivity(), "");
                    Logger.debug(TAG, "loadBindAndFBLogin onLoginFailed error: "+error);
                }
            }

            @Override
            public void onLoginSuccess(String json) {
                // The success callback can still carry a bind error, marked by a
                // "MemberBindErrorData:" prefix; the prefix is removed, so
                // "MemberBindErrorData:xyz" shows "xyz" in the status dialog.
                if (json.contains("MemberBindErrorData:")){
                    if (AlertDebugHelper.isIsTest()){
                        AlertDebugHelper.show(getActivity(), getContext(), "MemberBind not 200", json.replace("MemberBindErrorData:", ""), new AlertDebugHelper.CallBack() {
                            @Override
                            public void onPositiveClick() {
                                String message = json.replace("MemberBindErrorData:", "");
                                viewModel.showOnlyBindStatusDialog(getContext(), getActivity(), message);
                            }
                        });
                    } else {
                        String message = json.replace("MemberBindErrorData:", "");
                        viewModel.showOnlyBindStatusDialog(getContext(), getActivity(), message);
                    }
                    return;
                }

                // A real success is forwarded only when the host is a MemberListActivity; with any
                // other host the JSON is dropped.
                if (getActivity() instanceof MemberListActivity){
                    if (AlertDebugHelper.isIsTest()){
                        AlertDebugHelper.show(getActivity(), getContext(), "MemberBind Success to FbLogin", json, new AlertDebugHelper.CallBack() {
                            @Override
                            public void onPositiveClick() {
                                ((MemberListActivity) getActivity()).onLoginResult(json);
                            }
                        });
                    } else {
                        ((MemberListActivity) getActivity()).onLoginResult(json);
                    }
                }
            }
        });
    }

    /**
     * 只有密碼的登入判斷
     */
    private void onlyPasswordUiChange(){
        // Hides the member radio group, the email field and the non-member frame, and shows the
        // member frame, leaving only the password-based member form.
        mBinding.memberBindingCheckUdnRadiobtnLayout.setVisibility(View.GONE);
        mBinding.memberBindingEmailEdit.setVisibility(View.GONE);
        mBinding.memberBindingNotUdnSelectFrame.setVisibility(View.GONE);
        mBinding.memberBindingUnderSelectFrame.setVisibility(View.VISIBLE);
    }

    /**
     * 註冊與連結
     */
    private void regestAndBinding(String email, String password, String checkPassword, String phone, String uid, String cookie){
        // Passes the register-and-bind fields straight to the view model along with site,
        // isOfficial and isHasFbEmail.
        viewModel.regestAndBinding(getContext(), getActivity(), isHasFbEmail, email, password, checkPassword, site, isOfficial, phone, uid, cookie);
    }

    /**
     * 已有會員的連結
     */
    private void onlyBinding(String email, String password, String loginType, String ane_name, String device){
        // Unlike loadBindAndFBLogin, success here sends the raw JSON as the status dialog message,
        // and failure shows it with an empty message.
        viewModel.onlyBinding(getContext(), getActivity(), email, password, site, isOfficial, loginType, ane_name, device, new MemberJsonResponseListener() {
            @Override
            public void onLoginFailed(String error) {
                Logger.debug(TAG, "onLoginFailed error: "+error);
                viewModel.showOnlyBindStatusDialog(getContext(), getActivity(), "");
            }

            @Override
            public void onLoginSuccess(String json) {
                viewModel.showOnlyBindStatusDialog(getContext(), getActivity(), json);
            }
        });
    }

    /**
     * email 重複提醒視窗
     */
    private void hasUdnMemberHint(){
        // Reads the message from a string resource and uses a built-in message if that resource is
        // empty.
        String alertMsg = getActivity().getResources().getString(R.string.member_reg_bind_error_004);
        if (alertMsg.equals("")){
            alertMsg = "這個 E-mail 已是Acme會員，請選擇「我是Acme會員」進行綁定。";
        }
        // The dialog has a single button that only dismisses it, so the user stays on the current
        // radio choice.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setMessage(alertMsg)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
