/*
 * Sends host moderation commands (mute all, mute one peer's audio or video, kick one or all, pin
 * and unpin) to the room socket as JSON requests, and reduces each reply to a Result<Unit>. Each
 * public method logs a debug line, builds its payload, calls socketController.send and maps a
 * failure to a ChatException with its own error code. Only the two kick methods update local state
 * through roomSocketHandler, and they do so only after the socket reports success. Only kickAll
 * checks selfHostPermissions before sending.
 */
package app.host.control

import app.meeting.ChatException
import app.meeting.ErrorCode
import app.meeting.Result
import app.permissions.HostPermissions
import app.room.RoomSocketHandler
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import signaling.RoomRequest
import socket.RoomNodeSocket
import dyte.telemetry.TelemetryLogger

internal class HostController(
    private val selfHostPermissions: HostPermissions,
    private val socketController: RoomNodeSocket,
    private val roomSocketHandler: RoomSocketHandler
) : HostController3 {

    override val features = HostControlFeatures()

    // Turns a socket response into a plain success, or into a failure carrying the given error.
    private fun Result<*>.mapResult(error: ChatException): Result<Unit> {
        // The success payload is thrown away, and any detail in the socket's failure is replaced,
        // so callers learn only which operation failed.
        return when (this) {
            is Result.Failure -> Result.Failure(error)
            is Result.Success -> Result.Success(Unit)
        }
    }

    override suspend fun muteAllAudio(allowUnMute: Boolean?): Result<Unit> {
        TelemetryLogger.debug(message = "DyteHost::muteAllAudio::")

        val data = HashMap<String, JsonElement>()
        // A null argument still puts the key in the payload: JsonPrimitive turns null into JSON
        // null, giving {"allowUnMute": null}.
        data["allowUnMute"] = JsonPrimitive(allowUnMute)

        return socketController.send(RoomRequest.MUTE_ALL_AUDIO, JsonObject(data))
            .mapResult(ChatException(ErrorCode.Mute_All_Audio))
    }

    override suspend fun muteAudio(peerId: String): Result<Unit> {
        TelemetryLogger.debug(message = "DyteHost::muteAudio::" + peerId)

        val data = HashMap<String, JsonElement>()
        // The peer is named only by its id, as {"id": peerId}; muteVideo and pinPeer send the same
        // shape.
        data["id"] = JsonPrimitive(peerId)

        return socketController.send(RoomRequest.MUTE_PEER_AUDIO, JsonObject(data))
            .mapResult(ChatException(ErrorCode.Mute_Audio))
    }

    override suspend fun muteVideo(peerId: String): Result<Unit> {
        TelemetryLogger.debug(message = "DyteHost::muteVideo::" + peerId)
        val data = HashMap<String, JsonElement>()
        data["id"] = JsonPrimitive(peerId)

        return socketController.send(RoomRequest.MUTE_PEER_VIDEO, JsonObject(data))
            .mapResult(ChatException(ErrorCode.Mute_Video))
    }

    override suspend fun kickPeer(peerId: String): Result<Unit> {
        TelemetryLogger.debug(message = "DyteParticipant::kickPeer::" + peerId)
        try {

            // This builds the same {"id": peerId} object that the other methods make from a
            // HashMap.
            val data = buildJsonObject {
                put("id", peerId)
            }

            return socketController.send(RoomRequest.KICK_PEER, data)
                .mapResult(ChatException(ErrorCode.Kick_Peer)).also { operation ->
                    when (operation) {
                        is Result.Success -> {
                            // The peer is removed locally only after the server accepts the kick,
                            // so a rejected kick leaves local state unchanged.
                            roomSocketHandler.kickPeer(peerId)
                        }

                        else -> {
                            // do nothing
                        }
                    }
                }
        } catch (e: Exception) {
            // This catches exceptions from send and from the local kickPeer call. If the handler
            // throws after the server has accepted, the caller still gets a Failure.
            TelemetryLogger.errorWithCause(
                message = "DyteParticipant::kickPeer::failed",
                e
            )
            return Result.Failure(ChatException(
                errorCode = ErrorCode.Kick_Peer,
                message = "DyteParticipant::kick_peer_failed::" + e.message
            ))
        }
    }

    override suspend fun kickAll(): Result<Unit> {
        TelemetryLogger.debug(message = "DyteParticipants::kickAll")
        // The permission is checked before any request, so an unauthorized host never sends
        // KICK_ALL.
        if (!selfHostPermissions.canKickParticipant) {
            TelemetryLogger.error("HostController::kickAll::self not permitted")
            return Result.Failure(
                ChatException(
                    errorCode = ErrorCode.Kick_All,
                    message = "Unauthorized: User does not have permission to kick peers."
                )
            )
        }

        try {
            // KICK_ALL needs no target, so the payload is null.
            return socketController.send(RoomRequest.KICK_ALL, null)
                .mapResult(ChatException(ErrorCode.Kick_All))
                .also { operation ->
                    when (operation) {
                        is Result.Success -> {
                            // The room's local state is cleared only after a successful reply.
                            roomSocketHandler.kickAll()
                        }

                        else -> {
                            // do nothing
                        }
                    }
                }
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause(
                message = "DyteParticipant::kickAll::failed",
                e
            )
            // This failure carries the same Kick_All code used by the permission check
            // and by mapResult above.
            return Result.Failure(ChatException(
                errorCode = ErrorCode.Kick_All,
                message = "DyteParticipants::kick_all_failed:" + e.message
            ))
        }
    }

    override suspend fun pinPeer(peerId: String): Result<Unit> {
        TelemetryLogger.debug(message = "DyteHost::pinPeer::" + peerId)
        val data = HashMap<String, JsonElement>()
        data["id"] = JsonPrimitive(peerId)

        // Pinning sends PIN_PARTICIPANT with the peer id. unpinPeer below reuses this request.
        return socketController.send(RoomRequest.PIN_PARTICIPANT, JsonObject(data))
            .mapResult(ChatException(ErrorCode.Pin_Peer))
    }

    override suspend fun unpinPeer(): Result<Unit> {
        TelemetryLogger.debug(message = "DyteHost::unpinPeer::")
        val data = HashMap<String, JsonElement>()
        // The cast picks the nullable String overload, so the id is sent as JSON null. That null
        // id is the only difference from pinPeer's payload.
        data["id"] = JsonPrimitive(null as String?)

        return socketController.send(
            RoomRequest.PIN_PARTICIPANT,
            JsonObject(data)
        ).mapResult(ChatException(ErrorCode.Unpin_Peer))
    }
}
