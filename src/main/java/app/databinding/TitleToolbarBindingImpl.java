/*
 * Builds the toolbar binding from an inflated tree whose root is a MaterialCardView. mapBindings
 * fills three slots by id: tool_bar at slot 1 becomes toolBar, txt_title at slot 2 becomes
 * txtTitle, and the root card stays here. invalidateAll marks the binding dirty, and
 * executeBindings, which binds nothing, clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.ViewIds;

import com.google.android.material.card.MaterialCardView;

public class TitleToolbarBindingImpl extends TitleToolbarBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.tool_bar, 1);
    sViewsWithIds.put(ViewIds.txt_title, 2);
  }

  // views
  @NonNull
  private final MaterialCardView mboundView0;

  /**
   * Every read and write of this flag below happens inside synchronized(this).
   */
  private long mDirtyFlags = -1L;

  public TitleToolbarBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }
  private TitleToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.Toolbar) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
    this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Called last, after the views and root tag are set, so the scheduled pass finds a fully built
    // binding.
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
    // No observable fields are registered, so field changes never request a rebind.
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
