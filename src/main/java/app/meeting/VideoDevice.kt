package app.meeting

import dyte.room.participants.Peer
import room.participants.CameraFacing

/**
 * A camera the local user can send video from; id tells the cameras apart.
 */
data class VideoDevice(override val id: String, val displayName: String, override val facing: CameraFacing) : Peer {
    companion object {
        /** The two cameras of a phone: front first, then back. */
        val DEFAULT_CAMERAS = listOf(
            VideoDevice("front", "Front camera", CameraFacing.FRONT),
            VideoDevice("back", "Back camera", CameraFacing.BACK),
        )
    }
}
