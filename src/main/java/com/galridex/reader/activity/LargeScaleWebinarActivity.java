package com.galridex.reader.activity;

/**
 * Watches a large webinar's LL-HLS stream (intent data). While the start is still ahead
 * (TIME_TO_LIVE) the pre-live message is shown, after the stream ended the post-live message.
 */
public class LargeScaleWebinarActivity extends ExoPlayerActivity {

    @Override
    protected boolean canPlay() {
        if (getIntent().getBooleanExtra("IS_STREAM_ENDED", false)) {
            showMessage(getIntent().getStringExtra("POST_LIVE_MESSAGE"));
            return false;
        }
        if (!getIntent().getBooleanExtra("IS_LIVE", false) && getIntent().getLongExtra("TIME_TO_LIVE", 0) > 0) {
            showMessage(getIntent().getStringExtra("PRE_LIVE_MESSAGE"));
            return false;
        }
        return true;
    }
}
