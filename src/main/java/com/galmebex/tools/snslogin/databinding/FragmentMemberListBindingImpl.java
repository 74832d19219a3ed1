/*
 * Implements the member list binding: the root hosts the included member page bar and four login
 * buttons, and every click on them goes to the presenter. mapBindings fills a 10-slot array, which
 * the private constructor casts into the superclass fields. invalidateAll sets dirty bit 0x8;
 * executeBindings attaches the four click listeners when it sees that bit and then runs the bar's
 * bindings. setPresenter and changes in the bar set other bits, which cause a pass that only
 * rebinds the included bar.
 */
package com.galmebex.tools.snslogin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.tools.snslogin.BR;
import com.galmebex.tools.snslogin.R;

public class FragmentMemberListBindingImpl extends FragmentMemberListBinding implements com.galmebex.tools.snslogin.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The array has 10 slots: 0 to 4 hold bound views, 5 holds the include, and 6 to 9 hold
        // views that carry only an id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        // The bar is included directly in the root view at index 0, and its binding is stored at
        // index 5.
        sIncludes.setIncludes(0, 
            new String[] {"member_page_bar"},
            new int[] {5},
            new int[] {R.layout.member_page_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.member_list_native_layout, 6);
        sViewsWithIds.put(R.id.member_webview_native_divider_layout, 7);
        sViewsWithIds.put(R.id.test_btn, 8);
        sViewsWithIds.put(R.id.remove_binding_btn, 9);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public FragmentMemberListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentMemberListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is one observed local field, the included bar. The test and remove buttons at
        // indices 8 and 9 are exposed as fields, but this class attaches no listener to them.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.galmebex.tools.snslogin.databinding.MemberPageBarBinding) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[8]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tags on the bound views now that mapBindings has placed them in the array.
        this.mboundView0.setTag(null);
        this.memberListFbBtn.setTag(null);
        this.memberListGoogleBtn.setTag(null);
        this.memberListLineBtn.setTag(null);
        this.memberListUdnBtn.setTag(null);
        setContainedBinding(this.memberPageBar);
        setRootTag(root);
        // listeners
        mCallback5 = new com.galmebex.tools.snslogin.generated.callback.OnClickListener(this, 4);
        // The source ids are: memberListUdnBtn 1, memberListFbBtn 2, memberListGoogleBtn 3 and
        // memberListLineBtn 4, matching the wiring in executeBindings.
        mCallback3 = new com.galmebex.tools.snslogin.generated.callback.OnClickListener(this, 2);
        mCallback4 = new com.galmebex.tools.snslogin.generated.callback.OnClickListener(this, 3);
        mCallback2 = new com.galmebex.tools.snslogin.generated.callback.OnClickListener(this, 1);
        // The first pass sees bit 0x8 and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with 0x8, the only bit that executeBindings acts on.
                mDirtyFlags = 0x8L;
        }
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
        // Pending work in the included bar counts as pending here.
        if (memberPageBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false, so the caller knows the variable is not part of
        // this layout.
        if (BR.vm == variableId) {
            setVm((com.galmebex.tools.snslogin.viewmodel.MemberListFgViewModel) variable);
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
    public void setVm(@Nullable com.galmebex.tools.snslogin.viewmodel.MemberListFgViewModel Vm) {
        // Only stored; executeBindings never reads the view model, so no rebind is requested.
        this.mVm = Vm;
    }
    @Override
    public void setPresenter(@Nullable com.galmebex.tools.snslogin.viewmodel.ClickPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x4 requests a pass, but the click callbacks read mPresenter at click time
            // anyway.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMemberPageBar((com.galmebex.tools.snslogin.databinding.MemberPageBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMemberPageBar(com.galmebex.tools.snslogin.databinding.MemberPageBarBinding MemberPageBar, int fieldId) {
        // Only BR._all from the bar marks this binding dirty, by setting bit 0x1.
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
        memberPageBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps changes made during the pass for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on passes that follow invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {
            this.memberListFbBtn.setOnClickListener(mCallback3);
            this.memberListGoogleBtn.setOnClickListener(mCallback4);
            this.memberListLineBtn.setOnClickListener(mCallback5);
            this.memberListUdnBtn.setOnClickListener(mCallback2);
        }
        executeBindingsOn(memberPageBar);
    }
    // every click source forwards the click to the presenter
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1:
            case 2:
            case 3:
            case 4: {
                // A local copy keeps the null check and the call on the same object; a null
                // presenter means the click is dropped, and the presenter must tell the four
                // buttons apart by the view it receives.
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
