/*
 * Implements the data binding for the member binding form, a layout that includes the member page
 * bar. The static tables and the constructor turn the inflated layout into an array of 27 views,
 * hand them to the superclass and register the included bar as the one observed child binding.
 * Dirty bits in mDirtyFlags record what changed: invalidateAll and setPresenter set them and
 * request a rebind, and executeBindings consumes them. Five click sources are wired once, and
 * every click goes through _internalCallbackOnClick to whatever presenter is current when the
 * click happens.
 */
package com.galmebex.tools.snslogin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.tools.snslogin.BR;
import com.galmebex.tools.snslogin.R;

public class FragmentMemberBindingBindingImpl extends FragmentMemberBindingBinding implements com.galmebex.tools.snslogin.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 27 is the size of the bindings array that mapBindings builds, so every index used below
        // must stay under it.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(27);
        // The member page bar is included inside the view at binding index 1, and its binding is
        // stored at index 9, which the constructor casts to MemberPageBarBinding.
        sIncludes.setIncludes(1, 
            new String[] {"member_page_bar"},
            new int[] {9},
            new int[] {R.layout.member_page_bar});
        // Views that have only an id and no binding expression get fixed slots 10 to 26, so the
        // superclass can still expose them as fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.member_binding_fb_account_layout, 10);
        sViewsWithIds.put(R.id.member_binding_fb_account_title, 11);
        sViewsWithIds.put(R.id.member_binding_fb_account, 12);
        sViewsWithIds.put(R.id.member_binding_udn_check_title, 13);
        sViewsWithIds.put(R.id.member_binding_check_udn_radiobtn_layout, 14);
        sViewsWithIds.put(R.id.member_binding_not_udn_radiobtn, 15);
        sViewsWithIds.put(R.id.member_binding_is_udn_radiobtn, 16);
        sViewsWithIds.put(R.id.member_binding_edit_title, 17);
        sViewsWithIds.put(R.id.member_binding_email_password_frame, 18);
        sViewsWithIds.put(R.id.member_binding_email_edit, 19);
        sViewsWithIds.put(R.id.member_binding_password_edit, 20);
        sViewsWithIds.put(R.id.member_binding_not_udn_select_frame, 21);
        sViewsWithIds.put(R.id.member_binding_check_password_edit, 22);
        sViewsWithIds.put(R.id.member_binding_phone_edit, 23);
        sViewsWithIds.put(R.id.member_binding_checkbox_agree_text, 24);
        sViewsWithIds.put(R.id.member_binding_under_select_frame, 25);
        sViewsWithIds.put(R.id.member_binding_forgot_temp, 26);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    public FragmentMemberBindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view once and fills the array from the two static tables; the
        // private constructor then only casts entries by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentMemberBindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: the included bar, local field id 0 in
        // onFieldChange. The argument order follows the superclass constructor parameters, not the
        // index order.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[22]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.TextView) bindings[24]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.TextView) bindings[17]
            , (android.widget.EditText) bindings[19]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[26]
            , (android.widget.RadioButton) bindings[16]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.EditText) bindings[20]
            , (android.widget.EditText) bindings[23]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (android.widget.RelativeLayout) bindings[25]
            , (com.galmebex.tools.snslogin.databinding.MemberPageBarBinding) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags on the bound views now that mapBindings has used them to place the views
        // in the array.
        this.mboundView0.setTag(null);
        this.memberBindingCheckboxAgree.setTag(null);
        this.memberBindingCheckboxSubscribe.setTag(null);
        this.memberBindingForgotEmail.setTag(null);
        this.memberBindingForgotPassword.setTag(null);
        this.memberBindingIsUdnRadiobtnLayout.setTag(null);
        this.memberBindingLayout.setTag(null);
        this.memberBindingNotUdnRadiobtnLayout.setTag(null);
        this.memberBindingSubmit.setTag(null);
        // Registering the bar as a contained binding is what routes its changes to onFieldChange
        // with local field id 0.
        setContainedBinding(this.memberPageBar);
        setRootTag(root);
        // listeners
        mCallback8 = new com.galmebex.tools.snslogin.generated.callback.OnClickListener(this, 3);
        // Each listener carries a source id from 1 to 5, and that id selects the branch in
        // _internalCallbackOnClick.
        mCallback6 = new com.galmebex.tools.snslogin.generated.callback.OnClickListener(this, 1);
        mCallback10 = new com.galmebex.tools.snslogin.generated.callback.OnClickListener(this, 5);
        mCallback9 = new com.galmebex.tools.snslogin.generated.callback.OnClickListener(this, 4);
        mCallback7 = new com.galmebex.tools.snslogin.generated.callback.OnClickListener(this, 2);
        // Sets bit 0x8, so the first executeBindings attaches every listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment rather than an OR, so any other pending bits are dropped;
                // 0x8 is the only bit that executeBindings tests.
                mDirtyFlags = 0x8L;
        }
        // The included bar is invalidated too, because executeBindings rebinds it through
        // executeBindingsOn.
        memberPageBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included bar counts as pending here, even when this binding's own
        // flags are zero.
        if (memberPageBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false, telling the caller that the variable does not
        // belong to this layout.
        if (BR.vm == variableId) {
            setVm((com.galmebex.tools.snslogin.viewmodel.MemberBindingViewModel) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((com.galmebex.tools.snslogin.viewmodel.ClickPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.galmebex.tools.snslogin.viewmodel.MemberBindingViewModel Vm) {
        // Only stores the view model; no dirty bit is set and no rebind is requested, and
        // executeBindings never reads it.
        this.mVm = Vm;
    }
    @Override
    public void setPresenter(@Nullable com.galmebex.tools.snslogin.viewmodel.ClickPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x4 marks the presenter as changed, but executeBindings does not test it,
            // because the callbacks read mPresenter at click time.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included member page bar registered in the constructor.
                return onChangeMemberPageBar((com.galmebex.tools.snslogin.databinding.MemberPageBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMemberPageBar(com.galmebex.tools.snslogin.databinding.MemberPageBarBinding MemberPageBar, int fieldId) {
        // Only an all-properties change from the bar sets bit 0x1; a change to a single property
        // returns false and leaves the flags alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included bar gets the same owner, so its observations follow the same lifecycle.
        memberPageBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives while bindings
        // run sets fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0x8 from invalidateAll enters this block, so the listeners and adapters are
        // applied on the first pass and after each invalidateAll, not when the presenter changes.
        if ((dirtyFlags & 0x8L) != 0) {
                    // Static adapters on the view model receive the view and a true flag; the
                    // touch handler on the layout below follows the same pattern.
                    com.galmebex.tools.snslogin.viewmodel.MemberBindingViewModel.setOnCheckedChangeListener(this.memberBindingCheckboxAgree, true);
                    com.galmebex.tools.snslogin.viewmodel.MemberBindingViewModel.setOnCheckedChangeListener(this.memberBindingCheckboxSubscribe, true);
                    // The source ids are: forgot email 5, forgot password 4, UDN radio layout 2,
                    // non-UDN radio layout 1 and submit 3.
                    this.memberBindingForgotEmail.setOnClickListener(mCallback10);
                    this.memberBindingForgotPassword.setOnClickListener(mCallback9);
                    this.memberBindingIsUdnRadiobtnLayout.setOnClickListener(mCallback7);
                    com.galmebex.tools.snslogin.viewmodel.MemberBindingViewModel.setTouchHideSoftInputFromWindow(this.memberBindingLayout, true);
                    this.memberBindingNotUdnRadiobtnLayout.setOnClickListener(mCallback6);
                    this.memberBindingSubmit.setOnClickListener(mCallback8);
        }
        // The included bar runs its own pending bindings after this layout's, on every pass.
        executeBindingsOn(memberPageBar);
    }
    // every click source forwards the click to the presenter
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                // The presenter is read once into a local, so the null check and the call see the
                // same object; with no presenter set, the click is ignored. One onClick receives
                // all five sources, so the presenter must tell them apart by the clicked view.
                com.galmebex.tools.snslogin.viewmodel.ClickPresenter presenter = mPresenter;
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
