/*
 * Abstract data-binding base for the language_selection_dialog_fragment layout. It exposes a
 * container, a title, a RecyclerView, a cancel text and a divider view. Both inflate methods reach
 * the concrete generated subclass through inflateInternal, and the three-argument form always
 * passes a null component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import resources.LayoutRes;

public abstract class LanguageSelectionDialogBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  /**
   * The parameter order (title, container, recycler, cancel, divider) differs from the field
   * declaration order. Two parameters share the type TextView, so a subclass that swaps them still
   * compiles but binds the wrong view.
   */
  protected LanguageSelectionDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleText, ConstraintLayout container, RecyclerView recyclerView,
      TextView cancelText, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.container = container;
    this.recyclerView = recyclerView;
    this.cancelText = cancelText;
    this.divider = divider;
  }

  @NonNull
  public static LanguageSelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // the default component is looked up but not passed on
    DataBindingUtil.getDefaultComponent();
    return LanguageSelectionDialogBinding.inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static LanguageSelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through the data binding runtime and casts the result to
    // this type. root and attachToRoot behave as in LayoutInflater.inflate.
    return inflateInternal(inflater, LayoutRes.language_selection_dialog_fragment, root, attachToRoot, component);
  }
}
