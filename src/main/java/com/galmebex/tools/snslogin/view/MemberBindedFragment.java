/*
 * onBindView wires a fresh page view model and a bar view model to the binding, with this fragment
 * as the click presenter for both. onClick routes by view id: resend goes to the page view model,
 * relogin to the activity's initFragment(), and close to the bar view model. The bar takes the
 * tablet flag stored by ScreenHelper, so that flag is false unless initTableStatus ran earlier.
 */
package com.galmebex.tools.snslogin.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.databinding.FragmentMemberBindedBinding;
import com.galmebex.tools.snslogin.utils.ScreenHelper;
import com.galmebex.tools.snslogin.viewmodel.ClickPresenter;
import com.galmebex.tools.snslogin.viewmodel.MemberBindedViewModel;
import com.galmebex.tools.snslogin.viewmodel.MemberPageBarViewModel;

/**
 * Page shown once a social login is bound to a member. After a registration whose account is not
 * complete yet (isComplete "N"), it asks to confirm the e-mail and offers to resend the mail;
 * relogin goes back to the member list.
 */
public class MemberBindedFragment extends BaseBindFragment<FragmentMemberBindedBinding> implements ClickPresenter {

    private MemberBindedViewModel viewModel;
    private MemberPageBarViewModel barViewModel;

    public static MemberBindedFragment newInstance() {
        // The no-argument form means a completed account, so the confirmation views stay hidden.
        return newInstance("Y");
    }

    public static MemberBindedFragment newInstance(String isComplete) {
        Bundle args = new Bundle();
        args.putString("isComplete", isComplete);
        MemberBindedFragment fragment = new MemberBindedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_member_binded;
    }

    @Override
    public void onBindView(View v, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new MemberBindedViewModel();
        barViewModel = new MemberPageBarViewModel();
        mBinding.setVm(viewModel);
        mBinding.setPresenter(this);
        mBinding.memberPageBar.setVm(barViewModel);
        mBinding.memberPageBar.setPresenter(this);
        barViewModel.setTable(ScreenHelper.isTableStatus(getContext()));
        barViewModel.setTitleRightOfRid(mBinding.memberPageBar.memberPageBarCloseBtn.getId());

        // Only the exact text "N" shows the confirmation views; "Y", any other text or a missing
        // argument counts as complete.
        boolean isComplete = !"N".equals(getArguments().getString("isComplete"));
        int confirm = isComplete ? View.GONE : View.VISIBLE;
        mBinding.memberBindedCheckEmail.setVisibility(confirm);
        mBinding.memberBindedResendHint.setVisibility(confirm);
        mBinding.memberBindedResend.setVisibility(confirm);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids not listed here are ignored. Relogin needs the host to be MemberListActivity, since
        // it casts getActivity() to call initFragment().
        if (id == R.id.member_binded_resend) {
            viewModel.onResend(getActivity());
        } else if (id == R.id.member_binded_relogin) {
            ((MemberListActivity) getActivity()).initFragment();
        } else if (id == R.id.member_page_bar_close_btn) {
            barViewModel.onClose(getActivity());
        }
    }
}
