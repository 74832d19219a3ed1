/*
 * Abstract data binding for the book info form: it holds typed references to the form's three
 * dividers, two text fields and check box, plus the view model that feeds them, while the concrete
 * subclass supplies setViewModel and the binding logic.
 */
package ui.binding;

import app.util.format.BookInfoViewModel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class BookInfoBinding extends ViewDataBinding {
  public static final int ZERO;

  /**
   * Null until setViewModel is called; the subclass then shows empty text and an unchecked box.
   */
  @Bindable
  public BookInfoViewModel mViewModel;

  @NonNull
  public final View categoryDivider;

  @NonNull
  public final View descriptionDivider;

  @NonNull
  public final EditText nameEditText;

  @NonNull
  public final View nameDivider;

  @NonNull
  public final EditText descriptionEditText;

  @NonNull
  public final CheckBox checkBox;

  static {
    ZERO = 0;
  }

  public BookInfoBinding(Object _bindingComponent, View _root, View categoryDivider,
      View descriptionDivider, EditText nameEditText, View nameDivider, EditText descriptionEditText,
      CheckBox checkBox) {
    // The 3 tells ViewDataBinding how many observable fields may be watched, here the view model's
    // three LiveData values.
    super(_bindingComponent, _root, 3);
    this.categoryDivider = categoryDivider;
    this.descriptionDivider = descriptionDivider;
    this.nameEditText = nameEditText;
    this.nameDivider = nameDivider;
    this.descriptionEditText = descriptionEditText;
    this.checkBox = checkBox;
  }

  public abstract void setViewModel(@Nullable BookInfoViewModel viewModel);
}
