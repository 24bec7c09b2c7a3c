package dyte.room.participants

import room.participants.CameraFacing

/** A camera the local video can come from (MediaUtils keeps its selected one and the list of them). */
interface Peer {
    val id: String
    val facing: CameraFacing
}
