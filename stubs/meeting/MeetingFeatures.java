package stubs.meeting;

/*
 Part of the meeting replacement (MeetingServer, MeetingSocket): a meeting's recording, livestream, chat and plugins,
 each kept per meeting and each change sent to every connected peer of the meeting.
 REST, with a participant's token: POST /v2/recordings starts the meeting's recording (refused without the preset's
 can_record, or when one runs) and sends RECORDING_STARTED; PUT /v2/recordings/{id} {action: stop} ends it and sends
 RECORDING_STOPPED; GET /v2/recordings/active-recording/{meeting}. POST /v2/meetings/{id}/livestreams starts the
 livestream (refused without can_livestream, or when one runs), POST .../active-livestream/stop ends it, each sending
 LIVESTREAMING_EVENT (socket.livestreaming.LiveStreamingEvent, its status LIVE or STOPPED); GET .../active-livestream
 gives its playback address (404 when none). The chat's files: POST /v1/meetings/genPreSignedUploadUrl and the
 uploads (MeetingChatFiles, no token, as the kit's uploader sends none). Socket: SEND_MESSAGE_TO_ROOM goes to every peer
 of the meeting, SEND_MESSAGE_TO_PEERS to the peers it names, each stamped as a chat.ChatMessage of its sender;
 GET_MESSAGES answers the room's messages; ADD_PLUGIN / REMOVE_PLUGIN keep the meeting's active plugins and go to
 every peer (EnablePluginResponse / DisablePluginResponse, with the sender as the one who did it); GET_ACTIVE_PLUGINS
 answers them; CUSTOM_PLUGIN_EVENT_TO_ROOM (a plugin page's message) goes to the other peers and back to the sender
 as its answer (PluginEventResponse).
 */

import chat.ChatMessage;
import chat.GetChatMessagesResponse;
import chat.SendChatMessageToPeersRequest;
import chat.SendChatMessageToPeersResponse;
import chat.SendChatMessageToRoomRequest;
import chat.SendChatMessageToRoomResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okio.ByteString;
import socket.plugin.AddPluginRequest;
import socket.plugin.DisablePluginResponse;
import socket.plugin.EnablePluginResponse;
import socket.plugin.EnablePluginsResponse;
import socket.plugin.PluginEventResponse;
import socket.plugin.PluginEventToRoomRequest;
import socket.plugin.RemovePluginRequest;
import socket2.SocketEvent;

final class MeetingFeatures {

    /** An HTTP answer: its status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonObject body) {
            return new Reply(status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private final MeetingSocket socket;
    private final MeetingChatFiles files = new MeetingChatFiles();
    /** meeting id -> its running recording's id, its livestream's playback address. */
    private final Map<String, String> recordings = new HashMap<>();
    private final Map<String, String> livestreams = new HashMap<>();
    /** meeting id -> its chat messages, and its active plugins (plugin id -> the peer that added it). */
    private final Map<String, List<ChatMessage>> messages = new HashMap<>();
    private final Map<String, Map<String, String>> plugins = new HashMap<>();
    private int next = 1;

    MeetingFeatures(MeetingSocket socket) {
        this.socket = socket;
    }

    static boolean handles(String path) {
        return path.startsWith("/v2/recordings") || path.matches("/v2/meetings/[^/]+/(livestreams|active-livestream(/stop)?)")
                || path.equals("/v1/meetings/genPreSignedUploadUrl") || path.startsWith("/v1/meetings/uploads/");
    }

    /** A REST call; [participant] (null for no or an unknown token) and its preset's [permissions]. */
    synchronized Reply http(String method, String path, JsonObject participant, JsonObject permissions, byte[] body, String baseUrl) {
        if (path.equals("/v1/meetings/genPreSignedUploadUrl") && method.equals("POST")) {
            JsonObject urls = files.presign(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(), baseUrl + "/");
            return urls == null ? error(400, "roomUUID is blank") : Reply.json(200, urls);
        }
        if (path.startsWith("/v1/meetings/uploads/")) {
            String place = path.substring("/v1/meetings/uploads/".length());
            if (method.equals("PUT")) return files.put(place, body) ? error(200, "uploaded") : error(403, "No such upload place");
            byte[] file = files.get(place);
            return file == null ? error(404, "Not found") : new Reply(200, "application/octet-stream", file);
        }
        if (participant == null) return error(401, "Invalid auth token");
        String meetingId = participant.get("meetingId").getAsString();
        if (path.equals("/v2/recordings") && method.equals("POST")) {
            if (!permissions.get("can_record").getAsBoolean()) return error(403, "Not permitted to record");
            if (recordings.containsKey(meetingId)) return error(409, "A recording is running");
            String id = "rec-" + meetingId + "-" + (next++);
            recordings.put(meetingId, id);
            socket.toMeeting(meetingId, SocketEvent.RECORDING_STARTED.getId(), recording(id, "RECORDING"), p -> true);
            return recording(200, id);
        }
        if (path.equals("/v2/recordings/active-recording/" + meetingId)) {
            String id = recordings.get(meetingId);
            return id == null ? error(404, "No active recording") : recording(200, id);
        }
        if (path.startsWith("/v2/recordings/") && method.equals("PUT")) {
            String id = path.substring("/v2/recordings/".length());
            if (!permissions.get("can_record").getAsBoolean()) return error(403, "Not permitted to record");
            if (!id.equals(recordings.get(meetingId))) return error(404, "No such recording");
            recordings.remove(meetingId);
            socket.toMeeting(meetingId, SocketEvent.RECORDING_STOPPED.getId(), recording(id, "STOPPED"), p -> true);
            return recording(200, id);
        }
        String livestream = "/v2/meetings/" + meetingId + "/";
        if (path.equals(livestream + "active-livestream") && method.equals("GET")) {
            String url = livestreams.get(meetingId);
            return url == null ? error(404, "No active livestream") : playback(url);
        }
        if (path.equals(livestream + "livestreams") && method.equals("POST")) {
            if (!permissions.get("can_livestream").getAsBoolean()) return error(403, "Not permitted to livestream");
            if (livestreams.containsKey(meetingId)) return error(409, "A livestream is running");
            String url = baseUrl + "/livestreams/" + meetingId + "/index.m3u8";
            livestreams.put(meetingId, url);
            socket.toMeeting(meetingId, SocketEvent.LIVESTREAMING_EVENT.getId(), livestream(meetingId, url, "LIVE"), p -> true);
            return playback(url);
        }
        if (path.equals(livestream + "active-livestream/stop") && method.equals("POST")) {
            if (!permissions.get("can_livestream").getAsBoolean()) return error(403, "Not permitted to livestream");
            if (livestreams.remove(meetingId) == null) return error(404, "No active livestream");
            socket.toMeeting(meetingId, SocketEvent.LIVESTREAMING_EVENT.getId(), livestream(meetingId, "", "STOPPED"), p -> true);
            JsonObject data = new JsonObject();
            data.addProperty("message", "Livestream stopped");
            JsonObject out = new JsonObject();
            out.add("data", data);
            return Reply.json(200, out);
        }
        return error(404, "Not found");
    }

    boolean handles(int type) {
        return type == SocketEvent.SEND_MESSAGE_TO_ROOM.getId() || type == SocketEvent.SEND_MESSAGE_TO_PEERS.getId()
                || type == SocketEvent.GET_MESSAGES.getId() || type == SocketEvent.ADD_PLUGIN.getId()
                || type == SocketEvent.REMOVE_PLUGIN.getId() || type == SocketEvent.GET_ACTIVE_PLUGINS.getId()
                || type == SocketEvent.CUSTOM_PLUGIN_EVENT_TO_ROOM.getId();
    }

    /** A socket message from a peer: the answer to a request (GET_*), else null once the change went to the peers. */
    synchronized byte[] onMessage(MeetingSocket.Peer peer, JsonObject participant, int type, byte[] body) throws java.io.IOException {
        List<ChatMessage> chat = messages.computeIfAbsent(peer.meetingId, k -> new ArrayList<>());
        Map<String, String> active = plugins.computeIfAbsent(peer.meetingId, k -> new LinkedHashMap<>());
        if (type == SocketEvent.GET_MESSAGES.getId()) {
            return GetChatMessagesResponse.Companion.getADAPTER().encode(new GetChatMessagesResponse(new ArrayList<>(chat), ByteString.EMPTY));
        }
        if (type == SocketEvent.GET_ACTIVE_PLUGINS.getId()) {
            List<EnablePluginResponse> list = new ArrayList<>();
            for (Map.Entry<String, String> e : active.entrySet()) list.add(new EnablePluginResponse(e.getKey(), e.getValue(), ByteString.EMPTY));
            return EnablePluginsResponse.Companion.getADAPTER().encode(new EnablePluginsResponse(list, ByteString.EMPTY));
        }
        if (type == SocketEvent.CUSTOM_PLUGIN_EVENT_TO_ROOM.getId()) {
            PluginEventToRoomRequest asked = PluginEventToRoomRequest.Companion.getADAPTER().decode(body);
            byte[] event = PluginEventResponse.Companion.getADAPTER().encode(new PluginEventResponse(asked.getPlugin_id(), asked.getPlugin_data(), ByteString.EMPTY));
            socket.toMeeting(peer.meetingId, type, event, p -> p != peer);
            return event;
        }
        if (type == SocketEvent.SEND_MESSAGE_TO_ROOM.getId()) {
            SendChatMessageToRoomRequest asked = SendChatMessageToRoomRequest.Companion.getADAPTER().decode(body);
            ChatMessage message = message(peer, participant, asked.getPayload_type(), asked.getPayload(), new ArrayList<>());
            chat.add(message);
            socket.toMeeting(peer.meetingId, type, SendChatMessageToRoomResponse.Companion.getADAPTER()
                    .encode(new SendChatMessageToRoomResponse(message, ByteString.EMPTY)), p -> true);
        } else if (type == SocketEvent.SEND_MESSAGE_TO_PEERS.getId()) {
            SendChatMessageToPeersRequest asked = SendChatMessageToPeersRequest.Companion.getADAPTER().decode(body);
            List<String> to = asked.getPeer_ids();
            ChatMessage message = message(peer, participant, asked.getPayload_type(), asked.getPayload(), to);
            socket.toMeeting(peer.meetingId, type, SendChatMessageToPeersResponse.Companion.getADAPTER()
                    .encode(new SendChatMessageToPeersResponse(message, ByteString.EMPTY)), p -> to.contains(p.peerId));
        } else if (type == SocketEvent.ADD_PLUGIN.getId()) {
            String pluginId = AddPluginRequest.Companion.getADAPTER().decode(body).getPluginId();
            active.put(pluginId, peer.peerId);
            socket.toMeeting(peer.meetingId, type, EnablePluginResponse.Companion.getADAPTER()
                    .encode(new EnablePluginResponse(pluginId, peer.peerId, ByteString.EMPTY)), p -> true);
        } else {
            String pluginId = RemovePluginRequest.Companion.getADAPTER().decode(body).getPlugin_id();
            if (active.remove(pluginId) == null) return null;
            socket.toMeeting(peer.meetingId, type, DisablePluginResponse.Companion.getADAPTER()
                    .encode(new DisablePluginResponse(pluginId, peer.peerId, ByteString.EMPTY)), p -> true);
        }
        return null;
    }

    private ChatMessage message(MeetingSocket.Peer peer, JsonObject participant, int payloadType, String payload, List<String> to) {
        return new ChatMessage("chat-" + peer.meetingId + "-" + (next++), peer.peerId, participant.get("id").getAsString(),
                participant.get("name").getAsString(), false, false, payloadType, payload, null, to,
                System.currentTimeMillis() / 1000, null, null, null, ByteString.EMPTY);
    }

    /** socket.room.ActiveRecording: its id and status. */
    private static byte[] recording(String id, String status) {
        return new MeetingSocket.Proto().string(1, id).string(3, status).done();
    }

    private static Reply recording(int status, String id) {
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return Reply.json(status, out);
    }

    /** socket.livestreaming.LiveStreamingEvent: the meeting, its playback address and the status. */
    private static byte[] livestream(String meetingId, String url, String status) {
        return new MeetingSocket.Proto().string(1, "live-" + meetingId).string(4, meetingId).string(5, url).string(9, status).done();
    }

    private static Reply playback(String url) {
        JsonObject data = new JsonObject();
        data.addProperty("playback_url", url);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return Reply.json(200, out);
    }

    private static Reply error(int status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("message", message);
        return Reply.json(status, out);
    }
}
