/*
 * Abstract data-binding base for the billing details screen, exposing one FrameLayout; a concrete
 * subclass supplies the view and the rebind bookkeeping. Both inflate overloads end in
 * inflateInternal with a null parent and no attachment.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BillingDetailsBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout frameLayout;

  protected BillingDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
  }

  @NonNull
  public static BillingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned default component is not used; the call below passes null as the component.
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  @NonNull
  public static BillingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the root comes back detached, and the caller must add it to a
    // hierarchy.
    return ViewDataBinding.inflateInternal(inflater,
        resources.LayoutRes.activity_billing_details_new, null, false, component);
  }
}
