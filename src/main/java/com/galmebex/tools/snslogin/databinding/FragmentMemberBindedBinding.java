/*
 * Declares the typed handle for R.layout.fragment_member_binded: six TextViews, a nested
 * MemberPageBarBinding for an included bar, and two bindable variables, a view model and a
 * ClickPresenter. Static inflate and bind factories build the concrete subclass through
 * ViewDataBinding, using the default component when none is passed. The subclass implements the
 * abstract setters and decides which changes trigger a rebind.
 */
package com.galmebex.tools.snslogin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.viewmodel.ClickPresenter;
import com.galmebex.tools.snslogin.viewmodel.MemberBindedViewModel;

public abstract class FragmentMemberBindedBinding extends ViewDataBinding {
  /**
   * The TextViews are assigned once from mapped layout views and never change, so callers may read
   * them without null checks.
   */
  @NonNull
  public final TextView memberBindedCheckEmail;

  @NonNull
  public final TextView memberBindedRelogin;

  @NonNull
  public final TextView memberBindedReloginHint;

  @NonNull
  public final TextView memberBindedResend;

  @NonNull
  public final TextView memberBindedResendHint;

  @NonNull
  public final TextView memberBindedThank;

  /**
   * Both variables are written only through the subclass setters and read back by the getters;
   * each is null until set.
   */
  @Bindable
  protected MemberBindedViewModel mVm;

  @Bindable
  protected ClickPresenter mPresenter;

  /**
   * The included bar is exposed as its own binding object rather than as a view, so its views and
   * variables are reached through it.
   */
  @NonNull
  public final MemberPageBarBinding memberPageBar;

  /**
   * Parameter order must match the order in which the subclass reads slots from its bindings
   * array. Swapping two TextView arguments would still compile and silently mislabel views.
   */
  public FragmentMemberBindedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView memberBindedCheckEmail, TextView memberBindedRelogin, TextView memberBindedReloginHint,
      TextView memberBindedResend, TextView memberBindedResendHint, TextView memberBindedThank,
      MemberPageBarBinding memberPageBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.memberBindedCheckEmail = memberBindedCheckEmail;
    this.memberBindedRelogin = memberBindedRelogin;
    this.memberBindedReloginHint = memberBindedReloginHint;
    this.memberBindedResend = memberBindedResend;
    this.memberBindedResendHint = memberBindedResendHint;
    this.memberBindedThank = memberBindedThank;
    this.memberPageBar = memberPageBar;
  }

  public abstract void setVm(@Nullable MemberBindedViewModel vm);

  @Nullable
  public MemberBindedViewModel getVm() {
    return mVm;
  }

  public abstract void setPresenter(@Nullable ClickPresenter presenter);

  @Nullable
  public ClickPresenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static FragmentMemberBindedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMemberBindedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false lends only layout parameters.
    return ViewDataBinding.<FragmentMemberBindedBinding>inflateInternal(inflater, R.layout.fragment_member_binded, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMemberBindedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMemberBindedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMemberBindedBinding>inflateInternal(inflater, R.layout.fragment_member_binded, null, false, component);
  }

  public static FragmentMemberBindedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMemberBindedBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an inflated fragment_member_binded.
    return (FragmentMemberBindedBinding)bind(component, view, R.layout.fragment_member_binded);
  }
}
