package app.host.control

import app.meeting.Result

/**
 * What the local host may do to others: mute, kick and pin a participant (named by peer id), and in
 * a webinar grant or revoke a participant's media (named by display name). Each call suspends until
 * the room has answered. The room-node [HostController] and the hive [HostController2] implement the
 * mute, kick and pin requests; neither sends a grant or revoke, so those do nothing there.
 */
interface HostController3 {
    suspend fun grantAudio(displayName: String) {}

    suspend fun grantVideo(displayName: String) {}

    suspend fun grantAllMedia() {}

    suspend fun revokeAudio(displayName: String) {}

    suspend fun revokeVideo(displayName: String) {}

    /** Turns host controls on or off for this client. */
    suspend fun setHostControlEnabled(enabled: Boolean) {
        features.isEnabled = enabled
    }

    /** Asks the room again which host rights this client has. */
    suspend fun refreshStatus() {}

    /** Removes every participant, which ends the meeting for all. */
    suspend fun kickAll(): Result<Unit>

    suspend fun kickPeer(peerId: String): Result<Unit>

    suspend fun muteAllAudio(allowUnMute: Boolean?): Result<Unit>

    suspend fun muteAudio(peerId: String): Result<Unit>

    suspend fun muteVideo(peerId: String): Result<Unit>

    suspend fun pinPeer(peerId: String): Result<Unit>

    suspend fun unpinPeer(): Result<Unit>

    /** Host-control state of this client, as last set through setHostControlEnabled. */
    val features: HostControlFeatures
}

class HostControlFeatures(var isEnabled: Boolean = false)
