/*
 * Holds the title text of one onboarding list item and offers static helpers that inflate that
 * item's layout; the three-argument helper forwards to the four-argument one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;

public abstract class AbstractOnboardingItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleText;

  protected AbstractOnboardingItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
  }

  @NonNull
  public static AbstractOnboardingItemBinding inflateOnboardingItem(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // the default component is looked up, but no component is passed on
    DataBindingUtil.getDefaultComponent();
    // Null here means no binding component reaches inflation.
    return inflateOnboardingItem(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static AbstractOnboardingItemBinding inflateOnboardingItem(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // Inflates item_channels_onboarding_main into root, attaching it only if attachToRoot is true,
    // and casts the binding created for that layout to this type.
    return (AbstractOnboardingItemBinding)inflateInternal(inflater, LayoutIds.item_channels_onboarding_main, root, attachToRoot, bindingComponent);
  }
}
