package com.galridex.reader.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import resources.IdRes;
import resources.LayoutRes;

/**
 * Plays the video or audio given as the intent data (a stream URL or a downloaded file) with the
 * platform VideoView, starting at SEEK_TO milliseconds, under the ITEM_TITLE.
 */
public class ExoPlayerActivity extends AppCompatActivity {

    protected VideoView videoView;
    protected TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_video_player);
        videoView = findViewById(IdRes.video_view);
        messageText = findViewById(IdRes.player_message);
        ((TextView) findViewById(IdRes.player_title)).setText(getIntent().getStringExtra("ITEM_TITLE"));
        findViewById(IdRes.player_back).setOnClickListener(v -> finish());
        Uri uri = getIntent().getData();
        if (uri != null && canPlay()) play(uri);
    }

    /** Whether the stream is ready to be played; subclasses show a message instead when not. */
    protected boolean canPlay() {
        return true;
    }

    protected void play(Uri uri) {
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(uri);
        // SEEK_TO comes as an int from some callers and as a long from others.
        Object seekTo = getIntent().getExtras() == null ? null : getIntent().getExtras().get("SEEK_TO");
        int startAt = seekTo instanceof Number ? ((Number) seekTo).intValue() : 0;
        videoView.setOnPreparedListener(mp -> {
            if (startAt > 0) videoView.seekTo(startAt);
            videoView.start();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            showMessage(getString(resources.StringRes.player_error));
            return true;
        });
    }

    protected void showMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) videoView.pause();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
