/*
 * Binds the web view layout. txt_title, webview and progress map to slots 1, 2 and 3, and
 * mapBindings fills four slots with the LinearLayoutCompat root at 0. The private constructor
 * passes slots 3, 1 and 2 to the base as progress, title and webView. The root stays private with
 * its tag cleared, and the lifecycle methods only set and clear a dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import app.resources2.ViewIds;

public class WebViewBinding extends WebViewBaseBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(ViewIds.txt_title, 1);
    sViewsWithIds.put(ViewIds.webview, 2);
    sViewsWithIds.put(ViewIds.progress, 3);
  }

  // views
  @NonNull
  private final LinearLayoutCompat mboundView0;

  // state
  private long mDirtyFlags = -1L;

  public WebViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private WebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // For example, the view with id webview lands in slot 2 and becomes the base's third
    // parameter, webView, cast to AdvancedWebView. A view of another type there throws
    // ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.ProgressBar) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (im.delight.android.webview.AdvancedWebView) bindings[2]
        );
    this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Called last so that the rebind it requests sees every field already set.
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
    // Setting the flags to zero under the lock is the whole bind step, and hasPendingBindings then
    // returns false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
