/*
 * Builds the tab and pager binding from an inflated tree rooted at a LinearLayoutCompat.
 * mapBindings fills three slots by id: slot 1 becomes tabLayout, slot 2 becomes viewPager, and
 * slot 0 stays here as the root. Nothing is bound from data, so executeBindings only clears the
 * dirty flag that invalidateAll set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.ViewIds;

public class TabPagerBindingImpl extends TabPagerBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.tab_layout, 1);
    sViewsWithIds.put(ViewIds.view_pager, 2);
  }

  // views
  @NonNull
  private final LinearLayoutCompat mboundView0;

  private long mDirtyFlags = -1L;

  public TabPagerBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      // Size 3 covers the root at slot 0 plus tab_layout and view_pager at slots 1 and 2, so
      // adding an id needs a larger size.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }
  private TabPagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (cc.cuichanghao.library.RecyclerTabLayout) bindings[1]
        , (cc.cuichanghao.library.InfiniteViewPager) bindings[2]
        );
    this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings through the library rather than running it now, and
    // hasPendingBindings stays true until it runs.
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
    // Returns false because, with a local field count of 0, there are no observed objects whose
    // changes could mark this binding dirty.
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
