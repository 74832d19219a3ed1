/*
 * Declares the typed binding for the member page bar layout, which holds a close button image and
 * a title text. The member list and member binding layouts include it as a field and forward
 * invalidation, the lifecycle owner and pending-binding checks to it. It carries its own view
 * model and presenter, set through abstract setters that a concrete subclass implements. Instances
 * are created with the static inflate and bind methods using R.layout.member_page_bar.
 */
package com.galmebex.tools.snslogin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.viewmodel.ClickPresenter;
import com.galmebex.tools.snslogin.viewmodel.MemberPageBarViewModel;

public abstract class MemberPageBarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView memberPageBarCloseBtn;

  @NonNull
  public final TextView memberPageBarTitle;

  @Bindable
  protected MemberPageBarViewModel mVm;

  @Bindable
  protected ClickPresenter mPresenter;

  public MemberPageBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView memberPageBarCloseBtn, TextView memberPageBarTitle) {
    // Stores the views that the subclass located, after the superclass records the local field
    // count.
    super(_bindingComponent, _root, _localFieldCount);
    this.memberPageBarCloseBtn = memberPageBarCloseBtn;
    this.memberPageBarTitle = memberPageBarTitle;
  }

  public abstract void setVm(@Nullable MemberPageBarViewModel vm);

  @Nullable
  public MemberPageBarViewModel getVm() {
    return mVm;
  }

  public abstract void setPresenter(@Nullable ClickPresenter presenter);

  @Nullable
  public ClickPresenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static MemberPageBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component; when attachToRoot is true, the bar is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MemberPageBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MemberPageBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates member_page_bar and creates the binding for it.
    return ViewDataBinding.<MemberPageBarBinding>inflateInternal(inflater, R.layout.member_page_bar, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static MemberPageBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MemberPageBarBinding>inflateInternal(inflater, R.layout.member_page_bar, null, false, component);
  }

  public static MemberPageBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MemberPageBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to come from the member_page_bar layout.
    return (MemberPageBarBinding)bind(component, view, R.layout.member_page_bar);
  }
}
