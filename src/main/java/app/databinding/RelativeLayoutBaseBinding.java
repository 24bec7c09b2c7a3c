/*
 * Abstract data binding base that exposes the layout's RelativeLayout root as a public final
 * field. The constructor stores it after ViewDataBinding records the component, root and
 * observed-field count.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RelativeLayoutBaseBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout root;

  protected RelativeLayoutBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
  }
}
