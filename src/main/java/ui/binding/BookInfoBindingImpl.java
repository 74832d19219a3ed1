/*
 * Binding that keeps the book info form's name field, description field and check box in step with
 * the view model's three LiveData values. Changes are recorded as bits in mDirtyFlags: 0x1
 * description, 0x2 name, 0x4 checked, 0x8 view model replaced, 0x10 full invalidate. Replacing the
 * model or a LiveData change sets a bit and requests a rebind; executeBindings later takes and
 * clears the flags, re-registers observers and copies only the affected values into the views.
 */
package ui.binding;

import app.util.format.BookInfoViewModel;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;

import com.galmebex.tools.snslogin.R;

public final class BookInfoBindingImpl extends BookInfoBinding {

  /**
   * Maps ids of views with no bound expression to their slots in the bindings array; slots 0 to 3
   * hold the root and the three bound views, giving 16 slots.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.nameMaxTextView, 4);
    sViewsWithIds.put(R.id.name_divider, 5);
    sViewsWithIds.put(R.id.descriptionMaxTextView, 6);
    sViewsWithIds.put(R.id.description_detail, 7);
    sViewsWithIds.put(R.id.description_divider, 8);
    sViewsWithIds.put(R.id.category_title, 9);
    sViewsWithIds.put(R.id.categoryLabelTextView, 10);
    sViewsWithIds.put(R.id.category_guide, 11);
    sViewsWithIds.put(R.id.category_divider, 12);
    sViewsWithIds.put(R.id.searchIncludedContainer, 13);
    sViewsWithIds.put(R.id.search_title, 14);
    sViewsWithIds.put(R.id.search_description, 15);
  }

  /**
   * Starts with every bit set until the constructor's invalidateAll sets it to 0x10; every read
   * and write happens under synchronized(this).
   */
  public long mDirtyFlags = -1L;

  public BookInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree and fills the 16-slot array from layout tags and the ids in
    // sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
  }

  private BookInfoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots 12, 8, 2, 5, 1 and 3 match the parent constructor's order: category divider,
    // description divider, name field, name divider, description field, check box.
    super(bindingComponent, root, (View) bindings[12],
                (View) bindings[8],
                (EditText) bindings[2],
                (View) bindings[5],
                (EditText) bindings[1],
                (CheckBox) bindings[3]
            );
    ((ScrollView) bindings[0]).setTag(null);
    // The layout tags used only to locate these views are cleared once the views are captured.
    this.nameEditText.setTag(null);
    this.descriptionEditText.setTag(null);
    this.checkBox.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first executeBindings fills all three views.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 alone suffices because every mask in executeBindings contains it, so all three
        // values are reread.
        mDirtyFlags = 0x10L;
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
    // Id 2 is the view model, the same id passed to notifyPropertyChanged; any other id returns
    // false to show it was not applied.
    if (2 == variableId) {
      setViewModel((BookInfoViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable BookInfoViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x8 is in all three masks, so a new model rebinds every view and moves the LiveData
      // observers to its fields.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateLiveDataRegistration: 0 description, 1 name, 2
    // checked.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelDescription((MutableLiveData<String>) object, fieldId);
      case 1 :
        return onChangeViewModelName((MutableLiveData<String>) object, fieldId);
      case 2 :
        return onChangeViewModelChecked((MutableLiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelDescription(MutableLiveData<String> ViewModelDescription, int fieldId) {
    // fieldId 0 means the LiveData value itself changed; only then is the bit set and true
    // returned, which makes ViewDataBinding schedule a rebind.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelName(MutableLiveData<String> ViewModelName, int fieldId) {
    // Same rule for the name LiveData, using bit 0x2.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelChecked(MutableLiveData<Boolean> ViewModelChecked, int fieldId) {
    // Same rule for the checked LiveData, using bit 0x4.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Flags are copied and reset under the lock, so a change arriving during this pass sets fresh
    // bits and starts another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelDescriptionGetValue = null;
    java.lang.String viewModelNameGetValue = null;
    boolean viewModelCheckedGetValue = false;
    BookInfoViewModel viewModel = mViewModel;
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDescription = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelName = null;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelChecked = null;
    java.lang.Boolean viewModelCheckedGetValueJavaLangBooleanFalse = null;

    // 0x1f is the union of all five bits; with none set nothing is read.
    if ((dirtyFlags & 0x1fL) != 0) {



      // Description mask 0x19 is 0x1 | 0x8 | 0x10. Example: only the name changed gives flags 0x2,
      // and 0x2 & 0x19 is 0, so the description is neither reread nor rewritten.
      if ((dirtyFlags & 0x19L) != 0) {

        if (viewModel != null) {
          // read viewModel.description
          viewModelDescription = viewModel.description;
        }
        // Runs even when the LiveData is null, which unregisters slot 0 and drops any observer
        // left on a previous model's field.
        updateLiveDataRegistration(0, viewModelDescription);


        if (viewModelDescription != null) {
          // read viewModel.description.getValue()
          viewModelDescriptionGetValue = viewModelDescription.getValue();
        }
      }
      // Name mask 0x1a is 0x2 | 0x8 | 0x10.
      if ((dirtyFlags & 0x1aL) != 0) {

        if (viewModel != null) {
          // read viewModel.name
          viewModelName = viewModel.name;
        }
        updateLiveDataRegistration(1, viewModelName);


        if (viewModelName != null) {
          // read viewModel.name.getValue()
          viewModelNameGetValue = viewModelName.getValue();
        }
      }
      // Checked mask 0x1c is 0x4 | 0x8 | 0x10.
      if ((dirtyFlags & 0x1cL) != 0) {

        if (viewModel != null) {
          // read viewModel.checked
          viewModelChecked = viewModel.checked;
        }
        updateLiveDataRegistration(2, viewModelChecked);


        // A null model, null LiveData or null value all unbox to false through safeUnbox, so the
        // box ends unchecked.
        if (viewModelChecked != null) {
          // read viewModel.checked.getValue()
          viewModelCheckedGetValueJavaLangBooleanFalse = viewModelChecked.getValue();
        }


        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.checked.getValue())
        viewModelCheckedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCheckedGetValueJavaLangBooleanFalse);
      }
    }
    // Views are written outside the lock, each under the same mask used to read its value, so a
    // view is touched only when that value was reread; a null value leaves the field empty.
    if ((dirtyFlags & 0x1aL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameEditText, viewModelNameGetValue);
    }
    if ((dirtyFlags & 0x19L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionEditText, viewModelDescriptionGetValue);
    }
    if ((dirtyFlags & 0x1cL) != 0) {

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, viewModelCheckedGetValue);
    }
  }
}
