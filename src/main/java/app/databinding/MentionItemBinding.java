/*
 * Holds final references to six views of the item_mentions layout (two cards, an image and three
 * compat text views) and offers two static inflate methods that return its binding. The
 * three-argument form only adds the default component and forwards to the four-argument one.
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

import com.google.android.material.card.MaterialCardView;

public abstract class MentionItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView channelCard;

  @NonNull
  public final MaterialCardView userCard;

  @NonNull
  public final AppCompatImageView userAvatar;

  @NonNull
  public final AppCompatTextView initialsText;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView subtitleText;

  protected MentionItemBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, MaterialCardView channelCard, MaterialCardView userCard,
      AppCompatImageView userAvatar, AppCompatTextView initialsText, AppCompatTextView nameText,
      AppCompatTextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelCard = channelCard;
    this.userCard = userCard;
    this.userAvatar = userAvatar;
    this.initialsText = initialsText;
    this.nameText = nameText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public static MentionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil's default component stays null unless the app sets one, so this usually
    // passes a null component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MentionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates item_mentions under root, attaching only when attachToRoot is true.
    // With attachToRoot false the view comes back detached, and root, if given, only supplies
    // layout parameters. The library creates the concrete binding for the layout, and the result
    // is typed here as MentionItemBinding.
    return ViewDataBinding.<MentionItemBinding>inflateInternal(inflater, LayoutIds.item_mentions, root, attachToRoot, component);
  }
}
