/*
 * Carries out host moderation actions: muting audio or video for one participant or for everyone,
 * pinning or clearing a pin for all participants, and removing one or all participants. Mute and
 * pin requests are built as message objects, encoded with each type's ADAPTER and sent through the
 * socket service. Mutes wait for a reply whose status must equal "success", while pins are only
 * sent and count as done unless sending throws. Removals go to the media room handler first and
 * reach the room socket handler only when that step returns true. Each public action reports
 * problems as Result.Failure with an ErrorCode rather than throwing.
 */
package app.host.control

import app.meeting.ChatException
import app.meeting.ErrorCode
import app.meeting.Result
import hive.sfu.SocketHandler
import app.permissions.HostPermissions
import app.room.RoomSocketHandler
import app.state.transform.MediaKind
import dyte.telemetry.TelemetryLogger
import media.edge.GlobalPeerPinningRequest
import media.edge.HostMediaControlForAllPeerRequest
import media.edge.HostMediaControlForAllPeerResponse
import media.edge.HostMediaControlForPeerRequest
import media.edge.HostMediaControlForPeerResponse
import socket2.SocketEventTypes.Event
import socket2.SocketService

internal class HostController2(
    private val selfHostPermissions: HostPermissions,
    private val socketService: SocketService,
    private val mediaRoomController: SocketHandler,
    private val roomSocketHandler: RoomSocketHandler,
) : HostController3 {
    private val logger = TelemetryLogger
    override val features = HostControlFeatures()

    /**
     * Sets at most one media flag from kind, and screen_share is always false. For example,
     * MediaKind.Audio sends audio=true and video=false, and a kind that is neither Audio nor Video
     * sends both as false. The result is false when the reply payload is null, when the decoded
     * status is anything other than "success", or when encoding, sending or decoding throws.
     */
    private suspend fun hostControlForAll(kind: MediaKind): Boolean {
        logger.debug("DyteHost::hostControlForAll::kind::" + kind.name)
        var success = false
        try {
            val audio = kind === MediaKind.Audio
            val video = kind === MediaKind.Video
            val request = HostMediaControlForAllPeerRequest(
                audio = audio,
                video = video,
                screen_share = false
            )
            val payload = socketService.requestResponse(
                Event.HOST_CONTROL_ALL_PEERS.id,
                HostMediaControlForAllPeerRequest.ADAPTER.encode(request)
            )
            if (payload != null) {
                val response = HostMediaControlForAllPeerResponse.ADAPTER.decode(payload)
                if (response.status == "success") {
                    success = true
                }
            }
        } catch (e: Exception) {
            logger.errorWithCause(
                "HostSocketService::host_control_for_all_failed::",
                e
            )
        }
        return success
    }

    /**
     * Works like hostControlForAll but targets one participant_id and uses the per-peer event and
     * message types. The result is true only for a non-null reply whose status is exactly
     * "success".
     */
    private suspend fun hostControlForPeer(participantId: String, kind: MediaKind): Boolean {
        logger.debug(
            "DyteHost::hostControlForPeer::kind::" + kind.name + "::" + participantId
        )
        var success = false
        try {
            val audio = kind === MediaKind.Audio
            val video = kind === MediaKind.Video
            val request = HostMediaControlForPeerRequest(
                participant_id = participantId,
                audio = audio,
                video = video,
                screen_share = false
            )
            val payload = socketService.requestResponse(
                Event.HOST_CONTROL_PEER.id,
                HostMediaControlForPeerRequest.ADAPTER.encode(request)
            )
            if (payload != null) {
                val response = HostMediaControlForPeerResponse.ADAPTER.decode(payload)
                if (response.status == "success") {
                    success = true
                }
            }
        } catch (e: Exception) {
            logger.errorWithCause(
                "HostSocketService::host_control_for_peer_failed::",
                e
            )
        }
        return success
    }

    /**
     * Starts as true because sendEvent gives nothing back to inspect here. Only an exception turns
     * the result to false, so true means the event was sent without error, not that the pin took
     * effect.
     */
    private suspend fun pinGlobalPeer(participantId: String): Boolean {
        var success = true
        try {
            val request = GlobalPeerPinningRequest(participant_id = participantId)
            socketService.sendEvent(
                Event.GLOBAL_PIN_PEER.id,
                GlobalPeerPinningRequest.ADAPTER.encode(request)
            )
        } catch (e: Exception) {
            logger.errorWithCause(
                "HostSocketService::pin_peer_failed::",
                e
            )
            success = false
        }
        return success
    }


    override suspend fun kickAll(): Result<Unit> {
        logger.debug("DyteParticipants::kickAll")
        // Runs before any network call, so a host without kick permission gets a Kick_All failure
        // and neither handler is contacted.
        if (!selfHostPermissions.canKickParticipant) {
            logger.warn("HostController::kickAll::self not permitted")
            return Result.Failure(ChatException(ErrorCode.Kick_All, "Unauthorized: User does not have permission to kick peers."))
        }
        // A false from the media room's kickAll returns early inside the try, so the room state is only synced
        // after the media room step succeeded.
        return try {
            val success = mediaRoomController.kickAll()
            if (!success) {
                logger.warn("HostController::kickAll::failed to kick all from media room")
                return Result.Failure(ChatException(ErrorCode.Kick_All, "failed to kick all participants"))
            }
            // Runs only after the media room's kickAll succeeded; if it throws, the catch below reports failure
            // even though the media room step already happened.
            roomSocketHandler.kickAll()
            Result.Success(Unit)
        } catch (e: Exception) {
            logger.errorWithCause("DyteParticipants::kickAll::failed", e)
            // The exception message is appended to the text, so a null message appears as "null"
            // in it.
            Result.Failure(ChatException(ErrorCode.Kick_All, "DyteParticipants::kick_all_failed:" + e.message))
        }
    }

    /**
     * Follows the same order as kickAll: the media room must return true before the room socket
     * handler is told to remove the peer. An exception from either step becomes a Kick_Peer
     * failure.
     */
    override suspend fun kickPeer(peerId: String): Result<Unit> {
        logger.debug("DyteParticipant::kickPeer::$peerId")
        return try {
            val success = mediaRoomController.kickPeer(peerId)
            if (!success) {
                logger.warn("HostController::kickPeer::failed to kick peer $peerId from media room")
                return Result.Failure(ChatException(ErrorCode.Kick_Peer, "failed to kick peer $peerId"))
            }

            roomSocketHandler.kickPeer(peerId)
            Result.Success(Unit)
        } catch (e: Exception) {
            logger.errorWithCause("DyteParticipant::kickPeer::failed", e)
            Result.Failure(ChatException(ErrorCode.Kick_Peer, "DyteParticipant::kick_peer_failed::" + e.message))
        }
    }

    override suspend fun unpinPeer(): Result<Unit> {
        logger.debug("DyteHost::unpinPeer::")
        // An empty participant id clears the global pin
        val isPinned = pinGlobalPeer("")

        return if (isPinned) Result.Success(Unit) else Result.Failure(ChatException(ErrorCode.Unpin_Peer))
    }

    /**
     * Builds a per-peer request with video=true and audio=false. Any false result from
     * hostControlForPeer maps to Mute_Video.
     */
    override suspend fun muteVideo(participantId: String): Result<Unit> {
        logger.debug("DyteHost::muteVideo::$participantId")
        val isVideoMuted = hostControlForPeer(participantId, MediaKind.Video)

        return if (isVideoMuted) Result.Success(Unit) else Result.Failure(ChatException(ErrorCode.Mute_Video))
    }

    /**
     * A pin counts as successful whenever the event is sent without throwing, so Pin_Peer is
     * returned only after an exception.
     */
    override suspend fun pinPeer(participantId: String): Result<Unit> {
        logger.debug("DyteHost::pinPeer::$participantId")
        val isPeerPinned = pinGlobalPeer(participantId)

        return if (isPeerPinned) Result.Success(Unit) else Result.Failure(ChatException(ErrorCode.Pin_Peer))
    }

    /**
     * allowUnmute does not reach the request; only the audio flag is set in the all-peers message,
     * and a false result maps to Mute_All_Audio.
     */
    override suspend fun muteAllAudio(allowUnmute: Boolean?): Result<Unit> {
        logger.debug("DyteHost::muteAllAudio::")
        val isAllAudioMuted = hostControlForAll(MediaKind.Audio)

        return if (isAllAudioMuted) Result.Success(Unit) else Result.Failure(ChatException(ErrorCode.Mute_All_Audio))
    }

    /**
     * Same path as muteVideo, but with audio=true and the Mute_Audio error code on failure.
     */
    override suspend fun muteAudio(participantId: String): Result<Unit> {
        logger.debug("DyteHost::muteAudio::$participantId")
        val isAudioMuted = hostControlForPeer(participantId, MediaKind.Audio)

        return if (isAudioMuted) Result.Success(Unit) else Result.Failure(ChatException(ErrorCode.Mute_Audio))
    }
}
