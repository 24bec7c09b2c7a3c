package app.zendanex

import dyte.room.participants.ContentRequest
import room.state.payload.WebSocketRoomStateModel
import signaling.RoomRequest
import room.state.models.RoomState

/** Where the local side stands in joining the room. */
sealed class RoomJoinState {
    object Joining : RoomJoinState()
    class Joined(val selfParticipant: ContentRequest) : RoomJoinState()
    object Connected : RoomJoinState()
    class Failed(val error: Exception) : RoomJoinState()
}

/** Holds the current join state for whoever reads it. */
class RoomStateController {
    var state: RoomJoinState? = null
        private set

    fun setState(state: RoomJoinState) {
        this.state = state
    }
}

/** Told about room-wide events; every callback defaults to doing nothing. */
interface RoomEventsListener {
    fun onJoined(roomState: RoomState) {}
}

/** The listeners of room events, called in the order they were added. */
class RoomEvents {
    private val listeners = mutableListOf<RoomEventsListener>()

    fun addListener(listener: RoomEventsListener) {
        listeners.add(listener)
    }

    fun notifyListeners(event: (RoomEventsListener) -> Unit) {
        listeners.toList().forEach(event)
    }
}

/** A local media track that can be switched on and off. */
interface LocalTrack {
    fun setEnabled(enabled: Boolean)
}

/** The device side of the meeting: audio routing and the local tracks. */
interface PlatformProvider {
    fun audioRouter(): AudioRouter
    fun mediaUtils(): PlatformMediaUtils

    interface AudioRouter {
        fun release()
    }

    interface PlatformMediaUtils {
        fun getAudioTrack(): LocalTrack?
        fun getVideoTrack(): LocalTrack?
        fun onRoomJoined()
    }
}

/** The livestream's part in joining the room. */
interface LiveStreamController {
    fun onRoomJoined()
}

/** Brings the room's state up to date after a join. */
fun interface JoinedRoomSync {
    fun sync()
}

/** Loads what the joined room needs. */
fun interface JoinedRoomLoader {
    fun load()
}

/**
 * The room node's room (GET_ROOM_STATE over the room-node socket, read by the kit's parser): its
 * UUID, which the socket service's join names.
 */
suspend fun MeetingServices.fetchRoomState(): String =
    (waitlistController.parse(stageController.sendRequest(RoomRequest.GET_ROOM_STATE, null)).payload as WebSocketRoomStateModel).room.roomUUID
