/*
 * Holds the onboarding recycler list and the channel title text of one inflated layout; a subclass
 * locates both views and hands them to the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractChannelOnboardingBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView onboardingList;

  @NonNull
  public final AppCompatTextView channelTitleText;

  protected AbstractChannelOnboardingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView onboardingList, AppCompatTextView channelTitleText) {
    // Component, root and observed-field count pass to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.onboardingList = onboardingList;
    this.channelTitleText = channelTitleText;
  }
}
