package stage

import app.chat.ui.ChatItem
import app.chat.ui.MeetingParticipant
import room.state.payload.WebSocketJoinRoomModel

/**
 * The stage as a meeting service: its lifecycle steps, the stage commands the meeting's stage
 * session sends, and [cleanup] when it is finished with.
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

    suspend fun startStage()

    suspend fun selectStage(id: String)

    suspend fun removeStage(id: String)

    suspend fun stopStage()

    suspend fun join()

    /** The local user leaves the stage. */
    suspend fun leave()

    suspend fun leaveStage(id: String)

    suspend fun resetStage()

    fun getParticipants(): List<MeetingParticipant>

    fun getHistory(): List<ChatItem>
}
