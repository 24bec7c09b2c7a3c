/*
 * Holds direct references to the frame container and recycler list of one inflated layout, so
 * callers reach both views without lookups; a subclass finds the views and passes them to the
 * protected constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractChannelListBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final RecyclerView channelList;

  protected AbstractChannelListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout frameContainer, RecyclerView channelList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameContainer = frameContainer;
    this.channelList = channelList;
  }
}
