package stage

import app.callbacks.StageAccessListener
import app.host.control.HostController
import app.media2.UtmTracker
import app.zendanex.SelfController
import app.zendanex.StageStatus
import dyte.room.participants.ContentRequest
import dyte.room.participants.MeetingType
import dyte.room.participants.Participant
import dyte.room.participants.PermissionState
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import payloads.InboundSocketEvent
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.RoomNodeSocket
import socket.SocketEventListener
import socket.livestreaming.GetStageRequestsResponse
import socket.livestreaming.GrantStageAccessRequest
import socket.livestreaming.LeaveStageRequest
import socket.livestreaming.StageRequest
import socket.payloads.inbound.WebSocketMeetingPeerUser
import socket.payloads.inbound.WebSocketWebinarRequestToJoinPeerAdded
import socket.payloads.inbound.WebSocketWebinarStagePeer
import socket2.RoomStateListener
import socket2.SocketEvents.SocketEventType
import socket2.SocketMessageListener
import socket2.SocketService
import testsupport.MeetingSelf
import testsupport.MeetingSelf.proxy

/** J9.9: the webinar stage between a host and a participant in one room, on the socket service and on the room node. */
@RunWith(RobolectricTestRunner::class)
class WebinarStageTest {

    /** The room's stage as the server keeps it: the pending requests and who is on stage. */
    private class Room {
        val peers = mutableListOf<PeerSocket>()
        val requests = mutableListOf<StageRequest>()
        val onStage = mutableSetOf<String>()
        val sent = mutableListOf<Int>()

        fun push(type: Int, bytes: ByteArray, to: List<PeerSocket>) =
            to.forEach { peer -> peer.listeners[type].orEmpty().forEach { it.onMessage(type, null, bytes) } }

        fun pushRequests() =
            push(SocketEventType.GET_STAGE_REQUESTS.id, GetStageRequestsResponse.ADAPTER.encode(GetStageRequestsResponse(requests.toList())), peers)
    }

    private class PeerSocket(val room: Room, val peerId: String, val userId: String, val name: String) : SocketService {
        val listeners = mutableMapOf<Int, MutableList<SocketMessageListener>>()

        init {
            room.peers.add(this)
        }

        override suspend fun requestResponse(type: Int, data: ByteArray?, nonce: String?): ByteArray? {
            room.sent.add(type)
            when (type) {
                SocketEventType.REQUEST_STAGE_ACCESS.id -> {
                    room.requests.add(StageRequest(name, userId, peerId))
                    room.pushRequests()
                }
                SocketEventType.GRANT_STAGE_REQUEST.id -> {
                    val granted = GrantStageAccessRequest.ADAPTER.decode(data!!).userIds
                    room.requests.removeAll { it.user_id in granted }
                    room.push(type, ByteArray(0), room.peers.filter { it.userId in granted })
                    room.pushRequests()
                }
                SocketEventType.JOIN_STAGE.id -> room.onStage.add(userId)
                SocketEventType.LEAVE_STAGE.id -> room.onStage.removeAll(LeaveStageRequest.ADAPTER.decode(data!!).userIds.toSet())
            }
            return ByteArray(0)
        }

        override fun addListener(type: Int, listener: SocketMessageListener) {
            listeners.getOrPut(type) { mutableListOf() }.add(listener)
        }

        override fun removeListener(type: Int, listener: SocketMessageListener) {
            listeners[type]?.remove(listener)
        }

        override suspend fun sendEvent(type: Int, data: ByteArray?, nonce: String?) {}
        override fun addStateListener(listener: RoomStateListener) {}
        override fun updatePeerId(peerId: String) {}
        override suspend fun connect() {}
        override suspend fun disconnect() {}
    }

    /** The room node's stage as it relays it: a request to the others, an acceptance to the peer named, going on stage to all. */
    private class RoomNode {
        val peers = mutableListOf<Peer>()
        val asked = mutableListOf<RoomRequest>()

        inner class Peer(val peerId: String, val userId: String, val name: String) : RoomNodeSocket {
            val listeners = mutableMapOf<WebSocketEvent, MutableList<SocketEventListener>>()

            init {
                peers.add(this)
            }

            suspend fun push(event: WebSocketEvent, payload: Any, to: List<Peer>) =
                to.forEach { peer -> peer.listeners[event].orEmpty().forEach { it.onEvent(InboundSocketEvent(event, payload)) } }

            override suspend fun fetchRoomNodeResponse(request: RoomRequest, payload: JsonElement): String {
                asked.add(request)
                val others = peers.filter { it !== this }
                when (request) {
                    RoomRequest.REQUEST_TO_JOIN_STAGE -> push(
                        WebSocketEvent.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_PEER_ADDED,
                        WebSocketWebinarRequestToJoinPeerAdded(peerId, name, payload.jsonPrimitive.content), others,
                    )
                    RoomRequest.ACCEPT_PRESENTING_REQUEST -> payload.jsonArray.map { it.jsonObject.getValue("id").jsonPrimitive.content }.forEach { id ->
                        push(WebSocketEvent.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_ACCEPTED, WebSocketWebinarStagePeer(id), peers.filter { it.peerId == id })
                        push(WebSocketEvent.WEB_SOCKET_PEER_ADDED_TO_STAGE, WebSocketWebinarStagePeer(id), peers.filter { it.peerId != id })
                    }
                    RoomRequest.START_PRESENTING -> {
                        push(WebSocketEvent.WEB_SOCKET_STARTED_PRESENTING, WebSocketWebinarStagePeer(peerId), listOf(this))
                        push(WebSocketEvent.WEB_SOCKET_PEER_STARTED_PRESENTING, WebSocketWebinarStagePeer(peerId), others)
                    }
                    else -> {}
                }
                return "{}"
            }

            override fun addListener(event: WebSocketEvent, listener: SocketEventListener) {
                listeners.getOrPut(event) { mutableListOf() }.add(listener)
            }

            override suspend fun sendMessage(request: RoomRequest, payload: JsonElement) {}
            override suspend fun emitAwaitAck(payload: JsonObject): String = "{}"
            override fun connect(peerId: String) {}
            override fun disconnect() {}
            override suspend fun disconnectIfActive() {}
        }
    }

    /** The local camera, microphone and screen share, as the stage turns them off. */
    private class LocalMedia : UtmTracker {
        val stopped = mutableListOf<String>()
        override fun stopAudio() { stopped.add("audio") }
        override fun stopVideo() { stopped.add("video") }
        override fun stopScreenshare() { stopped.add("screenshare") }
    }

    /** One participant's side of the meeting: its participants, itself and its stage controller. */
    private class Side(val self: ContentRequest, val stage: BaseStageController, val media: LocalMedia) {
        val statuses = mutableListOf<StageStatus>()
        var requests = CompletableDeferred<List<Participant>>()

        init {
            stage.addListener(object : StageAccessListener {
                override fun onStageStatusChanged(stageStatus: StageStatus) {
                    statuses.add(stageStatus)
                }

                override fun onAccessRequestsReceived(accessRequests: List<Participant>) {
                    requests.complete(accessRequests.toList())
                }
            })
        }
    }

    private fun selfController(self: ContentRequest) = proxy<SelfController> { if (it == "getSelfParticipant") self else null }

    private fun join(scope: CoroutineScope, socket: PeerSocket, canManageStage: Boolean): Side {
        val others = socket.room.peers.filter { it !== socket }.map { WebSocketMeetingPeerUser(it.peerId, it.userId, it.name) }
        val self = MeetingSelf.joinedWebinar(scope, socket.peerId, socket.userId, socket.name, others, MeetingSelf.webinarRights(canManageStage, PermissionState.CAN_REQUEST), proxy { null }, socket)
        val selfController = selfController(self)
        val media = LocalMedia()
        val stage = StageController2(self, socket, scope, self.participantController, selfController, media, events.BaseController(), MeetingType.WEBINAR)
        stage.registerSocketEvents()
        return Side(self, stage, media)
    }

    private fun join(scope: CoroutineScope, room: RoomNode, peer: RoomNode.Peer, canManageStage: Boolean): Side {
        val rights = MeetingSelf.webinarRights(canManageStage, PermissionState.CAN_REQUEST)
        val others = room.peers.filter { it !== peer }.map { WebSocketMeetingPeerUser(it.peerId, it.userId, it.name) }
        val host = HostController(rights.host, peer, proxy { null })
        val self = MeetingSelf.joinedWebinar(scope, peer.peerId, peer.userId, peer.name, others, rights, host, null)
        val stage = StageController(self, self.participantController, host, selfController(self), rights, peer, scope)
        stage.registerSocketEvents()
        return Side(self, stage, LocalMedia())
    }

    @Test
    fun aParticipantAsksTheHostGrantsAndTheParticipantGoesOnStageThenLeaves() = runBlocking {
        val room = Room()
        val hostSocket = PeerSocket(room, "peer-h", "user-h", "Host")
        val guestSocket = PeerSocket(room, "peer-g", "user-g", "Guest")
        val host = join(this, hostSocket, canManageStage = true)
        val guest = join(this, guestSocket, canManageStage = false)

        guest.stage.requestAccess()
        assertEquals(StageStatus.REQUESTED_TO_JOIN_STAGE, guest.self.stageStatus)
        val asked = withTimeout(5_000) { host.requests.await() }
        assertEquals(listOf("peer-g"), asked.map { it.id })

        host.requests = CompletableDeferred()
        host.stage.grantAccess("peer-g")
        withTimeout(5_000) { host.requests.await() }
        assertTrue(host.stage.getStageRequests().isEmpty())
        assertEquals(StageStatus.ACCEPTED_TO_JOIN_STAGE, guest.self.stageStatus)

        guest.stage.join()
        assertEquals(StageStatus.ON_STAGE, guest.self.stageStatus)
        assertEquals(setOf("user-g"), room.onStage)
        assertEquals(
            listOf(StageStatus.REQUESTED_TO_JOIN_STAGE, StageStatus.ACCEPTED_TO_JOIN_STAGE, StageStatus.ON_STAGE),
            guest.statuses,
        )

        guest.stage.leave()
        assertEquals(StageStatus.OFF_STAGE, guest.self.stageStatus)
        assertTrue(room.onStage.isEmpty())
        assertEquals(listOf("audio", "video", "screenshare"), guest.media.stopped)
    }

    @Test
    fun aParticipantWithoutTheStageRightCannotGrantAndIsNotLetOnStageUnasked() = runBlocking {
        val room = Room()
        val hostSocket = PeerSocket(room, "peer-h", "user-h", "Host")
        val guestSocket = PeerSocket(room, "peer-g", "user-g", "Guest")
        val host = join(this, hostSocket, canManageStage = true)
        val guest = join(this, guestSocket, canManageStage = false)

        guest.stage.grantAccess("peer-h")
        guest.stage.join()

        assertFalse(SocketEventType.GRANT_STAGE_REQUEST.id in room.sent)
        assertFalse(SocketEventType.JOIN_STAGE.id in room.sent)
        assertEquals(StageStatus.OFF_STAGE, host.self.stageStatus)
        assertEquals(StageStatus.OFF_STAGE, guest.self.stageStatus)
    }

    @Test
    fun onTheRoomNodeTheHostsGrantPutsTheAskingParticipantOnStageAndOnlyTheHostMayGrant() = runBlocking {
        val room = RoomNode()
        val hostPeer = room.Peer("peer-h", "user-h", "Host")
        val guestPeer = room.Peer("peer-g", "user-g", "Guest")
        val host = join(this, room, hostPeer, canManageStage = true)
        val guest = join(this, room, guestPeer, canManageStage = false)

        guest.stage.requestAccess()
        assertEquals(StageStatus.REQUESTED_TO_JOIN_STAGE, guest.self.stageStatus)
        assertEquals(listOf("peer-g"), host.stage.getStageRequests().map { it.id })

        guest.stage.grantAccess("peer-h")
        assertFalse(RoomRequest.ACCEPT_PRESENTING_REQUEST in room.asked)

        host.stage.grantAccess("peer-g")
        assertEquals(StageStatus.ACCEPTED_TO_JOIN_STAGE, guest.self.stageStatus)
        assertTrue(host.stage.getStageRequests().isEmpty())

        guest.stage.join()
        assertEquals(StageStatus.ON_STAGE, guest.self.stageStatus)
        val guestAtHost = host.self.participantController.joinedParticipants.getItems().single { it.id == "peer-g" }
        assertEquals(StageStatus.ON_STAGE, guestAtHost.getStage())
    }
}
