/*
 * Concrete data binding for the billing details layout. Its only mapped view is a FrameLayout
 * root, which fills BillingDetailsBinding's frameLayout field. The dirty flag is set by
 * invalidateAll and cleared by executeBindings, which binds nothing.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FrameLayoutBinding extends BillingDetailsBinding {

  private static final SparseIntArray sViewsWithIds;

  private long mDirtyFlags = -1L;

  public FrameLayoutBinding(DataBindingComponent bindingComponent, View view) {
    // One slot holds the root. With a null id table, no other views are mapped.
    this(bindingComponent, view,
        ViewDataBinding.mapBindings(bindingComponent, view, 1, null, sViewsWithIds));
  }

  private FrameLayoutBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    super(bindingComponent, view, 0
        , (FrameLayout) bindings[0]
    );
    // frameLayout is the root itself, so its tag is cleared here before setRootTag marks it with
    // this binding.
    this.frameLayout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags == 0L) {
        return false;
      } else {
        return true;
      }
    }
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }

  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
      // The layout declares no variables the app sets this way.
      return false;
  }



  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, this never asks for a rebind.
    return false;
  }

  static {
    // Null because the layout has no id'd child views to map besides the root.
    sViewsWithIds = null;

  }
}
