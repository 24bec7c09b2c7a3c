/*
 * Abstract base for the loader-item layout, with no view fields. Its static inflate methods
 * inflate LayoutIds.item_loader through ViewDataBinding.inflateInternal and cast the result. The
 * shorter overload supplies DataBindingUtil's default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;

public abstract class LoaderItemBinding extends ViewDataBinding {
  protected LoaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LoaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LoaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The cast throws ClassCastException if the binding created for that layout is not a
    // LoaderItemBinding.
    return (LoaderItemBinding)inflateInternal(inflater, LayoutIds.item_loader, root, attachToRoot, component);
  }
}
