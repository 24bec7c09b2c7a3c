/*
 * Abstract data-binding base for the multi-channel item layout. It exposes the root
 * RelativeLayout, the channel and unread-count texts and the unread container as final fields.
 * Both inflate overloads end in inflateInternal for item_multi_channel and cast the result to this
 * type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;

public abstract class MultiChannelBaseBinding extends ViewDataBinding {
  /**
   * The concrete binding fills this from slot 0 of its bindings array, which is the layout's root
   * view itself.
   */
  public final RelativeLayout rootLayout;

  public final AppCompatTextView txtChannel;

  public final AppCompatTextView txtUnreadCount;

  public final FrameLayout unreadView;

  protected MultiChannelBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, AppCompatTextView txtChannel, AppCompatTextView txtUnreadCount,
      FrameLayout unreadView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.txtChannel = txtChannel;
    this.txtUnreadCount = txtUnreadCount;
    this.unreadView = unreadView;
  }

  public static MultiChannelBaseBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // The fetched default component is not used. The overload below receives null as its
    // component.
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static MultiChannelBaseBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The cast depends on the binding returned for item_multi_channel being a subclass of this
    // class.
    return (MultiChannelBaseBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.item_multi_channel, root, attachToRoot, component);
  }
}
