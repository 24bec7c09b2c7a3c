/*
 * Runs the audio-room screen for one channel. onCreate reads the channel and member from the
 * intent and joins the live room. RoomCallback shows the room that comes back, or creates one when
 * the join answers 404. The end button sends endAudioRoom and closes the screen only on a
 * successful reply. Room-ended events reach onRoomEnded on the main thread through EventBus, which
 * is registered only when a channel is present and is unregistered in onDestroy.
 */
package com.community.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.galridex.reader.R;
import com.galridex.reader.community.AudioRoom;
import com.galridex.reader.community.ChannelModel;
import com.galridex.reader.community.Entity;
import com.galridex.reader.community.Member;
import com.galridex.reader.community.MessageDeleted;
import com.community.retrofit.ApiInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.chat.ChatSdkConfig;
import app.chat.CommunityUtils;
import app.databinding.AbstractStageRoomBinding;
import app.network2.ApiConfig;
import app.resources2.LayoutIds;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A channel's audio room: opened from the community tab and from the channel screen with the
 * channel ("CHANNEL") and the member who starts it ("USER"). It joins the channel's live room, or
 * starts one when none is live, shows the room and its host, ends the room on the end button and
 * closes when the server reports the room ended (audio_room_ended). The audio itself is a device.
 */
public final class AudioRoomsActivity extends AppCompatActivity {

    private AbstractStageRoomBinding binding;
    /**
     * Null when the intent has no CHANNEL extra; onCreate then returns before joining or
     * registering, so the join, the callbacks and onRoomEnded never read it as null.
     */
    private ChannelModel channel;
    /**
     * May be null; when present it is shown as host at once and sent as the creator when a new
     * room is created.
     */
    private Member user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, LayoutIds.activity_audio_rooms);
        channel = getIntent().getParcelableExtra("CHANNEL");
        user = getIntent().getParcelableExtra("USER");

        // Both buttons are wired before the channel check, so exit and end still work on the empty
        // screen; endRoom just finishes when there is no channel.
        binding.ibExit.setOnClickListener(v -> finish());
        binding.ibEndRoom.setOnClickListener(v -> endRoom());
        if (channel == null) {
            binding.txtMessage.setText(R.string.audio_room_none);
            return;
        }
        binding.txtTitlePip.setText(channel.getTitle());
        // Shows the launching member as host right away; showRoom replaces it with the room's
        // creator once the server replies, if the room names one.
        if (user != null) showHost(user);
        // Registration happens only on this path, which is why onDestroy checks isRegistered
        // before unregistering.
        EventBus.getDefault().register(this);
        // true marks the first join attempt, which allows one fallback create when the server
        // answers 404.
        api().joinAudioRoom(entityId(), channel.getUuid()).enqueue(new RoomCallback(true));
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomEnded(MessageDeleted event) {
        if (!event.isAudioRoomEnded()) return;
        // An event with no channel UUID counts as ending this room; one that names a different
        // channel is ignored.
        if (event.getChannelUuid() != null && !event.getChannelUuid().equals(channel.getUuid())) return;
        binding.txtMessage.setText(R.string.audio_room_ended);
        finish();
    }

    private void endRoom() {
        if (channel == null) {
            finish();
            return;
        }
        api().endAudioRoom(entityId(), channel.getUuid()).enqueue(new Callback<AudioRoom>() {
            @Override
            public void onResponse(@NonNull Call<AudioRoom> call, @NonNull Response<AudioRoom> response) {
                // On an HTTP error the screen stays open and shows the reason phrase, or the bare
                // status code when the phrase is empty; for example, a 403 with no phrase shows
                // "403".
                if (!response.isSuccessful()) {
                    binding.txtMessage.setText(response.message().isEmpty()
                            ? String.valueOf(response.code()) : response.message());
                    return;
                }
                finish();
            }

            @Override
            public void onFailure(@NonNull Call<AudioRoom> call, @NonNull Throwable t) {
                // On a network failure the screen also stays open and shows the exception message.
                binding.txtMessage.setText(t.getMessage());
            }
        });
    }

    private void showRoom(AudioRoom room) {
        binding.txtStage.setText(room.getTitle());
        // Clears any earlier error or no-room message once a room is known.
        binding.txtMessage.setText(null);
        if (room.getCreatedBy() != null) showHost(room.getCreatedBy());
    }

    private void showHost(Member member) {
        String name = app.chat.ChatUiKt.getDisplayName(member);
        binding.txtName.setText(name);
        // The initial is the upper-cased first character; an empty display name gives empty
        // initials instead of letting substring throw.
        binding.txtInitials.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
    }

    /**
     * Supplies the entity path segment for every room call, trying the current entity's UUID, then
     * its external id, then the SDK app key, in that order.
     */
    private String entityId() {
        Entity entity = CommunityUtils.INSTANCE.getEntity();
        if (entity != null && entity.getUuid() != null) return entity.getUuid();
        if (entity != null && entity.getExternalId() != null) return entity.getExternalId();
        return ChatSdkConfig.INSTANCE.getAppKey();
    }

    private static ApiInterface api() {
        // Builds a new API proxy on every call from the Retrofit instance that ApiConfig returns.
        return ApiConfig.INSTANCE.getRetrofit().create(ApiInterface.class);
    }

    /** Shows the room joined; with no live room to join, starts one named after the channel. */
    private final class RoomCallback implements Callback<AudioRoom> {
        /**
         * True only for the callback created in onCreate; the create request gets false, so a 404
         * from create shows the no-room message and sends no further create.
         */
        private final boolean joining;

        RoomCallback(boolean joining) {
            this.joining = joining;
        }

        @Override
        public void onResponse(@NonNull Call<AudioRoom> call, @NonNull Response<AudioRoom> response) {
            // Drops replies that arrive after the screen has started finishing, so nothing updates
            // a closing view.
            if (isFinishing()) return;
            if (response.isSuccessful() && response.body() != null) {
                showRoom(response.body());
            } else if (joining && response.code() == 404) {
                // The new room is named after the channel and carries the opening member as
                // creator; its reply comes back into a RoomCallback that will not retry.
                api().createAudioRoom(entityId(), channel.getUuid(), new AudioRoom(channel.getTitle(), null, null, user))
                        .enqueue(new RoomCallback(false));
            } else {
                binding.txtMessage.setText(R.string.audio_room_none);
            }
        }

        @Override
        public void onFailure(@NonNull Call<AudioRoom> call, @NonNull Throwable t) {
            if (!isFinishing()) binding.txtMessage.setText(R.string.audio_room_none);
        }
    }
}
