/*
 * Concrete data binding for the upload image field, filling FieldUploadImageBinding's five views
 * from a six-slot map whose slot 0 is a LinearLayoutCompat root. It declares no variables and
 * observes no fields, so its rebind only clears the dirty flag that invalidateAll sets.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

public class UploadImageBinding extends FieldUploadImageBinding {

  private static final SparseIntArray sViewsWithIds;
  private final LinearLayoutCompat mRootView;
  private long mDirtyFlags = -1L;

  public UploadImageBinding(DataBindingComponent bindingComponent, View view) {
    // Six slots: the root at 0 and five ids from the static table at 1 to 5.
    this(bindingComponent, view,
        ViewDataBinding.mapBindings(bindingComponent, view, 6, null, sViewsWithIds));
  }

  private UploadImageBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // Argument order follows the parent fields: frame_upload (slot 2) comes first and
    // txt_title_upload (slot 1) last.
    super(bindingComponent, view, 0
        , (MaterialCardView) bindings[2]
        , (AppCompatImageView) bindings[3]
        , (AppCompatImageView) bindings[4]
        , (AppCompatTextView) bindings[5]
        , (AppCompatTextView) bindings[1]
    );
    // The root is held here, not in the parent. Its tag is cleared before setRootTag marks it with
    // this binding.
    this.mRootView = (LinearLayoutCompat) bindings[0];
    this.mRootView.setTag(null);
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
    // There are no expressions to evaluate. Resetting to 0 makes hasPendingBindings false until
    // the next invalidateAll.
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
    // Never asks for a rebind, since no observables are registered.
    return false;
  }

  static {
    sViewsWithIds = new SparseIntArray();

    sViewsWithIds.put(resources.IdRes.txt_title_upload, 1);
    sViewsWithIds.put(resources.IdRes.frame_upload, 2);
    sViewsWithIds.put(resources.IdRes.iv_icon, 3);
    sViewsWithIds.put(resources.IdRes.iv_image, 4);
    sViewsWithIds.put(resources.IdRes.txt_error, 5);
  }
}
