/*
 * Builds the binding from an inflated tree whose root is a RelativeLayout. mapBindings fills a
 * three-slot array, and the constructor passes slots 2 and 1 to the base fields and keeps slot 0
 * as the root. A dirty flag records whether executeBindings has run since the last invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.RelativeLayout;

import app.resources2.ViewIds;

public class RecentFilesBindingImpl extends RecentFilesBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // rv_recent_files goes to slot 1 and becomes recentFilesList. ll_empty_state goes to slot 2
    // and becomes emptyStateLayout, which is the first base argument.
    sViewsWithIds.put(ViewIds.rv_recent_files, 1);
    sViewsWithIds.put(ViewIds.ll_empty_state, 2);
  }

  // views
  @NonNull
  private final RelativeLayout mboundView0;

  private long mDirtyFlags = -1L;

  public RecentFilesBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }
  private RecentFilesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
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
        // Nonzero from construction until the first executeBindings, because the field starts at
        // -1 and invalidateAll only sets it to 0x1.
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
