/*
 * Concrete binding for a layout with a ConstraintLayout root and one WebView, which it maps by ID
 * and passes to CustomWebViewBinding. No values are bound, so the dirty flag only tells
 * hasPendingBindings whether a pass is still due, and executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class WebViewBinding extends CustomWebViewBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 1 holds the WebView; slot 0 is the root container, so the array has 2 entries.
    sViewsWithIds.put(app.R.id.webView, 1);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  @NonNull
  private final ConstraintLayout container;

  public WebViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root,
        2, null, sViewsWithIds));
  }
  private WebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (WebView) bindings[1]
        );
    this.container = (ConstraintLayout) bindings[0];
    // Clears the root's layout tag after mapping; setRootTag then attaches this binding to the
    // root view.
    this.container.setTag(null);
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
