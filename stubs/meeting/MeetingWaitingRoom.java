package stubs.meeting;

/*
 Part of the meeting socket edge's stand-in (MeetingSocket): the waiting room. A peer whose preset has a
 waiting room (waiting_room_type ON_PRIVILEGED_USER_ENTRY) and may not let others in is held in its meeting's
 waiting list at JOIN_ROOM. The list goes, as GET_WAITING_ROOM_REQUESTS (peer id, user id, display name), to the
 meeting's peers that may let guests in (accept_waiting_requests) each time it changes, and answers their
 GET_WAITING_ROOM_REQUESTS. Their ACCEPT_WAITING_ROOM_REQUESTS / DENY_WAITING_ROOM_REQUESTS (user ids) take the
 guests out of the list and send each WAITING_ROOM_REQUEST_ACCEPTED / _REJECTED; anyone else's are ignored.
 */

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class MeetingWaitingRoom {

    private final MeetingSocket.Rooms rooms;
    private final List<MeetingSocket.Peer> peers;
    private final List<MeetingSocket.Peer> waiting = new java.util.concurrent.CopyOnWriteArrayList<>();

    MeetingWaitingRoom(MeetingSocket.Rooms rooms, List<MeetingSocket.Peer> peers) {
        this.rooms = rooms;
        this.peers = peers;
    }

    private boolean admits(MeetingSocket.Peer peer) {
        return rooms.preset(peer.token).getAsJsonObject("permissions").get("accept_waiting_requests").getAsBoolean();
    }

    /** Whether the joining peer waits; if so it joins its meeting's waiting list, and the hosts hear of it. */
    boolean holds(MeetingSocket.Peer peer) {
        boolean waits = "ON_PRIVILEGED_USER_ENTRY".equals(rooms.preset(peer.token).getAsJsonObject("permissions")
                .get("waiting_room_type").getAsString()) && !admits(peer);
        if (waits) {
            waiting.add(peer);
            announce(peer.meetingId);
        }
        return waits;
    }

    /** A waiting peer that went away leaves the list. */
    void leave(MeetingSocket.Peer peer) {
        if (waiting.remove(peer)) announce(peer.meetingId);
    }

    boolean handles(int type) {
        return type == socket2.SocketEvent.GET_WAITING_ROOM_REQUESTS.getId()
                || type == socket2.SocketEvent.ACCEPT_WAITING_ROOM_REQUESTS.getId()
                || type == socket2.SocketEvent.DENY_WAITING_ROOM_REQUESTS.getId();
    }

    /** The answer to the request, or null when none is sent. */
    byte[] onRequest(MeetingSocket.Peer from, int type, byte[] body) throws IOException {
        if (type == socket2.SocketEvent.GET_WAITING_ROOM_REQUESTS.getId()) return admits(from) ? list(from.meetingId) : new byte[0];
        if (!admits(from)) return null;
        boolean accept = type == socket2.SocketEvent.ACCEPT_WAITING_ROOM_REQUESTS.getId();
        List<String> userIds = accept
                ? socket.room.AcceptWaitingRoomRequests.Companion.getADAPTER().decode(body).getUser_ids()
                : socket.room.DenyWaitingRoomRequests.Companion.getADAPTER().decode(body).getUser_ids();
        int answer = accept ? socket2.SocketEvent.WAITING_ROOM_REQUEST_ACCEPTED.getId() : socket2.SocketEvent.WAITING_ROOM_REQUEST_REJECTED.getId();
        for (MeetingSocket.Peer guest : waiting) {
            if (!guest.meetingId.equals(from.meetingId) || !userIds.contains(rooms.participant(guest.token).get("userId").getAsString())) continue;
            waiting.remove(guest);
            guest.event(answer, new byte[0]);
        }
        announce(from.meetingId);
        return null;
    }

    /** The meeting's waiting list: one request (peer id, user id, display name) each. */
    private byte[] list(String meetingId) {
        MeetingSocket.Proto out = new MeetingSocket.Proto();
        for (MeetingSocket.Peer guest : waiting) {
            if (!guest.meetingId.equals(meetingId)) continue;
            com.google.gson.JsonObject who = rooms.participant(guest.token);
            out.bytes(1, new MeetingSocket.Proto().string(1, guest.peerId).string(2, who.get("userId").getAsString())
                    .string(3, who.get("name").getAsString()).done());
        }
        return out.done();
    }

    private void announce(String meetingId) {
        byte[] list = list(meetingId);
        List<MeetingSocket.Peer> hosts = new ArrayList<>();
        for (MeetingSocket.Peer p : peers) if (p.meetingId.equals(meetingId) && p.joined && !waiting.contains(p) && admits(p)) hosts.add(p);
        for (MeetingSocket.Peer host : hosts) host.event(socket2.SocketEvent.GET_WAITING_ROOM_REQUESTS.getId(), list);
    }
}
