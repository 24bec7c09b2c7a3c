/*
 * Concrete binding for a layout with a single RelativeLayout root and no id-mapped views. Because
 * sViewsWithIds is null, mapBindings returns one slot, which holds the root. The class stores that
 * root privately, attaches itself to the view, and keeps only a dirty flag that construction sets
 * and executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class LoaderItemLayoutBinding extends LoaderItemBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  private final RelativeLayout root;

  // state
  private long mDirtyFlags = -1L;

  public LoaderItemLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
  }

  private LoaderItemLayoutBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0);
    // Inside this constructor the plain name root is the View parameter, while this.root is the
    // field cast from slot 0. setRootTag below therefore receives the parameter.
    this.root = (android.widget.RelativeLayout) bindings[0];
    this.root.setTag(null);
    setRootTag(root);
    // Leaves a pending rebind, because the flags go from -1L to 1 and only executeBindings sets
    // them to zero.
    invalidateAll();
  }

  @Override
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
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
