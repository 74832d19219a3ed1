/*
 * Binds a member-page bar layout (a root RelativeLayout, a close ImageView and a title TextView)
 * to a view model and a click presenter. Setters store their variable, set a bit in mDirtyFlags
 * and request a rebind. executeBindings later takes and clears those bits under the lock, reads
 * the view model's table flag and title-right-of id, and passes them to
 * MemberPageBarViewModel.initBarTitle. The close button gets one listener that forwards to
 * _internalCallbackOnClick, which reads the presenter at click time, so a new presenter needs no
 * rebind.
 */
package com.galmebex.tools.snslogin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.tools.snslogin.BR;

public class MemberPageBarBindingImpl extends MemberPageBarBinding implements com.galmebex.tools.snslogin.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public MemberPageBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 3 views by binding index (0 root layout, 1 close button, 2
        // title), and the private constructor casts them in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MemberPageBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mDirtyFlags = -1;
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.memberPageBarCloseBtn.setTag(null);
        this.memberPageBarTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.galmebex.tools.snslogin.generated.callback.OnClickListener(this, 1);
        // mDirtyFlags was just set to -1, and invalidateAll narrows it to 0x4, so the first
        // executeBindings both attaches the listener and runs the view-model block.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means a full rebind, 0x1 marks a vm change and 0x2 a presenter change
                // (see the setters).
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.galmebex.tools.snslogin.viewmodel.MemberPageBarViewModel) variable);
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
    public void setVm(@Nullable com.galmebex.tools.snslogin.viewmodel.MemberPageBarViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable com.galmebex.tools.snslogin.viewmodel.ClickPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x2 is set, but executeBindings tests no mask that contains it, so a new
            // presenter changes no view; the click callback reads mPresenter directly.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking the snapshot and clearing it under the lock means a setter that runs during
        // binding sets fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        int vmTitleRightOfRid = 0;
        com.galmebex.tools.snslogin.viewmodel.MemberPageBarViewModel vm = mVm;
        boolean vmTable = false;

        // The 0x5 mask matches a vm change (0x1) or a full rebind (0x4). With a null vm the
        // defaults are passed on: clearing vm sets 0x1, and initBarTitle gets (title, 0, false).
        if ((dirtyFlags & 0x5L) != 0) {
                if (vm != null) {
                    // read vm.table
                    vmTable = vm.isTable();
                    // read vm.titleRightOfRid
                    vmTitleRightOfRid = vm.getTitleRightOfRid();
                }
        }
        // This runs only on a full rebind, because the listener object never changes, so it is
        // attached once and not on each vm change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.memberPageBarCloseBtn.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            com.galmebex.tools.snslogin.viewmodel.MemberPageBarViewModel.initBarTitle(this.memberPageBarTitle, vmTitleRightOfRid, vmTable);
        }
    }
    // --- fields ---
    private long mDirtyFlags = 0xffffffffffffffffL;

    // --- listeners ---
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        com.galmebex.tools.snslogin.viewmodel.ClickPresenter presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // sourceId is not checked because 1 is the only callback id, and a click with no presenter
        // set does nothing.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {


            presenter.onClick(callbackArg_0);
        }
    }
}
