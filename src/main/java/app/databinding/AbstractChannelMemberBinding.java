/*
 * Holds the image and name views of a channel member row, and offers static helpers that inflate
 * that row layout and return its binding. The three-argument helper forwards to the four-argument
 * one, which does the inflation.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;

public abstract class AbstractChannelMemberBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView userImage;

  @NonNull
  public final AppCompatTextView nameText;

  protected AbstractChannelMemberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView userImage, AppCompatTextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.userImage = userImage;
    this.nameText = nameText;
  }

  @NonNull
  public static AbstractChannelMemberBinding inflateChannelMember(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // the default component is looked up, but no component is passed on
    DataBindingUtil.getDefaultComponent();
    // Forwarding null means inflation runs with no binding component.
    return inflateChannelMember(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static AbstractChannelMemberBinding inflateChannelMember(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates the member row layout into root, attaching it only when
    // attachToRoot is true, and returns the binding created for it; the cast succeeds only if that
    // binding is this class or a subclass.
    return (AbstractChannelMemberBinding)inflateInternal(inflater, LayoutIds.item_channel_member, root, attachToRoot, bindingComponent);
  }
}
