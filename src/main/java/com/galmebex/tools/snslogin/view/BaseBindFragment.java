/*
 * Subclasses supply a layout id and onBindView(). onCreateView inflates the layout without
 * attaching it to the container, since the fragment manager adds the returned view itself.
 */
package com.galmebex.tools.snslogin.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

/**
 * A fragment whose view is the data-binding layout of getLayoutId; onBindView runs once mBinding
 * is set.
 */
public abstract class BaseBindFragment<B extends ViewDataBinding> extends Fragment {
    protected B mBinding;

    public abstract int getLayoutId();

    public abstract void onBindView(View v, ViewGroup container, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        // The view's lifecycle owner is used rather than the fragment's, so the binding stops
        // observing when the view is destroyed, even while the fragment lives on in the back
        // stack.
        mBinding.setLifecycleOwner(getViewLifecycleOwner());
        View root = mBinding.getRoot();
        onBindView(root, container, savedInstanceState);
        return root;
    }
}
