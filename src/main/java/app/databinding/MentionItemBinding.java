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

/**
 * Binding for the mention item layout, holding two cards, an image and three texts.
 */
public abstract class MentionItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cardChannelHere;

  @NonNull
  public final MaterialCardView cardUser;

  @NonNull
  public final AppCompatImageView ivUser;

  @NonNull
  public final AppCompatTextView txtInitials;

  @NonNull
  public final AppCompatTextView txtName;

  @NonNull
  public final AppCompatTextView txtSubText;

  protected MentionItemBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, MaterialCardView cardChannelHere, MaterialCardView cardUser,
      AppCompatImageView ivUser, AppCompatTextView txtInitials, AppCompatTextView txtName,
      AppCompatTextView txtSubText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardChannelHere = cardChannelHere;
    this.cardUser = cardUser;
    this.ivUser = ivUser;
    this.txtInitials = txtInitials;
    this.txtName = txtName;
    this.txtSubText = txtSubText;
  }

  /**
   * Inflates with the default binding component; attachToRoot follows the usual LayoutInflater
   * rule, so root may be null when not attaching.
   */
  @NonNull
  public static MentionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id passed here must name the layout this binding was built for, or the cast inside
   * inflateInternal fails at runtime.
   */
  @NonNull
  public static MentionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MentionItemBinding>inflateInternal(inflater, LayoutIds.item_mentions, root, attachToRoot, component);
  }
}
