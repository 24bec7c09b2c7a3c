/*
 * Declares the views of the activity_mention_search layout as final fields of a data binding.
 * These include lists, a composer row with attach, record and send controls, link and suggestion
 * cards, and empty, permission and unread areas. The static inflate methods inflate that layout
 * through ViewDataBinding.inflateInternal and cast the result to this type. The protected
 * constructor is the single place the fields are set, and MentionSearchBindingImpl must pass all
 * 47 field values in parameter order. Two fields hold nested bindings for included layouts rather
 * than views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutIds;

import com.airbnb.lottie.LottieAnimationView;
import com.community.utils.FlowLayout;
import com.google.android.material.card.MaterialCardView;
import com.vanniktech.emoji.EmojiEditText;

public abstract class MentionSearchBinding extends ViewDataBinding {

    /**
     * Comes from slot 44 (ViewIds.btn_jumpToEnd) and is typed as a LinearLayoutCompat, not as a
     * button.
     */
    @NonNull
    public final LinearLayoutCompat jumpToEndLayout;

    /**
     * From slot 33 (ViewIds.card_edt). The three MaterialCardView fields come from slots 33, 20
     * and 29.
     */
    @NonNull
    public final MaterialCardView editCard;

    @NonNull
    public final MaterialCardView linkCard;

    @NonNull
    public final MaterialCardView moreSuggestionsCard;

    /**
     * The outer root, from slot 0, which has no entry in the id table. The subclass also keeps an
     * inner root from slot 1 that is not exposed here. This field is distinct from contentLayout,
     * which comes from the view with id ll_root.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The only ComposeView field, filled from slot 4 (ViewIds.composeTextBelowSearchBar).
     */
    @NonNull
    public final ComposeView belowSearchBarCompose;

    /**
     * From slot 45, keyed by ViewIds.container_search_metions.
     */
    @NonNull
    public final FrameLayout searchContainer;

    @NonNull
    public final EmojiEditText chatEditText;

    /** The included empty-state layout (always in the layout). */
    @NonNull
    public final ConstraintLayoutBinding emptySearchState;

    @NonNull
    public final FlowLayout filesFlowLayout;

    @NonNull
    public final FrameLayout channelsOnboardingFrame;

    /**
     * Typed as LinearLayoutCompat although it is looked up by ViewIds.frame_mentions (slot 19),
     * unlike the FrameLayout fields around it.
     */
    @NonNull
    public final LinearLayoutCompat mentionsFrame;

    @NonNull
    public final FrameLayout parentMessageFrame;

    @NonNull
    public final AppCompatImageButton attachButton;

    /**
     * An image view rather than an image button like attachButton and sendButton, which come from
     * slots 36 and 42; this one is slot 37.
     */
    @NonNull
    public final AppCompatImageView recordButton;

    @NonNull
    public final AppCompatImageButton sendButton;

    @NonNull
    public final AppCompatImageView linkCoverImage;

    @NonNull
    public final AppCompatImageView siteIconImage;

    @NonNull
    public final LinearLayoutCompat bottomLayout;

    @NonNull
    public final LinearLayoutCompat emptyStateLayout;

    @NonNull
    public final LinearLayoutCompat emptyBookmarksLayout;

    @NonNull
    public final LinearLayoutCompat emptyMentionsLayout;

    @NonNull
    public final LinearLayoutCompat parentMessageLayout;

    /**
     * From slot 5, the view with id ll_root, and distinct from rootLayout, which is slot 0.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final LinearLayoutCompat sendInnerLayout;

    @NonNull
    public final LinearLayoutCompat sendMessageLayout;

    /**
     * A Lottie view from slot 40; nothing in this binding starts or stops its animation.
     */
    @NonNull
    public final LottieAnimationView recordingAnimation;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RelativeLayout audioRecordingLayout;

    @NonNull
    public final RelativeLayout noPermissionLayout;

    @NonNull
    public final RecyclerView attachmentsRecycler;

    @NonNull
    public final RecyclerView messagesRecycler;

    @NonNull
    public final RecyclerView repliesRecycler;

    @NonNull
    public final HorizontalScrollView messageSuggestionsScroll;

    @NonNull
    public final NestedScrollView repliesScroll;

    public final ShimmerBinding shimmerLayout;

    /**
     * The only plain TextView among the text fields, taken from slot 7; the others are
     * AppCompatTextView.
     */
    @NonNull
    public final TextView readMessageText;

    @NonNull
    public final AppCompatTextView audioDurationText;

    @NonNull
    public final AppCompatTextView messageSuggestionText;

    @NonNull
    public final AppCompatTextView noReplyPermissionText;

    @NonNull
    public final AppCompatTextView repliesCountText;

    @NonNull
    public final AppCompatTextView siteDescriptionText;

    @NonNull
    public final AppCompatTextView siteNameText;

    @NonNull
    public final AppCompatTextView siteTitleText;

    @NonNull
    public final AppCompatTextView parentMessageTitleText;

    @NonNull
    public final LinearLayout unreadMessageLayout;

    /**
     * A plain ImageView from slot 8, paired with unreadMessageLayout from slot 6.
     */
    @NonNull
    public final ImageView unreadPillCloseImage;

    protected MentionSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   @NonNull LinearLayoutCompat jumpToEndLayout,
                                   @NonNull MaterialCardView editCard,
                                   @NonNull MaterialCardView linkCard,
                                   @NonNull MaterialCardView moreSuggestionsCard,
                                   @NonNull ConstraintLayout rootLayout,
                                   @NonNull androidx.compose.ui.platform.ComposeView belowSearchBarCompose,
                                   @NonNull FrameLayout searchContainer,
                                   @NonNull EmojiEditText chatEditText,
                                   final ConstraintLayoutBinding emptySearchState,
                                   @NonNull FlowLayout filesFlowLayout,
                                   @NonNull FrameLayout channelsOnboardingFrame,
                                   @NonNull LinearLayoutCompat mentionsFrame,
                                   @NonNull FrameLayout parentMessageFrame,
                                   @NonNull AppCompatImageButton attachButton,
                                   @NonNull AppCompatImageView recordButton,
                                   @NonNull AppCompatImageButton sendButton,
                                   @NonNull AppCompatImageView linkCoverImage,
                                   @NonNull AppCompatImageView siteIconImage,
                                   @NonNull LinearLayoutCompat bottomLayout,
                                   @NonNull LinearLayoutCompat emptyStateLayout,
                                   @NonNull LinearLayoutCompat emptyBookmarksLayout,
                                   @NonNull LinearLayoutCompat emptyMentionsLayout,
                                   @NonNull LinearLayoutCompat parentMessageLayout,
                                   @NonNull RelativeLayout contentLayout,
                                   @NonNull LinearLayoutCompat sendInnerLayout,
                                   @NonNull LinearLayoutCompat sendMessageLayout,
                                   @NonNull LottieAnimationView recordingAnimation,
                                   @NonNull ProgressBar progressBar,
                                   @NonNull RelativeLayout audioRecordingLayout,
                                   @NonNull RelativeLayout noPermissionLayout,
                                   @NonNull RecyclerView attachmentsRecycler,
                                   @NonNull RecyclerView messagesRecycler,
                                   @NonNull RecyclerView repliesRecycler,
                                   @NonNull HorizontalScrollView messageSuggestionsScroll,
                                   @NonNull NestedScrollView repliesScroll,
                                   final ShimmerBinding shimmerLayout,
                                   @NonNull TextView readMessageText,
                                   @NonNull AppCompatTextView audioDurationText,
                                   @NonNull AppCompatTextView messageSuggestionText,
                                   @NonNull AppCompatTextView noReplyPermissionText,
                                   @NonNull AppCompatTextView repliesCountText,
                                   @NonNull AppCompatTextView siteDescriptionText,
                                   @NonNull AppCompatTextView siteNameText,
                                   @NonNull AppCompatTextView siteTitleText,
                                   @NonNull AppCompatTextView parentMessageTitleText,
                                   @NonNull LinearLayout unreadMessageLayout,
                                   @NonNull ImageView unreadPillCloseImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.jumpToEndLayout = jumpToEndLayout;
        this.editCard = editCard;
        this.linkCard = linkCard;
        this.moreSuggestionsCard = moreSuggestionsCard;
        this.rootLayout = rootLayout;
        this.belowSearchBarCompose = belowSearchBarCompose;
        this.searchContainer = searchContainer;
        this.chatEditText = chatEditText;
        this.emptySearchState = emptySearchState;
        this.filesFlowLayout = filesFlowLayout;
        this.channelsOnboardingFrame = channelsOnboardingFrame;
        this.mentionsFrame = mentionsFrame;
        this.parentMessageFrame = parentMessageFrame;
        this.attachButton = attachButton;
        this.recordButton = recordButton;
        this.sendButton = sendButton;
        this.linkCoverImage = linkCoverImage;
        this.siteIconImage = siteIconImage;
        this.bottomLayout = bottomLayout;
        this.emptyStateLayout = emptyStateLayout;
        this.emptyBookmarksLayout = emptyBookmarksLayout;
        this.emptyMentionsLayout = emptyMentionsLayout;
        this.parentMessageLayout = parentMessageLayout;
        this.contentLayout = contentLayout;
        this.sendInnerLayout = sendInnerLayout;
        this.sendMessageLayout = sendMessageLayout;
        this.recordingAnimation = recordingAnimation;
        this.progressBar = progressBar;
        this.audioRecordingLayout = audioRecordingLayout;
        this.noPermissionLayout = noPermissionLayout;
        this.attachmentsRecycler = attachmentsRecycler;
        this.messagesRecycler = messagesRecycler;
        this.repliesRecycler = repliesRecycler;
        this.messageSuggestionsScroll = messageSuggestionsScroll;
        this.repliesScroll = repliesScroll;
        this.shimmerLayout = shimmerLayout;
        this.readMessageText = readMessageText;
        this.audioDurationText = audioDurationText;
        this.messageSuggestionText = messageSuggestionText;
        this.noReplyPermissionText = noReplyPermissionText;
        this.repliesCountText = repliesCountText;
        this.siteDescriptionText = siteDescriptionText;
        this.siteNameText = siteNameText;
        this.siteTitleText = siteTitleText;
        this.parentMessageTitleText = parentMessageTitleText;
        this.unreadMessageLayout = unreadMessageLayout;
        this.unreadPillCloseImage = unreadPillCloseImage;
    }

    /**
     * Convenience form without a binding component; it delegates to the four-argument overload
     * with a null component.
     */
    public static MentionSearchBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup root,
                                               boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    public static MentionSearchBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup root,
                                               boolean attachToRoot,
                                               @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding created for it. The cast
        // assumes that binding is a MentionSearchBinding and throws ClassCastException otherwise.
        // root and attachToRoot keep their LayoutInflater meaning.
        return (MentionSearchBinding) ViewDataBinding.inflateInternal(
                inflater,
                LayoutIds.activity_mention_search,
                root,
                attachToRoot,
                component);
    }
}
