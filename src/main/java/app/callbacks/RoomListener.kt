/*
 * Room callbacks with empty default bodies covering connection state, join, leave and end, local
 * audio and video toggles, permissions, wait-list and stage status, and the local screen share.
 */
package app.callbacks

import com.galridex.reader.utility.AppConfig
import dyte.room.participants.ContentRequest
import dyte.room.participants.WaitlistStatus
import app.permissions.SelfPermissions
import app.zendanex.StageStatus

interface RoomListener : BaseEventListener {

    /**
     * Generic event hook that passes the event type string and a payload map whose values may be
     * null.
     */
    fun onEventReceived(type: String, payload: Map<String, Any?>) {}

    fun onDisconnected() {}

    fun onReconnecting() {}

    fun onStarted() {}

    fun onRoomJoined() {}

    fun onRoomLeft() {}

    fun onRoomEnded() {}

    fun onAudioChanged(enabled: Boolean) {}

    fun onVideoChanged(enabled: Boolean) {}


    /**
     * The device change arrives as an AppConfig value.
     */
    fun onVideoDeviceChanged(videoDevice: AppConfig) {}

    fun onPermissionRequested(permission: SelfPermissions) {}

    /**
     * The wait-list status arrives as a WaitlistStatus value.
     */
    fun onWaitListStatusChanged(waitListStatus: WaitlistStatus) {}

    /**
     * Uses the same StageStatus type as StageAccessListener.onStageStatusChanged.
     */
    fun onStageStatusChanged(stageStatus: StageStatus) {}

    fun onReasonReceived(reason: String) {}

    fun onParticipantChanged(participant: ContentRequest) {}

    /** The local participant's screen share: started, could not start (no capture), stopped. */
    fun onScreenShareStarted() {}

    /**
     * The start failure carries no error or reason value.
     */
    fun onScreenShareStartFailed() {}

    fun onScreenShareStopped() {}


}
