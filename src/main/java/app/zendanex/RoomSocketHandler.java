/*
 * Registers listeners for room state, room updates and peers joining or leaving, accepts
 * livestream state events, and offers dispose.
 */
package app.zendanex;

import app.callbacks.DataChannelListener;
import app.callbacks.MeetingListener;

public interface RoomSocketHandler {


    void dispose();


    void onRoomState(MeetingListener listener);

    void onPeerJoined(DataChannelListener listener);

    void onPeerLeft(DataChannelListener listener);

    void onRoomUpdate(MeetingListener listener);

    void onStateChange(LivestreamEvent event);
}
