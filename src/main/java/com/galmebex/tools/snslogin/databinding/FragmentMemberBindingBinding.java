/*
 * Declares the typed handle for R.layout.fragment_member_binding, a form of edit fields, check
 * boxes, radio buttons, layout groups and a submit TextView, plus an included page bar and two
 * bindable variables. The constructor stores each view once. The inflate and bind factories build
 * the concrete subclass through ViewDataBinding, passing DataBindingUtil.getDefaultComponent()
 * when no component is given. The abstract setVm and setPresenter leave it to the subclass to
 * decide which changes reach the views.
 */
package com.galmebex.tools.snslogin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.viewmodel.ClickPresenter;
import com.galmebex.tools.snslogin.viewmodel.MemberBindingViewModel;

public abstract class FragmentMemberBindingBinding extends ViewDataBinding {
  /**
   * Four EditText fields are held here: the check password, email, password and phone inputs. This
   * class reads none of their text.
   */
  @NonNull
  public final EditText memberBindingCheckPasswordEdit;

  @NonNull
  public final LinearLayout memberBindingCheckUdnRadiobtnLayout;

  /**
   * The agree and subscribe check boxes are separate fields; this class keeps no checked state of
   * its own, so callers read isChecked() on each view.
   */
  @NonNull
  public final CheckBox memberBindingCheckboxAgree;

  @NonNull
  public final TextView memberBindingCheckboxAgreeText;

  @NonNull
  public final CheckBox memberBindingCheckboxSubscribe;

  @NonNull
  public final TextView memberBindingEditTitle;

  @NonNull
  public final EditText memberBindingEmailEdit;

  @NonNull
  public final LinearLayout memberBindingEmailPasswordFrame;

  @NonNull
  public final TextView memberBindingFbAccount;

  @NonNull
  public final LinearLayout memberBindingFbAccountLayout;

  @NonNull
  public final TextView memberBindingFbAccountTitle;

  @NonNull
  public final TextView memberBindingForgotEmail;

  @NonNull
  public final TextView memberBindingForgotPassword;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View memberBindingForgotTemp;

  /**
   * The two RadioButtons are stored separately and this class tracks no selection, so callers
   * query each button.
   */
  @NonNull
  public final RadioButton memberBindingIsUdnRadiobtn;

  @NonNull
  public final LinearLayout memberBindingIsUdnRadiobtnLayout;

  @NonNull
  public final LinearLayout memberBindingLayout;

  @NonNull
  public final RadioButton memberBindingNotUdnRadiobtn;

  @NonNull
  public final LinearLayout memberBindingNotUdnRadiobtnLayout;

  @NonNull
  public final LinearLayout memberBindingNotUdnSelectFrame;

  @NonNull
  public final EditText memberBindingPasswordEdit;

  @NonNull
  public final EditText memberBindingPhoneEdit;

  @NonNull
  public final TextView memberBindingSubmit;

  @NonNull
  public final TextView memberBindingUdnCheckTitle;

  @NonNull
  public final RelativeLayout memberBindingUnderSelectFrame;

  /**
   * Both variables stay null until the subclass setters store them; the getters return the stored
   * value unchanged.
   */
  @Bindable
  protected MemberBindingViewModel mVm;

  @Bindable
  protected ClickPresenter mPresenter;

  /**
   * The included bar is kept as its own binding, the same MemberPageBarBinding type that
   * fragment_member_binded uses, so the same code can handle both bars.
   */
  @NonNull
  public final MemberPageBarBinding memberPageBar;

  /**
   * Arguments follow the fields in alphabetical order, with memberPageBar last. The subclass must
   * pass its bindings slots in exactly this order, because many arguments share a type and a swap
   * would still compile.
   */
  public FragmentMemberBindingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText memberBindingCheckPasswordEdit, LinearLayout memberBindingCheckUdnRadiobtnLayout,
      CheckBox memberBindingCheckboxAgree, TextView memberBindingCheckboxAgreeText,
      CheckBox memberBindingCheckboxSubscribe, TextView memberBindingEditTitle,
      EditText memberBindingEmailEdit, LinearLayout memberBindingEmailPasswordFrame,
      TextView memberBindingFbAccount, LinearLayout memberBindingFbAccountLayout,
      TextView memberBindingFbAccountTitle, TextView memberBindingForgotEmail,
      TextView memberBindingForgotPassword, View memberBindingForgotTemp,
      RadioButton memberBindingIsUdnRadiobtn, LinearLayout memberBindingIsUdnRadiobtnLayout,
      LinearLayout memberBindingLayout, RadioButton memberBindingNotUdnRadiobtn,
      LinearLayout memberBindingNotUdnRadiobtnLayout, LinearLayout memberBindingNotUdnSelectFrame,
      EditText memberBindingPasswordEdit, EditText memberBindingPhoneEdit,
      TextView memberBindingSubmit, TextView memberBindingUdnCheckTitle,
      RelativeLayout memberBindingUnderSelectFrame, MemberPageBarBinding memberPageBar) {
    // _localFieldCount tells ViewDataBinding how many observed fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.memberBindingCheckPasswordEdit = memberBindingCheckPasswordEdit;
    this.memberBindingCheckUdnRadiobtnLayout = memberBindingCheckUdnRadiobtnLayout;
    this.memberBindingCheckboxAgree = memberBindingCheckboxAgree;
    this.memberBindingCheckboxAgreeText = memberBindingCheckboxAgreeText;
    this.memberBindingCheckboxSubscribe = memberBindingCheckboxSubscribe;
    this.memberBindingEditTitle = memberBindingEditTitle;
    this.memberBindingEmailEdit = memberBindingEmailEdit;
    this.memberBindingEmailPasswordFrame = memberBindingEmailPasswordFrame;
    this.memberBindingFbAccount = memberBindingFbAccount;
    this.memberBindingFbAccountLayout = memberBindingFbAccountLayout;
    this.memberBindingFbAccountTitle = memberBindingFbAccountTitle;
    this.memberBindingForgotEmail = memberBindingForgotEmail;
    this.memberBindingForgotPassword = memberBindingForgotPassword;
    this.memberBindingForgotTemp = memberBindingForgotTemp;
    this.memberBindingIsUdnRadiobtn = memberBindingIsUdnRadiobtn;
    this.memberBindingIsUdnRadiobtnLayout = memberBindingIsUdnRadiobtnLayout;
    this.memberBindingLayout = memberBindingLayout;
    this.memberBindingNotUdnRadiobtn = memberBindingNotUdnRadiobtn;
    this.memberBindingNotUdnRadiobtnLayout = memberBindingNotUdnRadiobtnLayout;
    this.memberBindingNotUdnSelectFrame = memberBindingNotUdnSelectFrame;
    this.memberBindingPasswordEdit = memberBindingPasswordEdit;
    this.memberBindingPhoneEdit = memberBindingPhoneEdit;
    this.memberBindingSubmit = memberBindingSubmit;
    this.memberBindingUdnCheckTitle = memberBindingUdnCheckTitle;
    this.memberBindingUnderSelectFrame = memberBindingUnderSelectFrame;
    this.memberPageBar = memberPageBar;
  }

  /**
   * Abstract, so the subclass chooses whether setting the model marks views dirty.
   */
  public abstract void setVm(@Nullable MemberBindingViewModel vm);

  @Nullable
  public MemberBindingViewModel getVm() {
    return mVm;
  }

  /**
   * Likewise abstract; the subclass decides how a new presenter reaches the click handlers.
   */
  public abstract void setPresenter(@Nullable ClickPresenter presenter);

  @Nullable
  public ClickPresenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static FragmentMemberBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMemberBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_member_binding and returns its binding; with attachToRoot false, root only
    // lends layout parameters.
    return ViewDataBinding.<FragmentMemberBindingBinding>inflateInternal(inflater, R.layout.fragment_member_binding, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMemberBindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMemberBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the root view is returned detached and without parent
    // layout parameters.
    return ViewDataBinding.<FragmentMemberBindingBinding>inflateInternal(inflater, R.layout.fragment_member_binding, null, false, component);
  }

  public static FragmentMemberBindingBinding bind(@NonNull View view) {
    // Binds to a view already inflated from fragment_member_binding, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMemberBindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_member_binding.
    return (FragmentMemberBindingBinding)bind(component, view, R.layout.fragment_member_binding);
  }
}
