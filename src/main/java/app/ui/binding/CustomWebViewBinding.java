/*
 * Abstract data-binding base for the custom_webview_fragment layout, exposing its single WebView.
 * Both inflate methods end in inflateInternal, which creates the concrete generated subclass. The
 * three-argument form supplies the runtime's default component as the binding component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import resources.LayoutRes;

public abstract class CustomWebViewBinding extends ViewDataBinding {
  @NonNull
  public final WebView webView;

  /**
   * Only a subclass can call this. It passes the view it found, and that view is stored once as
   * the final webView field.
   */
  protected CustomWebViewBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  @NonNull
  public static CustomWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // the default component is looked up and passed on
    Object defaultComponent = DataBindingUtil.getDefaultComponent();
    // The default component is passed on.
    return CustomWebViewBinding.inflate(inflater, root, attachToRoot, defaultComponent);
  }

  @NonNull
  public static CustomWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through the data binding runtime and casts the result to
    // this type. root and attachToRoot behave as they do in LayoutInflater.inflate.
    return inflateInternal(inflater, LayoutRes.custom_webview_fragment, root, attachToRoot, component);
  }
}
