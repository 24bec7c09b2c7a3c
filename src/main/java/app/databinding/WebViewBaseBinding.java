/*
 * Abstract data binding base that holds a progress bar, a title text view and an AdvancedWebView
 * as public final fields. The constructor assigns them after ViewDataBinding records the
 * component, root and observed-field count.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import im.delight.android.webview.AdvancedWebView;

import androidx.databinding.ViewDataBinding;

public abstract class WebViewBaseBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AdvancedWebView webView;

  protected WebViewBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progress, AppCompatTextView title, AdvancedWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progress = progress;
    this.title = title;
    this.webView = webView;
  }
}
