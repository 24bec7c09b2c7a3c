package stubs.meeting;

/*
 Stands in for the meeting's socket edge, which can't be had here: a plain WebSocket server on
 127.0.0.1 (a free port) at /ws?roomID=&peerID=&authToken=, speaking the kit's binary frames: each frame
 is a protobuf envelope (1: message type, 2: request id, 3: the message, itself protobuf). A connection
 whose token MeetingServer didn't give is refused (401). Answered, with the request's own type and id:
 JOIN_ROOM (the peer as the room knows it; waitlisted when its preset has a waiting room: MeetingWaitingRoom) and
 GET_ROOM_INFO (the room: its id, title and when it was created); the polls' messages (MeetingPolls); the stage's
 (MeetingStage); the chat's and
 the plugins' (MeetingFeatures). BROADCAST_MESSAGE goes on unanswered to the meeting's connected peers, the
 sender too (the spotlight's sender keeps its own tab so), BROADCAST_TO_PEERS to those the message names.
 The media room (the SFU side, no media):
 SELF_JOIN_COMPLETE puts the peer in the room and answers the room's state (its pinned peer, if any) and its
 participants with their producers,
 GET_ROOM_PEERS_INFO / GET_PEER_INFO, CREATE_WEBRTC_TRANSPORT (an id),
 PRODUCE / TOGGLE_PRODUCER / CLOSE_PRODUCER keep each peer's producers and their paused state, LEAVE_ROOM;
 HOST_CONTROL_ALL_PEERS (a host's mute of the others: checked against the preset's disable_participant_audio/video,
 answered "success" or "error", and sent on to the room's other peers, who turn their own media off);
 HOST_CONTROL_PEER and KICK_PEER (the same for one peer, named by its peer id; a kick is checked against kick_participant,
 and the removed peer leaves the media room), KICK_ALL (a host's end of the meeting for all: checked against kick_participant,
 answered, then every peer of the media room, the host too, hears it and leaves the media room), GLOBAL_PIN_PEER (checked
 against pin_participant, unanswered, sent on to the whole media room as GLOBAL_PEER_PIN_BROADCAST; the room keeps
 the pin while that peer is in the media room);
 a transport, producer or producer close asked with a session description gets it back as the answer;
 each change is broadcast to the room's other peers (PEER_JOINED, PEER_PRODUCER_CREATE/TOGGLE/CLOSE,
 PEER_LEAVE, also when a peer's socket goes away). Every 10 s the server sends the text "2", which the kit
 answers with "3". No media flows here.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class MeetingSocket {

    /** One connected peer: the meeting it is in and the participant its token names. */
    static final class Peer {
        final String peerId;
        final String meetingId;
        final String token;
        final Socket socket;
        volatile boolean joined;
        /** In the media room (after SELF_JOIN_COMPLETE); its producers by id: kind (0 audio, 1 video), paused, screen share. */
        volatile boolean inMedia;
        final Map<String, boolean[]> producers = new java.util.LinkedHashMap<>();
        /** Its transports that were negotiated (asked with a session description). */
        volatile int negotiated;

        Peer(String peerId, String meetingId, String token, Socket socket) {
            this.peerId = peerId;
            this.meetingId = meetingId;
            this.token = token;
            this.socket = socket;
        }

        synchronized void send(int opcode, byte[] data) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(0x80 | opcode);
            if (data.length < 126) {
                out.write(data.length);
            } else if (data.length < 65536) {
                out.write(126);
                out.write(data.length >> 8);
                out.write(data.length & 0xff);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) out.write((int) (((long) data.length >> (8 * i)) & 0xff));
            }
            out.write(data);
            out.flush();
        }

        /** Sends this peer an envelope with no request id; a peer gone away is left to its reader to drop. */
        void event(int type, byte[] message) {
            try {
                send(2, new Proto().varint(1, type).bytes(3, message).done());
            } catch (IOException ignored) {
                // that peer went away; its reader drops it
            }
        }
    }

    /** What the socket asks MeetingServer: the participant of a token (null if unknown), and the meeting's room. */
    interface Rooms {
        com.google.gson.JsonObject participant(String token);

        String title(String meetingId);

        /** The preset of a token's participant. */
        com.google.gson.JsonObject preset(String token);

        long createdAt(String meetingId);
    }

    private final ServerSocket server;
    private final Rooms rooms;
    private final List<Peer> peers = new CopyOnWriteArrayList<>();
    private final MeetingPolls polls = new MeetingPolls();
    private final MeetingWaitingRoom waitingRoom;
    private final MeetingStage stage;
    /** Meeting id -> the peer id a host pinned there (GLOBAL_PIN_PEER). */
    private final Map<String, String> pins = new java.util.concurrent.ConcurrentHashMap<>();
    /** The meetings' recording, livestream, chat and plugins. */
    final MeetingFeatures features = new MeetingFeatures(this);

    MeetingSocket(Rooms rooms) throws IOException {
        this.rooms = rooms;
        this.waitingRoom = new MeetingWaitingRoom(rooms, peers);
        this.stage = new MeetingStage(rooms, peers);
        this.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "meeting-socket-stand-in");
        t.setDaemon(true);
        t.start();
        Thread ping = new Thread(this::ping, "meeting-socket-ping");
        ping.setDaemon(true);
        ping.start();
    }

    /** ws://127.0.0.1:PORT/ws, the kit's socket setting. */
    String url() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/ws";
    }

    void close() {
        try {
            server.close();
            for (Peer p : peers) p.socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Ends a peer's connection from the server's side with a close frame of the given code (1000 is a normal close). */
    void drop(String peerId, int code) {
        for (Peer p : peers) {
            if (!p.peerId.equals(peerId)) continue;
            try {
                p.send(8, new byte[] {(byte) (code >> 8), (byte) code});
                p.socket.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
    }

    /** The peer ids connected to a meeting, in the order they came. */
    /** How many negotiated transports the meeting's peer has. */
    int negotiated(String meetingId, String peerId) {
        for (Peer p : peers) if (p.meetingId.equals(meetingId) && p.peerId.equals(peerId)) return p.negotiated;
        return 0;
    }

    List<String> connected(String meetingId) {
        List<String> out = new ArrayList<>();
        for (Peer p : peers) if (p.meetingId.equals(meetingId)) out.add(p.peerId);
        return out;
    }

    private void ping() {
        while (!server.isClosed()) {
            try {
                Thread.sleep(10_000);
                for (Peer p : peers) p.send(1, "2".getBytes(StandardCharsets.UTF_8));
            } catch (InterruptedException e) {
                return;
            } catch (IOException ignored) {
                // that peer went away; its reader drops it
            }
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "meeting-socket-peer");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Peer peer = null;
        try {
            InputStream in = s.getInputStream();
            String request = readLine(in);
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            Map<String, String> query = query(request);
            String token = query.getOrDefault("authToken", "");
            com.google.gson.JsonObject participant = rooms.participant(token);
            if (key == null || participant == null || !participant.get("meetingId").getAsString().equals(query.get("roomID"))) {
                s.getOutputStream().write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                s.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
            s.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            peer = new Peer(query.getOrDefault("peerID", ""), query.get("roomID"), token, s);
            peers.add(peer);
            for (byte[] frame = readFrame(in, peer); frame != null; frame = readFrame(in, peer)) {
                onEnvelope(peer, frame);
            }
        } catch (Exception e) {
            // the peer went away
        } finally {
            if (peer != null) {
                peers.remove(peer);
                waitingRoom.leave(peer);
                stage.leave(peer);
                leaveMedia(peer);
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void onEnvelope(Peer peer, byte[] frame) throws IOException {
        Map<Integer, Object> envelope = Proto.read(frame);
        int type = envelope.containsKey(1) ? ((Long) envelope.get(1)).intValue() : 0;
        String nonce = envelope.containsKey(2) ? new String((byte[]) envelope.get(2), StandardCharsets.UTF_8) : null;
        byte[] body = envelope.containsKey(3) ? (byte[]) envelope.get(3) : new byte[0];
        byte[] answer;
        if (type == socket2.SocketEvent.JOIN_ROOM.getId() && peer.joined) {
            // the same type's second call, once in the room, is the media room's join (its display name and location)
            answer = new byte[0];
        } else if (type == socket2.SocketEvent.JOIN_ROOM.getId()) {
            Map<Integer, Object> request = Proto.read(body);
            Map<Integer, Object> asked = request.containsKey(1) ? Proto.read((byte[]) request.get(1)) : new HashMap<>();
            peer.joined = true;
            Proto p = new Proto();
            p.string(1, peer.peerId);
            p.bytes(2, (byte[]) asked.getOrDefault(2, new byte[0]));
            p.bytes(3, (byte[]) asked.getOrDefault(3, new byte[0]));
            if (waitingRoom.holds(peer)) p.varint(8, 1);
            answer = new Proto().bytes(1, p.done()).done();
        } else if (type == socket2.SocketEvent.GET_ROOM_INFO.getId()) {
            Proto room = new Proto();
            room.string(1, peer.meetingId);
            room.string(2, rooms.title(peer.meetingId));
            room.varint(4, rooms.createdAt(peer.meetingId));
            answer = new Proto().bytes(1, room.done()).done();
        } else if (type == socket2.SocketEvent.SELF_JOIN_COMPLETE.getId()) {
            peer.inMedia = true;
            Proto joined = new Proto();
            // 1: the room's state, with its pinned peer (8) if one is pinned
            Proto state = new Proto();
            String pinned = pins.get(peer.meetingId);
            if (pinned != null) state.string(8, pinned);
            joined.bytes(1, state.done());
            for (Peer p : room(peer)) joined.bytes(2, participant(p));
            answer = joined.done();
            broadcast(peer, socket2.SocketEvent.PEER_JOINED_BROADCAST.getId(), new Proto().bytes(1, participant(peer)).done());
        } else if (type == socket2.SocketEvent.GET_ROOM_PEERS_INFO.getId()) {
            Proto info = new Proto();
            for (Peer p : room(peer)) info.bytes(1, peerInfo(p));
            answer = info.done();
        } else if (type == socket2.SocketEvent.GET_PEER_INFO.getId()) {
            String asked = string(Proto.read(body), 1);
            Proto info = new Proto();
            for (Peer p : room(peer)) if (p.peerId.equals(asked)) info.bytes(1, peerInfo(p));
            answer = info.done();
        } else if (type == socket2.SocketEvent.CREATE_WEBRTC_TRANSPORT.getId()) {
            Map<Integer, Object> asked = Proto.read(body);
            Proto transport = new Proto().string(1, java.util.UUID.randomUUID().toString());
            if (asked.containsKey(3)) {
                transport.bytes(2, answerTo((byte[]) asked.get(3)));
                peer.negotiated++;
            }
            answer = transport.done();
        } else if (type == socket2.SocketEvent.PRODUCE.getId()) {
            Map<Integer, Object> asked = Proto.read(body);
            String producerId = java.util.UUID.randomUUID().toString();
            boolean[] state = {"video".equals(string(asked, 1)), flag(asked, 2), flag(asked, 3)};
            synchronized (peer.producers) {
                peer.producers.put(producerId, state);
            }
            Proto created = new Proto().varint(1, 1).string(2, producerId);
            if (asked.containsKey(4)) created.bytes(4, answerTo((byte[]) asked.get(4)));
            answer = created.done();
            broadcast(peer, socket2.SocketEvent.PEER_PRODUCER_CREATE_BROADCAST.getId(), producerChange(peer, producerId, state));
        } else if (type == socket2.SocketEvent.TOGGLE_PRODUCER.getId()) {
            Map<Integer, Object> asked = Proto.read(body);
            String producerId = string(asked, 1);
            boolean[] state;
            synchronized (peer.producers) {
                state = peer.producers.get(producerId);
                if (state != null) state[1] = flag(asked, 2);
            }
            if (state != null) broadcast(peer, socket2.SocketEvent.PEER_PRODUCER_TOGGLE_BROADCAST.getId(), producerChange(peer, producerId, state));
            answer = new byte[0];
        } else if (type == socket2.SocketEvent.CLOSE_PRODUCER.getId()) {
            Map<Integer, Object> asked = Proto.read(body);
            String producerId = string(asked, 1);
            boolean[] state;
            synchronized (peer.producers) {
                state = peer.producers.remove(producerId);
            }
            if (state != null) broadcast(peer, socket2.SocketEvent.PEER_PRODUCER_CLOSE_BROADCAST.getId(), producerChange(peer, producerId, state));
            answer = asked.containsKey(2) ? new Proto().bytes(1, answerTo((byte[]) asked.get(2))).done() : new byte[0];
        } else if (type == socket2.SocketEvent.LEAVE_ROOM.getId()) {
            leaveMedia(peer);
            answer = new Proto().varint(1, 1).done();
        } else if (type == socket2.SocketEvent.HOST_CONTROL_ALL_PEERS.getId()) {
            // a host's control of the others' media (audio, video): allowed by its preset, it goes on to the room's other peers
            Map<Integer, Object> asked = Proto.read(body);
            com.google.gson.JsonObject rights = rooms.preset(peer.token).getAsJsonObject("permissions");
            boolean allowed = (!flag(asked, 1) || rights.get("disable_participant_audio").getAsBoolean())
                    && (!flag(asked, 2) || rights.get("disable_participant_video").getAsBoolean());
            if (allowed) broadcast(peer, type, body);
            answer = new Proto().string(1, allowed ? "success" : "error").done();
        } else if (type == socket2.SocketEvent.HOST_CONTROL_PEER.getId() || type == socket2.SocketEvent.KICK_PEER.getId()) {
            // a host's control of one peer (1: its id; 2 audio, 3 video) or its removal: allowed by the host's preset, it
            // goes on to that peer, who turns its media off or leaves; a removed peer leaves the media room
            Map<Integer, Object> asked = Proto.read(body);
            com.google.gson.JsonObject rights = rooms.preset(peer.token).getAsJsonObject("permissions");
            boolean kick = type == socket2.SocketEvent.KICK_PEER.getId();
            boolean allowed = kick ? rights.get("kick_participant").getAsBoolean()
                    : (!flag(asked, 2) || rights.get("disable_participant_audio").getAsBoolean())
                    && (!flag(asked, 3) || rights.get("disable_participant_video").getAsBoolean());
            Peer named = null;
            for (Peer p : room(peer)) if (p.peerId.equals(string(asked, 1))) named = p;
            allowed = allowed && named != null;
            if (allowed) named.event(type, body);
            if (allowed && kick) leaveMedia(named);
            answer = new Proto().string(1, allowed ? "success" : "error").done();
        } else if (type == socket2.SocketEvent.KICK_ALL.getId()) {
            // a host's end of the meeting for all: allowed by its preset (kick_participant), answered first, then every
            // peer of the media room, the host too, hears it and leaves the media room
            boolean allowed = rooms.preset(peer.token).getAsJsonObject("permissions").get("kick_participant").getAsBoolean();
            Proto out = new Proto().varint(1, type);
            if (nonce != null) out.string(2, nonce);
            peer.send(2, out.bytes(3, new Proto().string(1, allowed ? "success" : "error").done()).done());
            if (allowed) for (Peer p : room(peer)) {
                p.event(type, body);
                leaveMedia(p);
            }
            return;
        } else if (type == socket2.SocketEvent.GLOBAL_PIN_PEER.getId()) {
            // a host's pin of one peer (1: its id, none to unpin), sent unanswered: allowed by its preset, the room's peers hear it
            if (rooms.preset(peer.token).getAsJsonObject("permissions").get("pin_participant").getAsBoolean()) {
                String pinned = string(Proto.read(body), 1);
                if (pinned.isEmpty()) pins.remove(peer.meetingId);
                else pins.put(peer.meetingId, pinned);
                relay(peer, socket2.SocketEvent.GLOBAL_PEER_PIN_BROADCAST.getId(), body, p -> p.inMedia);
            }
            return;
        } else if (stage.handles(type)) {
            answer = stage.onRequest(peer, type, body);
        } else if (waitingRoom.handles(type)) {
            answer = waitingRoom.onRequest(peer, type, body);
            if (answer == null) return;
        } else if (features.handles(type)) {
            answer = features.onMessage(peer, rooms.participant(peer.token), type, body);
            if (answer == null) return;
        } else if (polls.handles(type)) {
            answer = polls.onRequest(peer.meetingId, rooms.participant(peer.token), type, body);
            if (answer == null) return;
            if (type != socket2.SocketEvent.GET_POLLS.getId()) {
                relay(peer, socket2.SocketEvent.UPDATE_POLL.getId(), answer, p -> true);
                return;
            }
        } else if (type == socket2.SocketEvent.BROADCAST_MESSAGE.getId() || type == socket2.SocketEvent.BROADCAST_TO_PEERS.getId()) {
            // a broadcast goes on, as sent, to the meeting's peers, the sender too (to peers: only those it names)
            List<String> to = socket.room.BroadcastMessage.Companion.getADAPTER().decode(body).getPeer_ids();
            relay(peer, type, body, p -> type == socket2.SocketEvent.BROADCAST_MESSAGE.getId() || to.contains(p.peerId));
            return;
        } else {
            return;
        }
        Proto out = new Proto();
        out.varint(1, type);
        if (nonce != null) out.string(2, nonce);
        out.bytes(3, answer);
        peer.send(2, out.done());
    }

    /** The peers of this peer's meeting that are in the media room, in the order they came. */
    private List<Peer> room(Peer of) {
        List<Peer> out = new ArrayList<>();
        for (Peer p : peers) if (p.inMedia && p.meetingId.equals(of.meetingId)) out.add(p);
        return out;
    }

    /** Sends a broadcast (an envelope with no request id) to the other peers of the sender's media room. */
    private void broadcast(Peer from, int type, byte[] message) {
        relay(from, type, message, p -> p.inMedia && p != from);
    }

    /** Sends an envelope with no request id to the peers of the sender's meeting that [to] picks. */
    private void relay(Peer from, int type, byte[] message, java.util.function.Predicate<Peer> to) {
        toMeeting(from.meetingId, type, message, to);
    }

    /** Sends an envelope with no request id to the connected peers of a meeting that [to] picks. */
    void toMeeting(String meetingId, int type, byte[] message, java.util.function.Predicate<Peer> to) {
        for (Peer p : peers) {
            if (p.meetingId.equals(meetingId) && to.test(p)) p.event(type, message);
        }
    }

    private void leaveMedia(Peer peer) {
        if (!peer.inMedia) return;
        pins.remove(peer.meetingId, peer.peerId);
        broadcast(peer, socket2.SocketEvent.PEER_LEAVE_BROADCAST.getId(), new Proto().string(1, peer.peerId).done());
        peer.inMedia = false;
        synchronized (peer.producers) {
            peer.producers.clear();
        }
    }

    /** The media room's participant: peer id, its producers, display name and user id. */
    private byte[] participant(Peer p) {
        com.google.gson.JsonObject who = rooms.participant(p.token);
        Proto out = new Proto().string(1, p.peerId);
        synchronized (p.producers) {
            for (Map.Entry<String, boolean[]> e : p.producers.entrySet()) out.bytes(2, producerState(e.getKey(), e.getValue()));
        }
        return out.string(3, who.get("name").getAsString()).string(4, who.get("id").getAsString()).done();
    }

    private byte[] peerInfo(Peer p) {
        com.google.gson.JsonObject who = rooms.participant(p.token);
        return new Proto().string(1, p.peerId).string(2, who.get("id").getAsString()).string(3, who.get("name").getAsString())
                .string(5, who.get("userId").getAsString()).done();
    }

    private static byte[] producerState(String producerId, boolean[] state) {
        return new Proto().string(1, producerId).varint(2, state[0] ? 1 : 0).varint(3, state[1] ? 1 : 0).varint(4, state[2] ? 1 : 0).done();
    }

    private static byte[] producerChange(Peer peer, String producerId, boolean[] state) {
        return new Proto().string(1, peer.peerId).bytes(2, producerState(producerId, state)).done();
    }

    /**
     * The media server's answer to a client's session description (target, type, SDP): the same target and
     * media sections, as an answer (no media runs here, so nothing in the offer is changed).
     */
    private static byte[] answerTo(byte[] offer) {
        Map<Integer, Object> asked = Proto.read(offer);
        Proto answer = new Proto();
        if (asked.containsKey(1)) answer.varint(1, (Long) asked.get(1));
        return answer.string(2, "answer").string(3, string(asked, 3)).done();
    }

    private static String string(Map<Integer, Object> fields, int field) {
        return fields.containsKey(field) ? new String((byte[]) fields.get(field), StandardCharsets.UTF_8) : "";
    }

    private static boolean flag(Map<Integer, Object> fields, int field) {
        return fields.containsKey(field) && ((Long) fields.get(field)) != 0;
    }

    private static Map<String, String> query(String requestLine) {
        Map<String, String> out = new HashMap<>();
        String[] parts = requestLine.split(" ");
        if (parts.length < 2 || !parts[1].contains("?")) return out;
        for (String pair : parts[1].substring(parts[1].indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    /** The next binary message (a close frame or the end of the stream gives null); text "3" and pings are answered or skipped. */
    private static byte[] readFrame(InputStream in, Peer peer) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 < 0 || b1 < 0) return null;
            int opcode = b0 & 0x0f;
            long len = b1 & 0x7f;
            if (len == 126) len = (in.read() << 8) | in.read();
            else if (len == 127) {
                len = 0;
                for (int i = 0; i < 8; i++) len = (len << 8) | in.read();
            }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) readFully(in, mask);
            byte[] data = new byte[(int) len];
            readFully(in, data);
            if ((b1 & 0x80) != 0) {
                for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
            }
            if (opcode == 8) return null;
            if (opcode == 9) {
                peer.send(10, data);
                continue;
            }
            if (opcode == 10 || opcode == 1) continue;
            message.write(data);
            if ((b0 & 0x80) != 0) return message.toByteArray();
        }
    }

    private static void readFully(InputStream in, byte[] into) throws IOException {
        int off = 0;
        while (off < into.length) {
            int n = in.read(into, off, into.length - off);
            if (n < 0) throw new IOException("closed");
            off += n;
        }
    }

    /** The few protobuf wire forms the frames use: varints and length-delimited fields. */
    static final class Proto {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Proto varint(int field, long value) {
            raw((long) field << 3);
            raw(value);
            return this;
        }

        Proto string(int field, String value) {
            return bytes(field, value.getBytes(StandardCharsets.UTF_8));
        }

        Proto bytes(int field, byte[] value) {
            raw(((long) field << 3) | 2);
            raw(value.length);
            out.write(value, 0, value.length);
            return this;
        }

        byte[] done() {
            return out.toByteArray();
        }

        private void raw(long v) {
            while ((v & ~0x7fL) != 0) {
                out.write((int) ((v & 0x7f) | 0x80));
                v >>>= 7;
            }
            out.write((int) v);
        }

        /** Field number -> value (a Long for varints, the bytes for length-delimited fields); the last one of a field wins. */
        static Map<Integer, Object> read(byte[] data) {
            Map<Integer, Object> fields = new HashMap<>();
            int[] pos = {0};
            while (pos[0] < data.length) {
                long key = varint(data, pos);
                int field = (int) (key >>> 3);
                int wire = (int) (key & 7);
                if (wire == 0) {
                    fields.put(field, varint(data, pos));
                } else if (wire == 2) {
                    int len = (int) varint(data, pos);
                    byte[] v = new byte[len];
                    System.arraycopy(data, pos[0], v, 0, len);
                    pos[0] += len;
                    fields.put(field, v);
                } else if (wire == 1) {
                    pos[0] += 8;
                } else if (wire == 5) {
                    pos[0] += 4;
                } else {
                    break;
                }
            }
            return fields;
        }

        private static long varint(byte[] data, int[] pos) {
            long v = 0;
            for (int shift = 0; pos[0] < data.length; shift += 7) {
                int b = data[pos[0]++] & 0xff;
                v |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) break;
            }
            return v;
        }
    }
}
