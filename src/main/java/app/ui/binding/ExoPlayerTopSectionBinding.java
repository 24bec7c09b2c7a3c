/*
 * Holds typed references to the views of the fragment_exo_player_top_section layout: a player view
 * and its container, a subtitle view, picture-in-picture artwork, watermark views, a zoom label, a
 * lock icon, an audio layout, a debug text view and a watch-limit panel with two messages. inflate
 * builds the tree under an optional parent and passes the root to bind. bind resolves each child
 * by id in a fixed order and builds the binding only if all of them exist. The first missing id
 * becomes a NullPointerException carrying that resource's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.SubtitleView;
import com.galridex.reader.customviews.GraphyStyledPlayerView;

public final class ExoPlayerTopSectionBinding implements ViewBinding {
    /**
     * The inflated root returned by getRoot; it is the same object as rootContainer.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout clWatchLimit;

    @NonNull
    public final ComposeView composeViewWatermark;

    @NonNull
    public final TextView debugTextView;

    @NonNull
    public final ImageView ivLock;

    @NonNull
    public final AppCompatImageView pipArtwork;

    @NonNull
    public final FrameLayout playerContainer;

    @NonNull
    public final GraphyStyledPlayerView playerView;

    /**
     * Not found by id: bind assigns the root view itself to this field.
     */
    @NonNull
    public final LinearLayout rootContainer;

    @NonNull
    public final SubtitleView subtitle;

    @NonNull
    public final TextView tvWatchLimitReached;

    @NonNull
    public final TextView tvWatchLimitReachedMsg;

    @NonNull
    public final AppCompatTextView txtZoom;

    @NonNull
    public final TextView txtWatermark;

    /**
     * Found under the id root_layout, a FrameLayout inside the root, not the root itself.
     */
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final LinearLayout audioLayout;

    /**
     * Private, so every instance comes from bind with all views already checked to be present.
     */
    private ExoPlayerTopSectionBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout clWatchLimit, @NonNull ComposeView composeViewWatermark,
            @NonNull TextView debugTextView, @NonNull ImageView ivLock,
            @NonNull AppCompatImageView pipArtwork, @NonNull FrameLayout playerContainer,
            @NonNull GraphyStyledPlayerView playerView, @NonNull LinearLayout rootContainer,
            @NonNull SubtitleView subtitle, @NonNull TextView tvWatchLimitReached,
            @NonNull TextView tvWatchLimitReachedMsg, @NonNull AppCompatTextView txtZoom,
            @NonNull TextView txtWatermark, @NonNull FrameLayout rootLayout,
            @NonNull LinearLayout audioLayout) {
        this.rootView = rootView;
        this.clWatchLimit = clWatchLimit;
        this.composeViewWatermark = composeViewWatermark;
        this.debugTextView = debugTextView;
        this.ivLock = ivLock;
        this.pipArtwork = pipArtwork;
        this.playerContainer = playerContainer;
        this.playerView = playerView;
        this.rootContainer = rootContainer;
        this.subtitle = subtitle;
        this.tvWatchLimitReached = tvWatchLimitReached;
        this.tvWatchLimitReachedMsg = tvWatchLimitReachedMsg;
        this.txtZoom = txtZoom;
        this.txtWatermark = txtWatermark;
        this.rootLayout = rootLayout;
        this.audioLayout = audioLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * This is the only inflate overload here, so callers always state a parent and whether to
     * attach.
     */
    @NonNull
    public static ExoPlayerTopSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false, so the inflater only uses the parent for layout
        // params; attaching is done explicitly below.
        View root = inflater.inflate(resources.LayoutRes.fragment_exo_player_top_section, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExoPlayerTopSectionBinding bind(@NonNull View rootView) {
        // Tracks the id of the current lookup so the error below can name the view that stopped
        // the chain.
        int id;
        // A null result breaks out of this labelled block, which skips construction and reaches
        // the throw.
        missingId: {
            id = resources.IdRes.clWatchLimit;
            // findChildViewById yields null for an absent id. Checks run in a fixed order, so only
            // the first absent id is reported.
            ConstraintLayout clWatchLimit = ViewBindings.findChildViewById(rootView, id);
            if (clWatchLimit == null) {
                break missingId;
            }

            id = resources.IdRes.composeViewWatermark;
            ComposeView composeViewWatermark = ViewBindings.findChildViewById(rootView, id);
            if (composeViewWatermark == null) {
                break missingId;
            }

            id = resources.IdRes.debug_text_view;
            TextView debugTextView = ViewBindings.findChildViewById(rootView, id);
            if (debugTextView == null) {
                break missingId;
            }

            id = resources.IdRes.ivLock;
            ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
            if (ivLock == null) {
                break missingId;
            }

            id = resources.IdRes.pip_artwork;
            AppCompatImageView pipArtwork = ViewBindings.findChildViewById(rootView, id);
            if (pipArtwork == null) {
                break missingId;
            }

            id = resources.IdRes.player_container;
            FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
            if (playerContainer == null) {
                break missingId;
            }

            id = resources.IdRes.player_view;
            GraphyStyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            // The root is cast, not searched for. A root of another type fails with a
            // ClassCastException rather than the missing-view error.
            LinearLayout rootContainer = (LinearLayout) rootView;

            id = resources.IdRes.subtitle;
            SubtitleView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = resources.IdRes.tv_watch_limit_reached;
            TextView tvWatchLimitReached = ViewBindings.findChildViewById(rootView, id);
            if (tvWatchLimitReached == null) {
                break missingId;
            }

            id = resources.IdRes.tv_watch_limit_reached_msg;
            TextView tvWatchLimitReachedMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvWatchLimitReachedMsg == null) {
                break missingId;
            }

            id = resources.IdRes.txt_zoom;
            AppCompatTextView txtZoom = ViewBindings.findChildViewById(rootView, id);
            if (txtZoom == null) {
                break missingId;
            }

            id = resources.IdRes.txt_watermark;
            TextView txtWatermark = ViewBindings.findChildViewById(rootView, id);
            if (txtWatermark == null) {
                break missingId;
            }

            id = resources.IdRes.root_layout;
            FrameLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
            if (rootLayout == null) {
                break missingId;
            }

            id = resources.IdRes.audio_layout;
            LinearLayout audioLayout = ViewBindings.findChildViewById(rootView, id);
            if (audioLayout == null) {
                break missingId;
            }

            // Reached only after all fourteen id lookups have returned a view.
            return new ExoPlayerTopSectionBinding((LinearLayout) rootView, clWatchLimit,
                    composeViewWatermark, debugTextView, ivLock, pipArtwork, playerContainer,
                    playerView, rootContainer, subtitle, tvWatchLimitReached, tvWatchLimitReachedMsg,
                    txtZoom, txtWatermark, rootLayout, audioLayout);
        }
        // getResourceName turns the numeric id into a resource name. For example, if ivLock is
        // absent, id still holds resources.IdRes.ivLock and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
