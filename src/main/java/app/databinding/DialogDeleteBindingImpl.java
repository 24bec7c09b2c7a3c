/*
 * Builds the dialog binding from an inflated view tree. mapBindings collects the views by id into
 * an array, the constructor hands them to the base fields, and a dirty flag tracks whether
 * executeBindings still has to run. The binding has no variables or observed fields, so rebinding
 * only clears that flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.ViewIds;

public class DialogDeleteBindingImpl extends DialogDeleteBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The numbers pick array slots, and the root takes slot 0. So tvHeading fills titleText from
    // slot 1, tvMsg fills messageText from slot 2, and btn_delete fills deleteButton from slot 3.
    sViewsWithIds.put(ViewIds.tvHeading, 1);
    sViewsWithIds.put(ViewIds.tvMsg, 2);
    sViewsWithIds.put(ViewIds.btn_delete, 3);
  }

  private long mDirtyFlags = -1L;

  public DialogDeleteBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      // The array size 4 must stay one above the largest index in sViewsWithIds, or slot 3 would
      // fall outside it.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }
  private DialogDeleteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.rootLayout.setTag(null);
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
