package com.galridex.reader.activity;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galridex.reader.fragments.ExoPlayerFragment;
import com.galridex.reader.fragments.PlayerOverlayFragment;

import app.ui.binding.ExoPlayerActivityBinding;
import resources.IdRes;

/**
 * The video player screen: the player (ExoPlayerFragment) on top, the lesson's title, watch limit
 * and discussion/description tabs (PlayerOverlayFragment) below. The intent carries the address to
 * play as its data, with the VIEW action and the lesson's extras.
 */
public class ExoPlayerActivity extends AppCompatActivity {

    protected ExoPlayerActivityBinding binding;
    private Bundle savedState;
    private ExoPlayerFragment playerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        binding = ExoPlayerActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (!canPlay()) return;
        playerFragment = (ExoPlayerFragment) getSupportFragmentManager().findFragmentByTag("player");
        if (playerFragment == null) {
            playerFragment = ExoPlayerFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(IdRes.top_section, playerFragment, "player")
                    .replace(IdRes.bottom_section, PlayerOverlayFragment.create(), "overlay")
                    .commitNow();
        }
    }

    /** Whether the stream is ready to be played; subclasses show a message instead when not. */
    protected boolean canPlay() {
        return true;
    }

    protected void showMessage(String message) {
        binding.liveClassTitle.setText(message);
        binding.titleContainer.setVisibility(View.VISIBLE);
    }

    /** The state this screen was restored with, or null on a first start. */
    @Nullable
    public Bundle getSavedState() {
        return savedState;
    }

    public ExoPlayerFragment getPlayerFragment() {
        return playerFragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (playerFragment != null) playerFragment.resetForNewIntent();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (playerFragment != null && playerFragment.getPlayer() != null) playerFragment.saveState(outState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return (playerFragment != null && playerFragment.dispatchKey(event)) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (playerFragment != null) playerFragment.onPermissionResult(grantResults);
    }

    public void enterPipMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }

    @SuppressWarnings("deprecation")
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Whether the player has qualities to choose from. */
    public boolean isPlaybackReady() {
        return playerFragment != null && playerFragment.prepareQualityOptions();
    }

    public void releasePlayer() {
        if (playerFragment != null) playerFragment.releasePlayer();
    }

    public void resumePlayer() {
        if (playerFragment == null) return;
        // A released player is built again first (isCourseItemFlag builds it), then plays.
        if (playerFragment.getPlayer() == null) playerFragment.isCourseItemFlag();
        if (playerFragment.getPlayer() != null) playerFragment.getPlayer().play();
    }

    public void pausePlayer() {
        if (playerFragment != null && playerFragment.getPlayer() != null) playerFragment.getPlayer().pause();
    }
}
