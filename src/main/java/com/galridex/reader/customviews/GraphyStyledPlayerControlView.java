/*
 * Builds two rows of buttons in code, without inflating any layout. The top row holds back, the
 * title, speed, quality, captions and options; the bottom row holds previous, next,
 * picture-in-picture and orientation. bind stores the listener and the captions and quality flags,
 * and hides any button that the item does not support. Every click is sent to the stored listener
 * and is dropped while that listener is null. The package-private button fields let
 * GraphyStyledPlayerView relabel, hide or disable buttons directly.
 */
package com.galridex.reader.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import resources.StringRes;

/**
 * The player's own controls over ExoPlayer's: back and the title, the speed, quality and captions
 * sheets, the options sheet, previous and next item, picture-in-picture and the orientation
 * toggle. Each button hands its tap on to the screen's PlayerEventsListener.
 */
public class GraphyStyledPlayerControlView extends LinearLayout {

    /** What the player screen does for the controls. */
    public interface PlayerEventsListener {
        void showQualityDialog();

        void showCaptionsDialog();

        void showSpeedDialog();

        void next();

        void moveToNextItem();

        void previous();

        void onPreviousClicked();

        void onOrientationChanged();

        void onControllerShown();

        void onBackClicked();

        void onPipClicked();

        /**
         * The options button always passes true for autoplay, together with the captions and
         * quality flags captured by bind.
         */
        void onPlayerOptionsClicked(boolean autoplay, boolean subtitles, boolean quality);

        void onOrientationToggle();

        void onNoInternet();

        void onError(String message);
    }

    /** The same controls as the webinar player screen names them. */
    public interface EventListener {
        void showCaptionSettings(boolean autoHide, boolean showCaptions, boolean showStyle);

        void toggleOrientation();

        void showQualityDialog();

        void onOrientationChanged();

        void onControlsHidden();

        void onBackClicked();

        void onCaptionsRequested();

        void next();

        void previous();

        void showSpeedDialog();
    }

    /**
     * Package-private so that GraphyStyledPlayerView, in the same package, can change these
     * controls directly.
     */
    final TextView title;
    final Button back;
    final Button speed;
    final Button quality;
    final Button captions;
    final Button options;
    final Button previous;
    final Button next;
    final Button pip;
    final Button orientation;
    /**
     * Null until bind is called. Taps made before then do nothing.
     */
    private PlayerEventsListener listener;
    /**
     * Captured at bind time and sent with each tap on the options button.
     */
    private boolean hasCaptions;
    private boolean hasQuality;

    public GraphyStyledPlayerControlView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // row() adds each row to this vertical layout in the order it is called, so the top row
        // sits above the bottom row.
        LinearLayout top = row();
        back = button(top, context.getString(StringRes.back_missing));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setMaxLines(1);
        // A width of 0 with weight 1 lets the title take the space the buttons leave. With
        // setMaxLines(1), a long title stays on a single line.
        top.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        speed = button(top, context.getString(StringRes.speed));
        quality = button(top, context.getString(StringRes.quality));
        captions = button(top, context.getString(StringRes.captions));
        options = button(top, context.getString(StringRes.settings));
        // Buttons are added to their row from left to right in the order of these calls.
        LinearLayout bottom = row();
        previous = button(bottom, context.getString(StringRes.prev_item));
        next = button(bottom, context.getString(StringRes.next_item));
        pip = button(bottom, context.getString(StringRes.player_pip));
        orientation = button(bottom, context.getString(StringRes.player_fullscreen));

        back.setOnClickListener(v -> { if (listener != null) listener.onBackClicked(); });
        speed.setOnClickListener(v -> { if (listener != null) listener.showSpeedDialog(); });
        quality.setOnClickListener(v -> { if (listener != null) listener.showQualityDialog(); });
        captions.setOnClickListener(v -> { if (listener != null) listener.showCaptionsDialog(); });
        options.setOnClickListener(v -> {
            if (listener != null) listener.onPlayerOptionsClicked(true, hasCaptions, hasQuality);
        });
        previous.setOnClickListener(v -> { if (listener != null) listener.onPreviousClicked(); });
        next.setOnClickListener(v -> { if (listener != null) listener.next(); });
        pip.setOnClickListener(v -> { if (listener != null) listener.onPipClicked(); });
        orientation.setOnClickListener(v -> { if (listener != null) listener.onOrientationToggle(); });
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * setAllCaps(false) keeps labels in the case in which they are given.
     */
    private Button button(LinearLayout row, String label) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setAllCaps(false);
        row.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * bind can be called again: it replaces the listener and the flags and applies the visibility
     * rules anew. Hidden buttons are GONE, so the row closes up the space they leave.
     */
    void bind(PlayerEventsListener listener, boolean showFullScreenButton, String itemTitle,
              boolean hasCaptions, boolean hasQuality) {
        this.listener = listener;
        this.hasCaptions = hasCaptions;
        this.hasQuality = hasQuality;
        title.setText(itemTitle);
        captions.setVisibility(hasCaptions ? VISIBLE : GONE);
        quality.setVisibility(hasQuality ? VISIBLE : GONE);
        orientation.setVisibility(showFullScreenButton ? VISIBLE : GONE);
    }

    PlayerEventsListener listener() {
        return listener;
    }

    /**
     * Uses GONE instead of INVISIBLE, so a hidden control takes up no room in its row.
     */
    static void show(View view, boolean shown) {
        view.setVisibility(shown ? VISIBLE : GONE);
    }
}
