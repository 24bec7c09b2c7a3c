/*
 * Queries and controls a room over a request/response socket: each query sends a message type id
 * with an optional protobuf-encoded payload, awaits the raw reply and decodes it into app-level
 * room models. Null replies and decode failures are logged and turned into null or an empty list
 * instead of throwing, so callers must handle missing data. Kick commands go out as one-way events
 * with no reply. Join notifications arrive through a listener registered for JOIN_ROOM only while
 * observeEvents is being collected, and the companion converters map wire types to RoomPeerInfo,
 * StageStatus and RoomStageState.
 */
package app.room

import app.zendanex.StageStatus
import dyte.telemetry.TelemetryLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import socket.room.GetPeerInfoRequest
import socket.room.GetRoomStageStateResponse
import socket.room.Peer
import socket.room.PeerFlags
import socket.room.PeerInfoResponse
import socket.room.RemoveParticipantsRequest
import socket.room.RoomPeersInfoResponse
import socket.room.StageType
import socket2.SocketMessageListener
import socket2.SocketMessage
import socket2.SocketService

class RoomSocketHandler2(
  private val socketService: SocketService
) : RoomSocketHandler {
  private val logger: TelemetryLogger = TelemetryLogger

  override suspend fun getRoomStageState(): RoomStageState? {
    val response = socketService.requestResponse(
      SocketMessage.MessageType.GET_ROOM_STAGE_STATE.id,
      null
    )
    // A missing reply gives null, not an empty stage state, so callers can tell "unknown" from
    // "nobody on stage".
    if (response == null) {
      logger.error("RoomSocketHandler::getRoomStageState::socket response is null")
      return null
    }

    val stageStateResponse = try {
      GetRoomStageStateResponse.ADAPTER.decode(response)
    } catch (e: Exception) {
      logger.error("RoomSocketHandler::getRoomStageState::failed to decode GetRoomStageStateResponse")
      return null
    }

    return stageStateResponse.toStageState()
  }

  override suspend fun getPeerInfo(
    peerId: String
  ): RoomPeerInfo? {
    val response = socketService.requestResponse(
      SocketMessage.MessageType.GET_PEER_INFO.id,
      GetPeerInfoRequest.ADAPTER.encode(
        GetPeerInfoRequest(peer_id = peerId)
      )
    )
    if (response == null) {
      logger.error("RoomSocketHandler::getPeerInfo::socket response is null")
      return null
    }
    // Decoding and the null-peer check are shared with the join-event path through
    // parsePeerInfoResponse.
    return parsePeerInfoResponse(response)
  }

  override suspend fun getRoomPeersInfo(): List<RoomPeerInfo> {
    val response = socketService.requestResponse(
      SocketMessage.MessageType.GET_ROOM_PEERS_INFO.id,
      null
    )
    // Unlike the other queries, failures here yield an empty list, so callers cannot tell a failed
    // request from a room with no peers.
    if (response == null) {
      logger.error("RoomSocketHandler::getRoomPeersInfo::socket response is null")
      return emptyList()
    }

    val roomPeersInfoResponse = try {
      RoomPeersInfoResponse.ADAPTER.decode(response)
    } catch (e: Exception) {
      logger.error(
        "RoomSocketHandler::getRoomPeersInfo::failed to decode RoomPeersInfoResponse"
      )
      return emptyList()
    }

    return roomPeersInfoResponse.peers.map { it.toPeerInfo() }
  }

  /**
   * Sent with sendEvent, which expects no reply, so nothing here confirms the peers were removed.
   */
  override suspend fun kickAll() {
    socketService.sendEvent(
      SocketMessage.MessageType.KICK_ALL.id,
      null
    )
  }

  override suspend fun kickPeer(
    peerId: String
  ) {
    socketService.sendEvent(
      SocketMessage.MessageType.KICK.id,
      RemoveParticipantsRequest(peer_ids = listOf(peerId)).let {
        RemoveParticipantsRequest.ADAPTER.encode(
          it
        )
      }
    )
  }

  /**
   * Each collection registers its own listener; awaitClose keeps the flow open until the collector
   * cancels, then removes the listener so none is left on the socket service, and flowOn makes
   * this upstream work run on Dispatchers.Main.
   */
  override fun observeEvents(): Flow<RoomEvent> = channelFlow {
    val listener = object : SocketMessageListener {
      override fun onMessage(
        type: Int,
        requestId: String?,
        data: ByteArray?
      ) {
        handleJoinRoomMessage(type, data, this@channelFlow)
      }
    }
    subscribeJoinRoom(listener)
    awaitClose {
      unsubscribeJoinRoom(listener)
    }
  }.flowOn(Dispatchers.Main)

  private fun handleJoinRoomMessage(
    type: Int,
    data: ByteArray?,
    producer: ProducerScope<RoomEvent>
  ) {
    // Ignores any other message type reaching the listener, and a null payload, since neither
    // carries a joining peer.
    if (type != SocketMessage.MessageType.JOIN_ROOM.id) return
    if (data == null) return

    val peerInfo = parsePeerInfoResponse(data) ?: return
    // trySend does not suspend, as this plain callback requires; if the channel cannot accept the
    // event, it is dropped.
    producer.trySend(RoomEvent.JoinRoom(peerInfo))
  }

  private fun parsePeerInfoResponse(
    data: ByteArray
  ): RoomPeerInfo? {
    val response = try {
      PeerInfoResponse.ADAPTER.decode(data)
    } catch (e: Exception) {
      logger.error("RoomSocketHandler::parsePeerInfoResponse::failed to decode PeerInfoResponse")
      return null
    }

    // A reply that decodes but has no peer is treated like a decode failure.
    val peer = response.peer
    if (peer == null) {
      logger.error("RoomSocketHandler::parsePeerInfoResponse::received peer is null")
      return null
    }

    return peer.toPeerInfo()
  }

  companion object {
    /**
     * presetName is read from the flags, so it is null whenever flags are absent; a null stageType
     * likewise gives a null stageStatus.
     */
    private fun Peer.toPeerInfo(): RoomPeerInfo = RoomPeerInfo(
      peerId = peerId,
      userId = userId,
      displayName = displayName,
      stageStatus = stageType?.toStageType(),
      customParticipantId = customParticipantId,
      presetId = presetId,
      presetName = flags?.presetName,
      displayPictureUrl = displayPictureUrl,
      waitlisted = waitlisted,
      flags = flags?.toPeerFlags()
    )

    /**
     * Any stage type other than the three listed, including unrecognised values, maps to
     * OFF_STAGE.
     */
    private fun StageType.toStageType(): StageStatus = when (this) {
      StageType.STAGE_TYPE_ON_STAGE -> StageStatus.ON_STAGE
      StageType.STAGE_TYPE_APPROVED_STAGE -> StageStatus.ACCEPTED_TO_JOIN_STAGE
      StageType.STAGE_TYPE_REQUESTED_STAGE -> StageStatus.REQUESTED_TO_JOIN_STAGE
      else -> StageStatus.OFF_STAGE
    }

    private fun PeerFlags.toPeerFlags(): RoomPeerInfo.PeerFlags =
      RoomPeerInfo.PeerFlags(
        recorderType = recorderType,
        hiddenParticipant = hiddenParticipant
      )

    /**
     * toSet drops duplicate ids; for example, onStagePeers [a, b, a] becomes {a, b}.
     */
    private fun GetRoomStageStateResponse.toStageState(): RoomStageState =
      RoomStageState(
        onStagePeerIds = onStagePeers.toSet(),
        approvedStagePeerIds = approvedStagePeers.toSet(),
        requestStagePeerIds = requestedStagePeers.toSet()
      )
  }

  private fun subscribeJoinRoom(listener: SocketMessageListener) {
    socketService.addListener(
      SocketMessage.MessageType.JOIN_ROOM.id,
      listener
    )
  }

  private fun unsubscribeJoinRoom(listener: SocketMessageListener) {
    socketService.removeListener(
      SocketMessage.MessageType.JOIN_ROOM.id,
      listener
    )
  }
}
