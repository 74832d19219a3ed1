/*
 * Declares the typed handle for R.layout.activity_member_list: three FrameLayout views and a
 * bindable view model, with static factories that either inflate the layout or attach to an
 * already inflated view. Every factory ends in ViewDataBinding.inflateInternal or bind, which
 * build the concrete subclass. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.galmebex.tools.snslogin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.viewmodel.MemberListActViewModel;

public abstract class ActivityMemberListBinding extends ViewDataBinding {
  /**
   * Each FrameLayout is fixed at construction from the mapped layout views and is annotated
   * non-null, so callers can use it without a null check.
   */
  @NonNull
  public final FrameLayout fbCheckFragment;

  @NonNull
  public final FrameLayout fbFragment;

  @NonNull
  public final FrameLayout memberListFragment;

  /**
   * Written only by the subclass's setVm; getVm returns whatever was last stored, and null before
   * any set.
   */
  @Bindable
  protected MemberListActViewModel mVm;

  public ActivityMemberListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fbCheckFragment, FrameLayout fbFragment, FrameLayout memberListFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fbCheckFragment = fbCheckFragment;
    this.fbFragment = fbFragment;
    this.memberListFragment = memberListFragment;
  }

  public abstract void setVm(@Nullable MemberListActViewModel vm);

  @Nullable
  public MemberListActViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the returned root is not added to root, which then only supplies
    // layout parameters, as with LayoutInflater.
    return ViewDataBinding.<ActivityMemberListBinding>inflateInternal(inflater, R.layout.activity_member_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no parent layout parameters and stays
    // detached.
    return ViewDataBinding.<ActivityMemberListBinding>inflateInternal(inflater, R.layout.activity_member_list, null, false, component);
  }

  public static ActivityMemberListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMemberListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_member_list, because the result is cast to
    // this type.
    return (ActivityMemberListBinding)bind(component, view, R.layout.activity_member_list);
  }
}
