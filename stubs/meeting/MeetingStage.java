package stubs.meeting;

/*
 Part of the meeting socket edge's stand-in (MeetingSocket): the webinar stage, as the kit's socket-service stage
 (stage.StageController2) sends it. Each meeting keeps its participants' stage states by user id (the participant's
 id): requested, approved, on stage. REQUEST_STAGE_ACCESS (a participant whose preset may ask: a media kind that
 CAN_REQUEST) and CANCEL_STAGE_REQUEST change the asker's state; GRANT_STAGE_REQUEST / DENY_STAGE_REQUEST (user ids),
 from a peer that may accept stage requests (can_accept_production_requests), approve or drop each asker and send it
 GRANT_STAGE_REQUEST / DENY_STAGE_REQUEST; JOIN_STAGE puts an approved participant (or one whose preset lets it
 produce) on stage; LEAVE_STAGE (user ids) takes the sender off, or anyone when it may accept stage requests. Each
 change goes to the meeting's peers (not to one that made it for itself) as PEER_STAGE_STATUS_UPDATE, and the requests as
 GET_STAGE_REQUESTS to the peers that may accept them, which may also ask for them. GET_ROOM_STAGE_STATE answers the
 three lists. A peer that goes away leaves the stage. Every request is answered (empty), refused ones too.
 */

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okio.ByteString;
import socket.livestreaming.DenyStageAccessRequest;
import socket.livestreaming.GetStageRequestsResponse;
import socket.livestreaming.GrantStageAccessRequest;
import socket.livestreaming.LeaveStageRequest;
import socket.livestreaming.StageRequest;
import socket.room.GetRoomStageStateResponse;
import socket.room.PeerStatusUpdate;
import socket.room.StageType;
import socket2.SocketEvent;

final class MeetingStage {

    private final MeetingSocket.Rooms rooms;
    private final List<MeetingSocket.Peer> peers;
    /** meeting id -> user id -> its stage state (absent: off stage). */
    private final Map<String, Map<String, StageType>> stages = new LinkedHashMap<>();

    MeetingStage(MeetingSocket.Rooms rooms, List<MeetingSocket.Peer> peers) {
        this.rooms = rooms;
        this.peers = peers;
    }

    boolean handles(int type) {
        return type == SocketEvent.REQUEST_STAGE_ACCESS.getId() || type == SocketEvent.CANCEL_STAGE_REQUEST.getId()
                || type == SocketEvent.GET_STAGE_REQUESTS.getId() || type == SocketEvent.GRANT_STAGE_REQUEST.getId()
                || type == SocketEvent.DENY_STAGE_REQUEST.getId() || type == SocketEvent.JOIN_STAGE.getId()
                || type == SocketEvent.LEAVE_STAGE.getId() || type == SocketEvent.GET_ROOM_STAGE_STATE.getId();
    }

    /** The answer to the request (empty where the kit reads none). */
    synchronized byte[] onRequest(MeetingSocket.Peer from, int type, byte[] body) throws java.io.IOException {
        Map<String, StageType> stage = stages.computeIfAbsent(from.meetingId, k -> new LinkedHashMap<>());
        String me = userId(from);
        if (type == SocketEvent.GET_ROOM_STAGE_STATE.getId()) {
            return new GetRoomStageStateResponse(having(stage, StageType.STAGE_TYPE_ON_STAGE), having(stage, StageType.STAGE_TYPE_APPROVED_STAGE),
                    having(stage, StageType.STAGE_TYPE_REQUESTED_STAGE), ByteString.EMPTY).encode();
        }
        if (type == SocketEvent.GET_STAGE_REQUESTS.getId()) {
            return manages(from) ? requests(from.meetingId) : new byte[0];
        }
        if (type == SocketEvent.REQUEST_STAGE_ACCESS.getId() && !stage.containsKey(me) && mayAsk(from)) {
            set(from, me, StageType.STAGE_TYPE_REQUESTED_STAGE, null);
        } else if (type == SocketEvent.CANCEL_STAGE_REQUEST.getId() && stage.get(me) == StageType.STAGE_TYPE_REQUESTED_STAGE) {
            set(from, me, StageType.STAGE_TYPE_OFF_STAGE, null);
        } else if ((type == SocketEvent.GRANT_STAGE_REQUEST.getId() || type == SocketEvent.DENY_STAGE_REQUEST.getId()) && manages(from)) {
            boolean grant = type == SocketEvent.GRANT_STAGE_REQUEST.getId();
            List<String> userIds = grant ? GrantStageAccessRequest.Companion.getADAPTER().decode(body).getUserIds()
                    : DenyStageAccessRequest.Companion.getADAPTER().decode(body).getUserIds();
            for (String userId : userIds) {
                if (stage.get(userId) != StageType.STAGE_TYPE_REQUESTED_STAGE) continue;
                MeetingSocket.Peer asker = peerOf(from.meetingId, userId);
                set(from, userId, grant ? StageType.STAGE_TYPE_APPROVED_STAGE : StageType.STAGE_TYPE_OFF_STAGE, asker);
                if (asker != null) asker.event(type, new byte[0]);
            }
        } else if (type == SocketEvent.JOIN_STAGE.getId()
                && (stage.get(me) == StageType.STAGE_TYPE_APPROVED_STAGE || "ALLOWED".equals(stageRight(from)))) {
            set(from, me, StageType.STAGE_TYPE_ON_STAGE, null);
        } else if (type == SocketEvent.LEAVE_STAGE.getId()) {
            for (String userId : LeaveStageRequest.Companion.getADAPTER().decode(body).getUserIds()) {
                if (stage.containsKey(userId) && (userId.equals(me) || manages(from))) set(from, userId, StageType.STAGE_TYPE_OFF_STAGE, null);
            }
        }
        return new byte[0];
    }

    /** A peer gone away leaves its meeting's stage. */
    synchronized void leave(MeetingSocket.Peer peer) {
        Map<String, StageType> stage = stages.get(peer.meetingId);
        if (stage != null && stage.remove(userId(peer)) != null) announceRequests(peer.meetingId);
    }

    /**
     * Sets a participant's state and tells the meeting's peers (not the participant when it made the change itself, nor
     * [told], which hears of it otherwise); the hosts get the requests again when they changed.
     */
    private void set(MeetingSocket.Peer from, String userId, StageType state, MeetingSocket.Peer told) {
        Map<String, StageType> stage = stages.get(from.meetingId);
        StageType before = state == StageType.STAGE_TYPE_OFF_STAGE ? stage.remove(userId) : stage.put(userId, state);
        MeetingSocket.Peer subject = peerOf(from.meetingId, userId);
        if (subject != null) {
            byte[] update = new PeerStatusUpdate(subject.peerId, userId, state, ByteString.EMPTY).encode();
            for (MeetingSocket.Peer p : peers) {
                if (p.meetingId.equals(from.meetingId) && p.joined && p != told && !(p == from && p == subject)) p.event(SocketEvent.PEER_STAGE_STATUS_UPDATE.getId(), update);
            }
        }
        if (before == StageType.STAGE_TYPE_REQUESTED_STAGE || state == StageType.STAGE_TYPE_REQUESTED_STAGE) announceRequests(from.meetingId);
    }

    private void announceRequests(String meetingId) {
        byte[] list = requests(meetingId);
        for (MeetingSocket.Peer p : peers) {
            if (p.meetingId.equals(meetingId) && p.joined && manages(p)) p.event(SocketEvent.GET_STAGE_REQUESTS.getId(), list);
        }
    }

    /** The meeting's pending requests: name, user id and peer id of each asker still connected. */
    private byte[] requests(String meetingId) {
        List<StageRequest> out = new ArrayList<>();
        for (Map.Entry<String, StageType> e : stages.getOrDefault(meetingId, Map.of()).entrySet()) {
            MeetingSocket.Peer asker = peerOf(meetingId, e.getKey());
            if (e.getValue() != StageType.STAGE_TYPE_REQUESTED_STAGE || asker == null) continue;
            out.add(new StageRequest(rooms.participant(asker.token).get("name").getAsString(), e.getKey(), asker.peerId, ByteString.EMPTY));
        }
        return new GetStageRequestsResponse(out, ByteString.EMPTY).encode();
    }

    private static List<String> having(Map<String, StageType> stage, StageType state) {
        List<String> out = new ArrayList<>();
        stage.forEach((userId, s) -> {
            if (s == state) out.add(userId);
        });
        return out;
    }

    private MeetingSocket.Peer peerOf(String meetingId, String userId) {
        for (MeetingSocket.Peer p : peers) if (p.meetingId.equals(meetingId) && userId.equals(userId(p))) return p;
        return null;
    }

    private String userId(MeetingSocket.Peer peer) {
        return rooms.participant(peer.token).get("id").getAsString();
    }

    private boolean manages(MeetingSocket.Peer peer) {
        return rooms.preset(peer.token).getAsJsonObject("permissions").get("can_accept_production_requests").getAsBoolean();
    }

    private boolean mayAsk(MeetingSocket.Peer peer) {
        return "CAN_REQUEST".equals(stageRight(peer));
    }

    /** The preset's stage right as the kit reads it: its stage access if given, else the strongest of its media rights. */
    private String stageRight(MeetingSocket.Peer peer) {
        com.google.gson.JsonObject permissions = rooms.preset(peer.token).getAsJsonObject("permissions");
        if (permissions.has("stage_access")) return permissions.get("stage_access").getAsString();
        com.google.gson.JsonObject media = permissions.getAsJsonObject("media");
        String right = "NOT_ALLOWED";
        for (String kind : new String[] {"video", "audio", "screenshare"}) {
            String produce = media.getAsJsonObject(kind).get("can_produce").getAsString();
            if (produce.equals("ALLOWED") || (produce.equals("CAN_REQUEST") && right.equals("NOT_ALLOWED"))) right = produce;
        }
        return right;
    }
}
