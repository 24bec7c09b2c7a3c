/*
 * Concrete binding for a layout that is a single RelativeLayout root. With no id table,
 * mapBindings fills one slot, which becomes the inherited public root field. The other methods
 * keep only a dirty flag, set by invalidateAll during construction and cleared by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class RelativeLayoutBinding extends RelativeLayoutBaseBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  // state
  private long mDirtyFlags = -1L;

  public RelativeLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
  }

  private RelativeLayoutBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[0]
        );
    // Here this.root is the inherited field set by the super call, not the View parameter of the
    // same name.
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * True from construction until executeBindings runs, because the flags start at -1L and
   * invalidateAll then sets them to 1.
   */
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
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags under the lock is the whole bind step, since no views are updated.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
