/*
 * Binds the video player layout. Three ids map to slots 1 to 3, and mapBindings fills a four-slot
 * array with the RelativeLayout root at 0. The private constructor passes slots 3, 2 and 1 to the
 * base as closeCard, progress and videoView. The root is kept privately with its tag cleared, and
 * the binding tracks only a dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.resources2.ViewIds;

public class VideoPlayerBinding extends VideoPlayerBaseBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(ViewIds.videoView, 1);
    sViewsWithIds.put(ViewIds.progress_bar, 2);
    // The view with this id is cast to MaterialCardView in the constructor, so in the layout it
    // must be a MaterialCardView or a subclass of it.
    sViewsWithIds.put(ViewIds.ib_close, 3);
  }

  // views
  @NonNull
  private final RelativeLayout mboundView0;

  // state
  private long mDirtyFlags = -1L;

  public VideoPlayerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private VideoPlayerBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The base expects closeCard, progress and videoView in that order, so the slots are read in
    // reverse: 3, 2, then 1.
    super(bindingComponent, root, 0
        , (com.google.android.material.card.MaterialCardView) bindings[3]
        , (android.widget.ProgressBar) bindings[2]
        , (android.widget.VideoView) bindings[1]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs after every field is set, because it requests a rebind.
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
    // No views are updated. Zeroing the flags makes hasPendingBindings false until the next
    // invalidateAll.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
