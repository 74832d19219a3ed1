/*
 * Abstract data binding for a layout with one display-name text field, holding that field and the
 * view model it reads; the subclass supplies setViewModel and the binding logic.
 */
package ui.binding;

import app.util.format.BookInfoViewModel;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class DisplayNameBinding extends ViewDataBinding {
  public static final int ZERO;

  @Bindable
  public BookInfoViewModel mViewModel;

  @NonNull
  public final EditText displayNameEditText;

  static {
    ZERO = 0;
  }

  public DisplayNameBinding(Object _bindingComponent, View _root,
      EditText displayNameEditText) {
    // One observable field, the display-name LiveData, may be watched.
    super(_bindingComponent, _root, 1);
    this.displayNameEditText = displayNameEditText;
  }

  public abstract void setViewModel(@Nullable BookInfoViewModel viewModel);
}
