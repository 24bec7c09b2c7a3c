/*
 * Holds the views of a reaction member row: the card, emoji text, user image, initials text and
 * name text. Static helpers inflate the row layout; the short form forwards a null component to
 * the long form, which performs the inflation and returns the binding.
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

import com.google.android.material.card.MaterialCardView;

import app.resources2.LayoutIds;

public abstract class AbstractReactionMemberBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView memberCard;

  @NonNull
  public final AppCompatTextView emojiText;

  @NonNull
  public final AppCompatImageView userImage;

  @NonNull
  public final AppCompatTextView initialsText;

  @NonNull
  public final AppCompatTextView nameText;

  /**
   * Views are stored in the order given; emojiText and the other two text views share a type, so
   * swapped arguments still compile.
   */
  protected AbstractReactionMemberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView memberCard, AppCompatTextView emojiText,
      AppCompatImageView userImage, AppCompatTextView initialsText, AppCompatTextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.memberCard = memberCard;
    this.emojiText = emojiText;
    this.userImage = userImage;
    this.initialsText = initialsText;
    this.nameText = nameText;
  }

  @NonNull
  public static AbstractReactionMemberBinding inflateReactionMember(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // the default component is looked up, but no component is passed on
    DataBindingUtil.getDefaultComponent();
    // Passing null means the inflated binding gets no component.
    return inflateReactionMember(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static AbstractReactionMemberBinding inflateReactionMember(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast relies on the binding for item_reaction_member being this class or a subclass;
    // otherwise a ClassCastException is thrown here.
    return (AbstractReactionMemberBinding)inflateInternal(inflater, LayoutIds.item_reaction_member, root, attachToRoot, bindingComponent);
  }
}
