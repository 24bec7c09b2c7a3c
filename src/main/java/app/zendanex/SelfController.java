package app.zendanex;

import app.callbacks.RoomListener;
import dyte.room.participants.ContentRequest;
import java.util.function.Consumer;

/**
 * The local participant's side of the meeting: whether it has joined the room, what it may
 * produce, and the state of its screen share.
 */
public interface SelfController {

    ContentRequest getSelfParticipant();

    boolean isRoomJoined();

    void setRoomJoined(boolean joined);

    boolean canJoinRoom();

    boolean canEnableAudio();

    boolean canProduceAudio();

    boolean canProduceVideo();

    boolean isVideoPermitted();

    boolean hasAudioPermission();

    boolean hasVideoPermission();

    boolean getCanUseMic();

    boolean getCanUseCamera();

    void enableAudio();

    void disableAudio();

    void enableVideo();

    void disableVideo();

    void disableScreenshare();

    boolean isScreenShareInitializing();

    void setScreenShareInitializing(boolean initializing);

    boolean getScreenShareEnabled();

    void setScreenShareEnabled(boolean enabled);

    /**
     * The local participant's media session, which starts and stops the screen share once the
     * capture consent is in; null while there is none.
     */
    default media.MediaController getMediaSession() {
        return null;
    }

    /** Hands an event to each listener of the local participant, in the order they were added. */
    void notifyListeners(Consumer<RoomListener> event);
}
