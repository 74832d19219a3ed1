/*
 * Subclasses supply a layout id and initAct(). onCreate inflates that layout as the content view,
 * makes this activity the binding's lifecycle owner so LiveData in the layout is observed, and
 * then calls initAct, so mBinding is never null there.
 */
package com.galmebex.tools.snslogin.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * An activity whose content is the data-binding layout of getLayoutId; initAct runs once mBinding
 * is set.
 */
public abstract class BaseBindActivity<B extends ViewDataBinding> extends AppCompatActivity {
    protected B mBinding;

    public abstract int getLayoutId();

    public abstract void initAct();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, getLayoutId());
        mBinding.setLifecycleOwner(this);
        initAct();
    }
}
