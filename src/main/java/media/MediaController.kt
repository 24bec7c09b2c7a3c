package media

/**
 * The local participant's media session as the screen-share source reaches it through
 * SelfController.mediaSession, and the media utilities through MeetingServices.getVideoController
 * (io.evbenor.core.media.MediaSession implements it). Missing in the
 * tree; written from its callers with the members they use.
 */
interface MediaController {
    /** Starts sending the screen: a screen track and its producer on the send transport. */
    suspend fun shareScreenVideo()

    /** Stops the screen share; false when none was running. */
    suspend fun stopScreenShare(reason: String): Boolean

    /** Switches the local video to the camera with [deviceId], while the camera is on. */
    fun switchCamera(deviceId: String)
}
