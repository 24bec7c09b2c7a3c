/*
 * Declares final, typed references to the fifty-two views of the item_message layout, plus two
 * static inflate methods that return its binding. A subclass locates the views and passes them, in
 * declaration order, to the protected constructor, which only stores them. The three-argument
 * inflate adds the default component and forwards to the four-argument one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutIds;

import com.community.utils.FlowLayout;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for the message item layout. Field names are the ones MessageAdapter reads (adminBadge is
 * the creator badge image, attachmentList the files list); views nothing reads keep their ids' names.
 */
public abstract class MessageItemBinding extends ViewDataBinding {
  /**
   * Every field below is set exactly once in the constructor, so the references never change for
   * the life of the binding and callers read them directly.
   */
  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final MaterialCardView avatarCard;

  @NonNull
  public final MaterialCardView attachmentCard;

  @NonNull
  public final MaterialCardView replyCard;

  /**
   * replyCount is typed MaterialCardView, so card and layout methods are available on it, but text
   * methods are not without a cast.
   */
  @NonNull
  public final MaterialCardView replyCount;

  @NonNull
  public final AppCompatImageView adminBadge;

  /**
   * Keeping the FlowLayout type, instead of a plain ViewGroup, leaves that class's own methods
   * reachable without a cast.
   */
  @NonNull
  public final FlowLayout flowReactions;

  /**
   * unreadDot is a FrameLayout container rather than an image or text view.
   */
  @NonNull
  public final FrameLayout unreadDot;

  @NonNull
  public final AppCompatImageView ivChatImage;

  @NonNull
  public final AppCompatImageView linkImage;

  @NonNull
  public final AppCompatImageView readIcon;

  @NonNull
  public final AppCompatImageView sendIcon;

  @NonNull
  public final LinearLayoutCompat headerLayout;

  @NonNull
  public final LinearLayoutCompat bodyLayout;

  @NonNull
  public final LinearLayoutCompat llWelcome;

  @NonNull
  public final LinearLayoutCompat actionsLayout;

  @NonNull
  public final LinearLayoutCompat reactionsLayout;

  @NonNull
  public final RelativeLayout timeLayout;

  /**
   * highlightCard is a RelativeLayout, unlike the MaterialCardView fields, so card properties such
   * as corner radius are not available on it.
   */
  @NonNull
  public final RelativeLayout highlightCard;

  @NonNull
  public final RelativeLayout quoteLayout;

  /**
   * Each of the four RecyclerView fields shows nothing until an adapter and a layout manager are
   * set on it.
   */
  @NonNull
  public final RecyclerView attachmentList;

  @NonNull
  public final RecyclerView reactionList;

  @NonNull
  public final RecyclerView rvOnboarding;

  @NonNull
  public final RecyclerView tagList;

  /**
   * titleText, senderText, hintText and detailText are plain TextView, while the other text fields
   * are AppCompatTextView; the declared type decides which methods compile without a cast.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView timeText;

  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final TextView senderText;

  @NonNull
  public final AppCompatTextView txtChannelEmoji;

  @NonNull
  public final AppCompatTextView txtChannelTitle;

  @NonNull
  public final AppCompatTextView replyText;

  /**
   * tagFlowLayout, repliedUsersLayout and avatarImage are text views like their neighbours, so
   * they take text and compound drawables, not child views.
   */
  @NonNull
  public final AppCompatTextView tagFlowLayout;

  @NonNull
  public final AppCompatTextView repliedUsersLayout;

  @NonNull
  public final AppCompatTextView avatarImage;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final AppCompatTextView labelText;

  @NonNull
  public final AppCompatTextView txtMessage;

  @NonNull
  public final AppCompatTextView emojiText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final AppCompatTextView captionText;

  @NonNull
  public final AppCompatTextView footerText;

  @NonNull
  public final AppCompatTextView stampText;

  @NonNull
  public final AppCompatTextView infoText;

  @NonNull
  public final AppCompatTextView noteText;

  @NonNull
  public final AppCompatTextView txtUnblock;

  @NonNull
  public final LinearLayoutCompat contentFrame;

  /**
   * viewMention is a bare View, so only View-level calls such as visibility and background apply
   * to it without a cast.
   */
  @NonNull
  public final View viewMention;

  @NonNull
  public final MaterialCardView enableNotificationsCard;

  @NonNull
  public final MaterialCardView menuCard;

  @NonNull
  public final MaterialCardView previewCard;

  /**
   * Parameters follow field order and are stored as given. Long runs share a type, for example the
   * AppCompatTextView parameters from txtChannelEmoji to avatarImage. Swapping two of them still
   * compiles and silently points fields at the wrong views, so callers must keep this order.
   */
  protected MessageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton actionButton, MaterialCardView avatarCard,
      MaterialCardView attachmentCard, MaterialCardView replyCard,
      MaterialCardView replyCount, AppCompatImageView adminBadge, FlowLayout flowReactions,
      FrameLayout unreadDot, AppCompatImageView ivChatImage, AppCompatImageView linkImage,
      AppCompatImageView readIcon, AppCompatImageView sendIcon, LinearLayoutCompat headerLayout,
      LinearLayoutCompat bodyLayout, LinearLayoutCompat llWelcome, LinearLayoutCompat actionsLayout,
      LinearLayoutCompat reactionsLayout, RelativeLayout timeLayout, RelativeLayout highlightCard,
      RelativeLayout quoteLayout, RecyclerView attachmentList, RecyclerView reactionList,
      RecyclerView rvOnboarding, RecyclerView tagList, TextView titleText,
      AppCompatTextView nameText, AppCompatTextView subtitleText, AppCompatTextView timeText,
      AppCompatTextView dateText, TextView senderText, AppCompatTextView txtChannelEmoji,
      AppCompatTextView txtChannelTitle, AppCompatTextView replyText, AppCompatTextView tagFlowLayout,
      AppCompatTextView repliedUsersLayout, AppCompatTextView avatarImage, TextView hintText,
      AppCompatTextView labelText, AppCompatTextView txtMessage,
      AppCompatTextView emojiText, TextView detailText, AppCompatTextView captionText,
      AppCompatTextView footerText, AppCompatTextView stampText,
      AppCompatTextView infoText, AppCompatTextView noteText,
      AppCompatTextView txtUnblock, LinearLayoutCompat contentFrame, View viewMention,
      MaterialCardView enableNotificationsCard, MaterialCardView menuCard, MaterialCardView previewCard) {
    // The superclass keeps the component, root and observed-field count before any view is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.avatarCard = avatarCard;
    this.attachmentCard = attachmentCard;
    this.replyCard = replyCard;
    this.replyCount = replyCount;
    this.adminBadge = adminBadge;
    this.flowReactions = flowReactions;
    this.unreadDot = unreadDot;
    this.ivChatImage = ivChatImage;
    this.linkImage = linkImage;
    this.readIcon = readIcon;
    this.sendIcon = sendIcon;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.llWelcome = llWelcome;
    this.actionsLayout = actionsLayout;
    this.reactionsLayout = reactionsLayout;
    this.timeLayout = timeLayout;
    this.highlightCard = highlightCard;
    this.quoteLayout = quoteLayout;
    this.attachmentList = attachmentList;
    this.reactionList = reactionList;
    this.rvOnboarding = rvOnboarding;
    this.tagList = tagList;
    this.titleText = titleText;
    this.nameText = nameText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.dateText = dateText;
    this.senderText = senderText;
    this.txtChannelEmoji = txtChannelEmoji;
    this.txtChannelTitle = txtChannelTitle;
    this.replyText = replyText;
    this.tagFlowLayout = tagFlowLayout;
    this.repliedUsersLayout = repliedUsersLayout;
    this.avatarImage = avatarImage;
    this.hintText = hintText;
    this.labelText = labelText;
    this.txtMessage = txtMessage;
    this.emojiText = emojiText;
    this.detailText = detailText;
    this.captionText = captionText;
    this.footerText = footerText;
    this.stampText = stampText;
    this.infoText = infoText;
    this.noteText = noteText;
    this.txtUnblock = txtUnblock;
    this.contentFrame = contentFrame;
    this.viewMention = viewMention;
    this.enableNotificationsCard = enableNotificationsCard;
    this.menuCard = menuCard;
    this.previewCard = previewCard;
  }

  @NonNull
  public static MessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil's default component stays null unless the app sets one, so this usually
    // passes null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates item_message under root, attaching only when attachToRoot is true,
    // and returns the binding the library creates for that layout. With a null root, the layout
    // parameters of the top view in the XML are dropped. Passing the parent with attachToRoot
    // false keeps them.
    return ViewDataBinding.<MessageItemBinding>inflateInternal(inflater, LayoutIds.item_message, root, attachToRoot, component);
  }
}
