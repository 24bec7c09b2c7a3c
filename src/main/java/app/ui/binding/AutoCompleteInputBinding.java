/*
 * Concrete data binding that extends ListPickerFieldBinding for a layout rooted in a
 * LinearLayoutCompat. mapBindings fills a five-slot array, and the private constructor hands four
 * of those slots to the base class: a card, a text input layout, an auto-complete field and an
 * error text. The layout declares no variables, so the rebind cycle only sets one dirty flag and
 * clears it again.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;

import resources.IdRes;

public class AutoCompleteInputBinding extends ListPickerFieldBinding {

  /**
   * Maps view IDs to slots 1 to 4; slot 0 is the root, so mapBindings is given a size of 5.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(IdRes.card_main, 1);
    sViewsWithIds.put(IdRes.textInputLayout, 2);
    sViewsWithIds.put(IdRes.actv, 3);
    sViewsWithIds.put(IdRes.txt_error, 4);
  }

  @NonNull
  private final LinearLayoutCompat mboundView0;
  /**
   * -1L marks the binding dirty from the start, until executeBindings resets it to 0.
   */
  private long mDirtyFlags = -1L;

  public AutoCompleteInputBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private AutoCompleteInputBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The base constructor takes the auto-complete view from slot 3 first, then the card from slot
    // 1, the input layout from slot 2 and the error text from slot 4.
    super(bindingComponent, root, 0
        , (AppCompatAutoCompleteTextView) bindings[3]
        , (MaterialCardView) bindings[1]
        , (TextInputLayout) bindings[2]
        , (AppCompatTextView) bindings[4]
        );
    this.mboundView0 = (LinearLayoutCompat) bindings[0];
    // The root's tag is cleared before setRootTag stores this binding on it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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

  /**
   * Returning false tells the caller that no variable with the given ID was accepted, whatever
   * variableId is.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // this layout declares no variables
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
