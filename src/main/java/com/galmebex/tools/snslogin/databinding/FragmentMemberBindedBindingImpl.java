/*
 * Concrete binding for fragment_member_binded that wires the relogin and resend TextViews to the
 * ClickPresenter and keeps the included page bar in step. Setters and the page-bar observer set
 * bits in mDirtyFlags and request a rebind. executeBindings swaps the flags out under the lock,
 * attaches both click listeners only when bit 0x8 is set, then runs the bar's bindings. The
 * listener objects read mPresenter at click time, so a new presenter needs no re-wiring.
 */
package com.galmebex.tools.snslogin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.tools.snslogin.BR;
import com.galmebex.tools.snslogin.R;

public class FragmentMemberBindedBindingImpl extends FragmentMemberBindedBinding implements com.galmebex.tools.snslogin.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the eight binding slots; it declares that the root in slot 0 contains the
        // member_page_bar include, whose binding lands in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"member_page_bar"},
            new int[] {3},
            new int[] {R.layout.member_page_bar});
        // Only slots 4 to 7 are found by id. Slots 1 and 2, resend and relogin, are located
        // through their layout tags, which the constructor then clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.member_binded_thank, 4);
        sViewsWithIds.put(R.id.member_binded_check_email, 5);
        sViewsWithIds.put(R.id.member_binded_resend_hint, 6);
        sViewsWithIds.put(R.id.member_binded_relogin_hint, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public FragmentMemberBindedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentMemberBindedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one local field, the page bar, watched as field 0 in onFieldChange. Slots map
        // as check email 5, relogin 2, relogin hint 7, resend 1, resend hint 6, thank 4 and bar 3.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (com.galmebex.tools.snslogin.databinding.MemberPageBarBinding) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.memberBindedRelogin.setTag(null);
        this.memberBindedResend.setTag(null);
        // Links the child so that its rebind requests route through this binding.
        setContainedBinding(this.memberPageBar);
        setRootTag(root);
        // listeners
        mCallback12 = new com.galmebex.tools.snslogin.generated.callback.OnClickListener(this, 2);
        mCallback11 = new com.galmebex.tools.snslogin.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit; 0x1 (page bar changed) and 0x4 (presenter set) are
                // ORed in elsewhere.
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
        // Pending work in the included bar counts too, even when this binding is clean.
        if (memberPageBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.galmebex.tools.snslogin.viewmodel.MemberBindedViewModel) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((com.galmebex.tools.snslogin.viewmodel.ClickPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.galmebex.tools.snslogin.viewmodel.MemberBindedViewModel Vm) {
        this.mVm = Vm;
    }

    public void setPresenter(@Nullable com.galmebex.tools.snslogin.viewmodel.ClickPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Sets 0x4, yet executeBindings acts only on 0x8, so a presenter change rewires
            // nothing; the listeners pick up the new presenter on the next click.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Propagates the owner to the included bar so it follows the same lifecycle.
        memberPageBar.setLifecycleOwner(lifecycleOwner);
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
        // Only a whole-object change (BR._all) marks the bar dirty; other field ids return false
        // and trigger no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving mid-pass sets fresh bits for
            // the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.memberBindedRelogin.setOnClickListener(mCallback12);
            this.memberBindedResend.setOnClickListener(mCallback11);
        }
        // Runs after this binding's own work on every pass, whatever the flags.
        executeBindingsOn(memberPageBar);
    }

    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch (sourceId) {
            case 2: {
                // localize variables for thread safety
                com.galmebex.tools.snslogin.viewmodel.ClickPresenter presenter = mPresenter;
                boolean presenterJavaLangObjectNull = false;
                presenterJavaLangObjectNull = (presenter) != (null);
                // A null presenter, as before setPresenter is called, makes the click do nothing.
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                com.galmebex.tools.snslogin.viewmodel.ClickPresenter presenter = mPresenter;
                boolean presenterJavaLangObjectNull = false;
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    // Both source ids call the same onClick, so the presenter must tell the two
                    // views apart by the view argument.
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
