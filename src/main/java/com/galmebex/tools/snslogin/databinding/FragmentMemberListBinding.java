/*
 * Declares the typed binding for the member list layout: public final fields for its views,
 * including the binding of the included member page bar, plus the view model and presenter that
 * the layout binds. Instances come from the static inflate and bind methods, which go through
 * ViewDataBinding with R.layout.fragment_member_list. The concrete subclass implements setVm and
 * setPresenter, and the non-deprecated overloads supply the default binding component.
 */
package com.galmebex.tools.snslogin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.viewmodel.ClickPresenter;
import com.galmebex.tools.snslogin.viewmodel.MemberListFgViewModel;

public abstract class FragmentMemberListBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout memberListFbBtn;

  @NonNull
  public final RelativeLayout memberListGoogleBtn;

  @NonNull
  public final RelativeLayout memberListLineBtn;

  @NonNull
  public final LinearLayout memberListNativeLayout;

  @NonNull
  public final RelativeLayout memberListUdnBtn;

  @NonNull
  public final MemberPageBarBinding memberPageBar;

  @NonNull
  public final LinearLayout memberWebviewNativeDividerLayout;

  @NonNull
  public final Button removeBindingBtn;

  @NonNull
  public final Button testBtn;

  @Bindable
  protected MemberListFgViewModel mVm;

  @Bindable
  protected ClickPresenter mPresenter;

  /**
   * Called by the generated implementation with views already located by mapBindings;
   * _localFieldCount is the number of observed child objects, which the implementation passes as 1
   * for the included bar.
   */
  public FragmentMemberListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout memberListFbBtn, RelativeLayout memberListGoogleBtn,
      RelativeLayout memberListLineBtn, LinearLayout memberListNativeLayout,
      RelativeLayout memberListUdnBtn, MemberPageBarBinding memberPageBar,
      LinearLayout memberWebviewNativeDividerLayout, Button removeBindingBtn, Button testBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.memberListFbBtn = memberListFbBtn;
    this.memberListGoogleBtn = memberListGoogleBtn;
    this.memberListLineBtn = memberListLineBtn;
    this.memberListNativeLayout = memberListNativeLayout;
    this.memberListUdnBtn = memberListUdnBtn;
    this.memberPageBar = memberPageBar;
    this.memberWebviewNativeDividerLayout = memberWebviewNativeDividerLayout;
    this.removeBindingBtn = removeBindingBtn;
    this.testBtn = testBtn;
  }

  /**
   * The subclass decides whether setting this value schedules a rebind.
   */
  public abstract void setVm(@Nullable MemberListFgViewModel vm);

  @Nullable
  public MemberListFgViewModel getVm() {
    return mVm;
  }

  public abstract void setPresenter(@Nullable ClickPresenter presenter);

  @Nullable
  public ClickPresenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static FragmentMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component; when attachToRoot is
    // true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_member_list and creates the binding for the resulting
    // view.
    return ViewDataBinding.<FragmentMemberListBinding>inflateInternal(inflater, R.layout.fragment_member_list, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMemberListBinding>inflateInternal(inflater, R.layout.fragment_member_list, null, false, component);
  }

  public static FragmentMemberListBinding bind(@NonNull View view) {
    // Binds a view that was inflated earlier, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMemberListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to come from the fragment_member_list layout.
    return (FragmentMemberListBinding)bind(component, view, R.layout.fragment_member_list);
  }
}
