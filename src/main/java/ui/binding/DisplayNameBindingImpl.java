/*
 * Binding that copies the view model's display-name LiveData into the single text field.
 * mDirtyFlags bits are 0x1 value changed, 0x2 model replaced and 0x4 full invalidate, and all
 * tests use the mask 0x7, so any bit causes the same reread and write.
 */
package ui.binding;

import app.util.format.BookInfoViewModel;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;

import com.galmebex.tools.snslogin.R;

public final class DisplayNameBindingImpl extends DisplayNameBinding {

  /**
   * Only the guide view is found by id, in slot 2; slot 0 is the root layout and slot 1 the text
   * field, hence 3 slots.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.displayNameGuide, 2);
  }

  public long mDirtyFlags = -1L;

  public DisplayNameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private DisplayNameBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, (EditText) bindings[1]
            );
    ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
    this.displayNameEditText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 falls inside the 0x7 mask, so the first pass fills the field.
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
    // Id 2 is the view model, matching notifyPropertyChanged below; other ids return false.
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
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelDisplayName((MutableLiveData<String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelDisplayName(MutableLiveData<String> ViewModelDisplayName, int fieldId) {
    // fieldId 0 means the LiveData value changed, so bit 0x1 is set and true returned to schedule
    // a rebind.
    if (fieldId == 0) {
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
    // Taken and reset under the lock so changes made during this pass start another.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelDisplayNameGetValue = null;
    BookInfoViewModel viewModel = mViewModel;
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDisplayName = null;

    if ((dirtyFlags & 0x7L) != 0) {



      // Repeats the outer test because only one bound value exists.
      if ((dirtyFlags & 0x7L) != 0) {

        if (viewModel != null) {
          // read viewModel.displayName
          viewModelDisplayName = viewModel.displayName;
        }
        // Observes the current model's display name in slot 0, or unregisters slot 0 when the
        // model or its LiveData is null.
        updateLiveDataRegistration(0, viewModelDisplayName);


        if (viewModelDisplayName != null) {
          // read viewModel.displayName.getValue()
          viewModelDisplayNameGetValue = viewModelDisplayName.getValue();
        }
      }
    }
    if ((dirtyFlags & 0x7L) != 0) {

      // With no model or no value the text is set to null.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.displayNameEditText, viewModelDisplayNameGetValue);
    }
  }
}
