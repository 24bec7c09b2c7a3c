/*
 * Declares the chat screen's views as public final fields that screen code reads directly,
 * including the message and reply lists, the input bar and its buttons, the pinned and unread
 * banners and the recording indicator. The class holds no logic and is abstract. A concrete
 * subclass such as ChatBinding finds each view in the inflated tree and passes all of them to the
 * one protected constructor. That constructor hands the binding component, root and observed-field
 * count to ViewDataBinding and then stores the views. Every field is final, so the set of views is
 * fixed for the binding's lifetime.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.community.utils.FlowLayout;
import com.google.android.material.card.MaterialCardView;
import com.vanniktech.emoji.EmojiEditText;

public abstract class ChatBaseBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat btnJumpToEnd;

  @NonNull
  public final MaterialCardView cardEdit;

  @NonNull
  public final MaterialCardView cardLink;

  @NonNull
  public final MaterialCardView cardMoreSuggestions;

  @NonNull
  public final ImageView clearInputView;

  @NonNull
  public final FrameLayout containerSearchMetions;

  @NonNull
  public final EmojiEditText edtChat;

  @NonNull
  public final FlowLayout flowFiles;

  @NonNull
  public final FrameLayout frameChannelsOnboarding;

  @NonNull
  public final LinearLayoutCompat frameMentions;

  @NonNull
  public final FrameLayout frameParentMessage;

  @NonNull
  public final AppCompatImageButton ibAttach;

  @NonNull
  public final AppCompatImageView ibRecord;

  @NonNull
  public final AppCompatImageButton ibSend;

  @NonNull
  public final ImageView iconPin;

  @NonNull
  public final AppCompatImageView ivLinkCover;

  @NonNull
  public final AppCompatImageView ivSiteIcon;

  @NonNull
  public final LinearLayoutCompat llBottom;

  @NonNull
  public final LinearLayoutCompat llEmptyState;

  @NonNull
  public final LinearLayoutCompat llParentMessage;

  /**
   * ChatBinding fills this from slot 0 of its bindings array, which mapBindings reserves for the
   * layout root, and clears its tag once construction is done.
   */
  @NonNull
  public final RelativeLayout mboundView0;

  @NonNull
  public final LinearLayoutCompat mboundView33;

  @NonNull
  public final LinearLayoutCompat mboundView35;

  @NonNull
  public final LottieAnimationView lottieRecording;

  @NonNull
  public final View pinDividerTop;

  @NonNull
  public final LinearLayout pinnedMessagesCountTile;

  @NonNull
  public final TextView pinnedText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlAudioRecording;

  @NonNull
  public final RelativeLayout rlNoPermission;

  @NonNull
  public final RecyclerView rvAttachments;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final RecyclerView rvReplies;

  @NonNull
  public final HorizontalScrollView scrollMessageSuggestions;

  @NonNull
  public final NestedScrollView scrollReplies;

  /**
   * This is the only nullable field and the only one that is not a View. It wraps a nested view in
   * a ShimmerBinding, and ChatBinding passes null when that view is missing from the inflated
   * tree, so callers must check it before use.
   */
  @Nullable
  public final ShimmerBinding shimmerLayout;

  @NonNull
  public final TextView tvReadMessage;

  @NonNull
  public final AppCompatTextView txtAudioDuration;

  @NonNull
  public final AppCompatTextView txtMessageSuggestion;

  @NonNull
  public final AppCompatTextView txtNoReplyPermission;

  @NonNull
  public final AppCompatTextView txtRepliesCount;

  @NonNull
  public final AppCompatTextView txtSiteDescription;

  @NonNull
  public final AppCompatTextView txtSiteName;

  @NonNull
  public final AppCompatTextView txtSiteTitle;

  @NonNull
  public final AppCompatTextView txtTitleParentMessage;

  @NonNull
  public final LinearLayout unReadMessage;

  @NonNull
  public final ImageView unReadPillClose;

  /**
   * Only subclasses call this constructor, and its arguments are positional. A subclass that swaps
   * two views of the same type still compiles, but each view then lands in the other's field.
   */
  protected ChatBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat btnJumpToEnd, MaterialCardView cardEdit, MaterialCardView cardLink,
      MaterialCardView cardMoreSuggestions, ImageView clearInputView, FrameLayout containerSearchMetions,
      EmojiEditText edtChat, FlowLayout flowFiles, FrameLayout frameChannelsOnboarding,
      LinearLayoutCompat frameMentions, FrameLayout frameParentMessage,
      AppCompatImageButton ibAttach, AppCompatImageView ibRecord, AppCompatImageButton ibSend,
      ImageView iconPin, AppCompatImageView ivLinkCover, AppCompatImageView ivSiteIcon,
      LinearLayoutCompat llBottom, LinearLayoutCompat llEmptyState,
      LinearLayoutCompat llParentMessage, RelativeLayout mboundView0,
      LinearLayoutCompat mboundView33, LinearLayoutCompat mboundView35,
      LottieAnimationView lottieRecording, View pinDividerTop,
      LinearLayout pinnedMessagesCountTile, TextView pinnedText, ProgressBar progressBar,
      RelativeLayout rlAudioRecording, RelativeLayout rlNoPermission, RecyclerView rvAttachments,
      RecyclerView rvMessages, RecyclerView rvReplies,
      HorizontalScrollView scrollMessageSuggestions, NestedScrollView scrollReplies,
      ShimmerBinding shimmerLayout, TextView tvReadMessage, AppCompatTextView txtAudioDuration,
      AppCompatTextView txtMessageSuggestion, AppCompatTextView txtNoReplyPermission,
      AppCompatTextView txtRepliesCount, AppCompatTextView txtSiteDescription,
      AppCompatTextView txtSiteName, AppCompatTextView txtSiteTitle,
      AppCompatTextView txtTitleParentMessage, LinearLayout unReadMessage,
      ImageView unReadPillClose) {
    // The superclass call must come first, as Java requires. ViewDataBinding records the
    // component, the root and _localFieldCount, the number of observed fields, which ChatBinding
    // passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    // These are plain stores with no copies or checks. A null argument for a @NonNull field is
    // kept as null and only fails when a caller touches that field.
    this.btnJumpToEnd = btnJumpToEnd;
    this.cardEdit = cardEdit;
    this.cardLink = cardLink;
    this.cardMoreSuggestions = cardMoreSuggestions;
    this.clearInputView = clearInputView;
    this.containerSearchMetions = containerSearchMetions;
    this.edtChat = edtChat;
    this.flowFiles = flowFiles;
    this.frameChannelsOnboarding = frameChannelsOnboarding;
    this.frameMentions = frameMentions;
    this.frameParentMessage = frameParentMessage;
    this.ibAttach = ibAttach;
    this.ibRecord = ibRecord;
    this.ibSend = ibSend;
    this.iconPin = iconPin;
    this.ivLinkCover = ivLinkCover;
    this.ivSiteIcon = ivSiteIcon;
    this.llBottom = llBottom;
    this.llEmptyState = llEmptyState;
    this.llParentMessage = llParentMessage;
    this.mboundView0 = mboundView0;
    this.mboundView33 = mboundView33;
    this.mboundView35 = mboundView35;
    this.lottieRecording = lottieRecording;
    this.pinDividerTop = pinDividerTop;
    this.pinnedMessagesCountTile = pinnedMessagesCountTile;
    this.pinnedText = pinnedText;
    this.progressBar = progressBar;
    this.rlAudioRecording = rlAudioRecording;
    this.rlNoPermission = rlNoPermission;
    this.rvAttachments = rvAttachments;
    this.rvMessages = rvMessages;
    this.rvReplies = rvReplies;
    this.scrollMessageSuggestions = scrollMessageSuggestions;
    this.scrollReplies = scrollReplies;
    // Stored as given, possibly null, according to ChatBinding's null test on slot 2.
    this.shimmerLayout = shimmerLayout;
    this.tvReadMessage = tvReadMessage;
    this.txtAudioDuration = txtAudioDuration;
    this.txtMessageSuggestion = txtMessageSuggestion;
    this.txtNoReplyPermission = txtNoReplyPermission;
    this.txtRepliesCount = txtRepliesCount;
    this.txtSiteDescription = txtSiteDescription;
    this.txtSiteName = txtSiteName;
    this.txtSiteTitle = txtSiteTitle;
    this.txtTitleParentMessage = txtTitleParentMessage;
    this.unReadMessage = unReadMessage;
    this.unReadPillClose = unReadPillClose;
  }
}
