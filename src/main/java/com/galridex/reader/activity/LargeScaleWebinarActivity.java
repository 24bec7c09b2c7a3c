package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.packages.ui.ChatFragmentCompose;
import app.packages.ui.PrivateChatFragmentCompose;
import app.viewmodel.ChatViewModel;
import app.viewmodel.PrivateChatViewModel;
import app.viewmodel.PrivateChatViewModelAppFactory;
import app.viewmodel.PrivateChatViewModelFactory;

import app.ui.binding.AbstractLargeScaleWebinarBinding;
import resources.LayoutRes;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.PollFragment2;
import com.galridex.reader.fragments.WebinarPlayerFragment;
import com.galridex.reader.utility.SessionUtility;

/**
 * Watches a large webinar's LL-HLS stream (intent data) in WebinarPlayerFragment, in the top section
 * of the webinar layout (LargeScaleWebinarBinding; MeetingControlsBinding in landscape); the options
 * sheet (WebinarOptionsSheet) pauses, resumes and stops the player through this screen. With the
 * class's chat on, the chat button opens the class chat (ChatFragmentCompose) in the left bar; the poll
 * button opens the class's live poll there (PollFragment2, on the screen's PollViewModel). In landscape
 * the private chat button opens the learner's private chat with the host (PrivateChatFragmentCompose).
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
        binding.meetingControls.setVisibility(View.VISIBLE);
        binding.buttonPollToggle.setOnClickListener(v -> togglePane(binding, "poll"));
        setUpChat(binding);
        setUpPrivateChat(binding);
    }

    /** Shows the pane's fragment in the left bar, or hides the bar when it already shows that pane. */
    private void togglePane(AbstractLargeScaleWebinarBinding binding, String pane) {
        boolean shown = binding.leftBar.getVisibility() == View.VISIBLE
                && getSupportFragmentManager().findFragmentById(binding.leftBar.getId()) == getSupportFragmentManager().findFragmentByTag(pane);
        if (!shown) {
            getSupportFragmentManager().beginTransaction().replace(binding.leftBar.getId(),
                    pane.equals("chat") ? new ChatFragmentCompose() : new PollFragment2(), pane).commitNow();
        }
        binding.leftBar.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    /**
     * The class chat runs on this screen's ChatViewModel (the fragment takes the activity's), signed in
     * with the class's chat token; the chat button's badge counts the messages not yet read.
     */
    private void setUpChat(AbstractLargeScaleWebinarBinding binding) {
        Intent intent = getIntent();
        String token = intent.getStringExtra("CHAT_TOKEN");
        if (!intent.getBooleanExtra("CHAT_ENABLED", true) || token == null || token.isEmpty()) {
            binding.buttonChatToggle.setVisibility(View.GONE);
            return;
        }
        ChatViewModel chat = new ViewModelProvider(this, new PrivateChatViewModelAppFactory(intent.getStringExtra("ITEM_ID"),
                SessionUtility.getInstance(this).getUserField("fname"), token, intent.getStringExtra("ADMIN_ID"),
                ApplicationLevel.getInstance().getUserId(), false, getApplication())).get(ChatViewModel.class);
        chat.setMessageLimit(intent.getLongExtra("GROUP_CHAT_MESSAGE_LIMIT", 500));
        chat.setReadOnly(intent.getBooleanExtra("USER_BLOCKED_FOR_CHAT", false));
        chat.getUnreadCount().observe(this, count -> binding.chatMessageCount.setText(count > 0 ? String.valueOf(count) : ""));
        binding.buttonChatToggle.setOnClickListener(v -> togglePane(binding, "chat"));
    }

    /**
     * The learner's private chat with the class's host, where the layout has its button (the
     * landscape controls: placeholderImage, with the badge placeholderText and the pane
     * placeholderLayout): a PrivateChatViewModel signed in with the class's chat token; the button
     * opens or closes the pane and its badge counts the host's messages not yet read.
     */
    private void setUpPrivateChat(AbstractLargeScaleWebinarBinding binding) {
        if (binding.placeholderImage == null) return;
        Intent intent = getIntent();
        String token = intent.getStringExtra("CHAT_TOKEN");
        if (!intent.getBooleanExtra("PRIVATE_CHAT_ENABLED", true) || token == null || token.isEmpty()) {
            binding.placeholderImage.setVisibility(View.GONE);
            return;
        }
        PrivateChatViewModel chat = new ViewModelProvider(this, new PrivateChatViewModelFactory(intent.getStringExtra("ITEM_ID"),
                ApplicationLevel.getInstance().getUserId(), SessionUtility.getInstance(this).getUserField("fname"), token,
                intent.getStringExtra("ADMIN_ID"))).get(PrivateChatViewModel.class);
        chat.setMessageLimit(intent.getLongExtra("PRIVATE_CHAT_MESSAGE_LIMIT", 100));
        chat.getUnreadCountFlow().observe(this, count -> binding.placeholderText.setText(count > 0 ? String.valueOf(count) : ""));
        binding.placeholderImage.setOnClickListener(v -> {
            boolean shown = binding.placeholderLayout.getVisibility() == View.VISIBLE;
            if (!shown && getSupportFragmentManager().findFragmentByTag("private_chat") == null) {
                getSupportFragmentManager().beginTransaction().replace(binding.placeholderLayout.getId(),
                        new PrivateChatFragmentCompose(), "private_chat").commitNow();
            }
            if (!shown) chat.onChatOpened();
            binding.placeholderLayout.setVisibility(shown ? View.GONE : View.VISIBLE);
        });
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
