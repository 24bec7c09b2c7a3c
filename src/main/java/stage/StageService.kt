package stage

import dyte.room.participants.Participant
import room.state.payload.WebSocketJoinRoomModel

/**
 * The stage as a meeting service: its lifecycle steps, the stage commands (under the names the stage
 * controllers implement them by, which the socket catalogue's stage events also carry), the two
 * participant lists, and [cleanup] when it is finished with.
 */
interface StageService {
    fun start()

    fun stop()

    fun handleEvent(event: WebSocketJoinRoomModel)

    fun pause()

    fun resume()

    fun release()

    fun close()

    fun attach()

    fun detach()

    fun cleanup() {}

    /** Subscribes the controller to its socket's stage events. */
    fun registerSocketEvents() {}

    /** The room was joined: the local stage status and the pending requests come with it. */
    fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {}

    /** The local user asks to join the stage. */
    suspend fun requestAccess()

    suspend fun cancelRequestAccess()

    /** A host lets the participant named by peer id onto the stage. */
    suspend fun grantAccess(peerId: String)

    suspend fun denyAccess(peerId: String)

    suspend fun grantAccessAll()

    /** The local user, once accepted, goes on stage. */
    suspend fun join()

    /** The local user leaves the stage (or gives up an accepted place). */
    suspend fun leave()

    /** A host removes the participant named by peer id from the stage. */
    suspend fun kick(peerId: String)

    /** The participants waiting for an answer to their stage request. */
    fun getStageRequests(): List<Participant>

    /** The participants not on stage. */
    fun getNonStagePeers(): List<Participant>
}
