/*
 * Concrete binding for the titled field-input layout: it maps the title, card, edit text and error
 * views by ID and passes them to FieldInputBillingDetailsBinding's constructor, keeping the root
 * container itself. With no variables or expressions, the dirty flag only records whether a bind
 * pass is pending, and executeBindings just clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

public class TitledFieldInputBinding extends FieldInputBillingDetailsBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot numbers decide where mapBindings stores each view; the super call reads slots 2, 3, 4
    // and 1 to match its card, input, error, title order, so changing a number here needs the same
    // change there.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(app.R.id.txt_title, 1);
    sViewsWithIds.put(app.R.id.card_main, 2);
    sViewsWithIds.put(app.R.id.edt, 3);
    sViewsWithIds.put(app.R.id.txt_error, 4);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  @NonNull
  private final LinearLayoutCompat container;

  public TitledFieldInputBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root,
        5, null, sViewsWithIds));
  }
  private TitledFieldInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (MaterialCardView) bindings[2]
        , (TextInputEditText) bindings[3]
        , (AppCompatTextView) bindings[4]
        , (AppCompatTextView) bindings[1]
        );
    this.container = (LinearLayoutCompat) bindings[0];
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets bit 0 only; hasPendingBindings stays true until executeBindings zeroes it.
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

  @Override
  public boolean setVariable(int variableId, Object variable) {
      // The layout declares no variables the app sets this way.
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
