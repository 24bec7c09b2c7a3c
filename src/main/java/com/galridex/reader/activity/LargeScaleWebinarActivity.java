package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.ui.binding.AbstractLargeScaleWebinarBinding;
import resources.LayoutRes;

import com.galridex.reader.fragments.WebinarPlayerFragment;

/**
 * Watches a large webinar's LL-HLS stream (intent data) in WebinarPlayerFragment, in the top section
 * of the webinar layout (LargeScaleWebinarBinding; MeetingControlsBinding in landscape); the options
 * sheet (WebinarOptionsSheet) pauses, resumes and stops the player through this screen.
 */
public class LargeScaleWebinarActivity extends AppCompatActivity {

    private Bundle savedInstanceState;
    private WebinarPlayerFragment playerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        AbstractLargeScaleWebinarBinding binding = DataBindingUtil.setContentView(this, LayoutRes.activity_large_scale_webinar);
        playerFragment = (WebinarPlayerFragment) getSupportFragmentManager().findFragmentByTag("player");
        if (playerFragment == null) {
            playerFragment = WebinarPlayerFragment.Companion.createInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.topSection.getId(), playerFragment, "player").commitNow();
        }
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (playerFragment.getPlayer() != null) playerFragment.saveState(outState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return playerFragment.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        playerFragment.onPermissionResult(grantResults);
    }

    @SuppressWarnings("deprecation")
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public boolean isPlayerPlaying() {
        return playerFragment.getPlayer() != null && playerFragment.getPlayer().isPlaying();
    }

    public void pausePlayer() {
        if (playerFragment.getPlayer() != null) playerFragment.getPlayer().pause();
    }

    public void resumePlayer() {
        if (playerFragment.getPlayer() != null) playerFragment.getPlayer().play();
    }

    public void stopPlayer() {
        if (playerFragment.getPlayer() != null) playerFragment.getPlayer().stop();
    }
}
