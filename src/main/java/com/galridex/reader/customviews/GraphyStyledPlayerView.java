/*
 * Wraps ExoPlayer's StyledPlayerView and places the controls in its overlay frame, or in the view
 * itself when there is no overlay frame. A controller-visibility listener gives the controls the
 * same visibility as ExoPlayer's controller and reports when they are shown or hidden. Two
 * setPlayerEventsListener overloads exist: the EventListener one wraps its listener in an adapter
 * and passes it to the PlayerEventsListener one, which binds the controls. Whether the orientation
 * button shows depends on showFullScreenButton and on landscapeLocked, which this class never
 * resets once lockLandscape sets it.
 */
package com.galridex.reader.customviews;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * ExoPlayer's styled player view with the player's own controls (GraphyStyledPlayerControlView)
 * over it: they show and hide with ExoPlayer's controller, and tell the screen of orientation
 * changes.
 */
public class GraphyStyledPlayerView extends StyledPlayerView {

    /**
     * Created once in the constructor and owned by this view for its whole life.
     */
    private final GraphyStyledPlayerControlView controls;
    private boolean portrait = true;
    private boolean landscapeLocked;
    /**
     * Kept so that setControllerViewForPortrait can apply the same rule that the last bind
     * applied.
     */
    private boolean showFullScreenButton;
    /**
     * Set only by the EventListener overload, and told only when the controls are hidden.
     */
    private GraphyStyledPlayerControlView.EventListener eventListener;

    public GraphyStyledPlayerView(Context context) {
        this(context, null);
    }

    public GraphyStyledPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        controls = new GraphyStyledPlayerControlView(context);
        FrameLayout overlay = getOverlayFrameLayout();
        // Falls back to this view when StyledPlayerView has no overlay frame.
        FrameLayout host = overlay != null ? overlay : this;
        host.addView(controls, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The cast sets which listener type the lambda implements.
        setControllerVisibilityListener((ControllerVisibilityListener) visibility -> {
            controls.setVisibility(visibility);
            // A shown controller is reported to the bound PlayerEventsListener, and a hidden one
            // to the EventListener. The webinar adapter leaves onControllerShown empty.
            if (visibility == VISIBLE && controls.listener() != null) controls.listener().onControllerShown();
            if (visibility != VISIBLE && eventListener != null) eventListener.onControlsHidden();
        });
    }

    public GraphyStyledPlayerControlView getPlayerControls() {
        return controls;
    }

    /** A live stream: no seeking buttons. */
    public void enableHlsMode() {
        setShowRewindButton(false);
        setShowFastForwardButton(false);
    }

    public void setPlayerEventsListener(GraphyStyledPlayerControlView.PlayerEventsListener listener,
                                        boolean isPortrait, boolean showFullScreenButton, boolean isLink,
                                        String itemTitle, boolean isAudio, boolean hasCaptions,
                                        boolean hasQuality, boolean isHls) {
        this.showFullScreenButton = showFullScreenButton;
        portrait = isPortrait;
        // The orientation button shows only if it is wanted and the landscape lock is not set. For
        // example, a call to lockLandscape before this one keeps the button hidden.
        controls.bind(listener, showFullScreenButton && !landscapeLocked, itemTitle, hasCaptions, hasQuality);
    }

    /** The webinar player's listener: each control hands on to its member of the same job. */
    public void setPlayerEventsListener(final GraphyStyledPlayerControlView.EventListener listener,
                                        boolean isPortrait, boolean showFullScreenButton, boolean isLink,
                                        String itemTitle, boolean isAudio, boolean hasCaptions,
                                        boolean hasQuality, boolean isHls) {
        eventListener = listener;
        // Two controls map onto one webinar action: next and moveToNextItem both call next, and
        // previous and onPreviousClicked both call previous. Members with no webinar counterpart
        // are left empty.
        setPlayerEventsListener(new GraphyStyledPlayerControlView.PlayerEventsListener() {
            @Override public void showQualityDialog() { listener.showQualityDialog(); }
            @Override public void showCaptionsDialog() { listener.onCaptionsRequested(); }
            @Override public void showSpeedDialog() { listener.showSpeedDialog(); }
            @Override public void next() { listener.next(); }
            @Override public void moveToNextItem() { listener.next(); }
            @Override public void previous() { listener.previous(); }
            @Override public void onPreviousClicked() { listener.previous(); }
            @Override public void onOrientationChanged() { listener.onOrientationChanged(); }
            @Override public void onControllerShown() { }
            @Override public void onBackClicked() { listener.onBackClicked(); }
            @Override public void onPipClicked() { }
            @Override public void onPlayerOptionsClicked(boolean autoplay, boolean subtitles, boolean quality) {
                listener.showCaptionSettings(autoplay, subtitles, quality);
            }
            @Override public void onOrientationToggle() { listener.toggleOrientation(); }
            @Override public void onNoInternet() { }
            @Override public void onError(String message) { }
        }, isPortrait, showFullScreenButton, isLink, itemTitle, isAudio, hasCaptions, hasQuality, isHls);
    }

    public void hideTimeBar() {
        // Finds ExoPlayer's progress bar by its id. If the current layout has no such bar, the
        // call does nothing.
        android.view.View timeBar = findViewById(com.google.android.exoplayer2.ui.R.id.exo_progress);
        if (timeBar != null) timeBar.setVisibility(GONE);
    }

    public void hideRewindButton() {
        setShowRewindButton(false);
    }

    public void hideForwardButton() {
        setShowFastForwardButton(false);
    }

    /**
     * Only stores the flag that isPortraitMode returns; this class changes no layout from it.
     */
    public void setPortraitMode(boolean portrait) {
        this.portrait = portrait;
    }

    public boolean isPortraitMode() {
        return portrait;
    }

    public void setNextPrevButtonLabel(String nextLabel, String previousLabel) {
        controls.next.setText(nextLabel);
        controls.previous.setText(previousLabel);
    }

    public void hideNextPrevButtons() {
        GraphyStyledPlayerControlView.show(controls.next, false);
        GraphyStyledPlayerControlView.show(controls.previous, false);
    }

    /**
     * A disabled button stays visible but ignores taps.
     */
    public void disablePreviousButton() {
        controls.previous.setEnabled(false);
    }

    public void disableNextButton() {
        controls.next.setEnabled(false);
    }

    /** The screen stays in landscape: no orientation toggle. */
    public void lockLandscape() {
        landscapeLocked = true;
        GraphyStyledPlayerControlView.show(controls.orientation, false);
    }

    public void setCaptionsEnabled(boolean enabled) {
        // The selected state marks the captions button as on. The subtitle view, when there is
        // one, is shown or hidden to match.
        controls.captions.setSelected(enabled);
        if (getSubtitleView() != null) getSubtitleView().setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * In portrait the button also needs showFullScreenButton. In landscape, as in the next method,
     * only the lock decides.
     */
    public void setControllerViewForPortrait() {
        GraphyStyledPlayerControlView.show(controls.orientation, showFullScreenButton && !landscapeLocked);
    }

    public void setControllerViewForLandscape() {
        GraphyStyledPlayerControlView.show(controls.orientation, !landscapeLocked);
    }

    public void hidePlayerControls() {
        // Showing the controller again later makes the controls visible once more through the
        // visibility listener.
        hideController();
        controls.setVisibility(GONE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs on every configuration change, not only on rotation.
        if (controls.listener() != null) controls.listener().onOrientationChanged();
    }
}
