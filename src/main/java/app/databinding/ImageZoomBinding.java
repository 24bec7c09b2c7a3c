/*
 * Binds the zoomed-image layout. mapBindings fills two slots: the LinearLayout root at 0 and the
 * iv_image view at 1, which is passed to ZoomImageBinding as a ZoomImageView. The other methods
 * only keep a dirty flag, which the constructor sets through invalidateAll and executeBindings
 * clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.resources2.ViewIds;

public class ImageZoomBinding extends ZoomImageBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The slot must stay below the 2 passed to mapBindings. The view with this id must be a
    // ZoomImageView, or the cast in the private constructor fails.
    sViewsWithIds.put(ViewIds.iv_image, 1);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  // state
  private long mDirtyFlags = -1L;

  public ImageZoomBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private ImageZoomBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.community.activities.ZoomImageView) bindings[1]
        );
    // The root is kept as a private field. Its tag is cleared before setRootTag attaches this
    // binding to the root view.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Called only after every field is set, because it requests a rebind.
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
