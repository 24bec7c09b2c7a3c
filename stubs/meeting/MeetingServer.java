package stubs.meeting;

/*
 Stands in for the meeting kit's servers, which can't be had here: a plain HTTP server on
 127.0.0.1 (a free port), started like stubs/backend's server, answering the REST calls a join makes,
 with the meetings, presets and the meetings of live classes and live sessions in stubs/meeting/seed-meeting.json. The app's backend asks it for a
 participant's token (participantToken, as the real backend asks the meeting service to add a
 participant); the token is a JWT-shaped string whose payload names the meeting, as the kit reads it.
 Served: GET /v2/internals/participant-details (the token's participant and its meeting's preset; an
 unknown token is refused with 401), POST /v2/internals/rooms (the meeting's title; no room node, the
 meeting runs on the socket edge), GET /iceservers (none: no media flows here), the plugins
 (MeetingPlugins), the recording, livestream and chat files (MeetingFeatures), the call stats and telemetry
 logs (MeetingStats), and 404 for the
 location look-ups; the socket edge is MeetingSocket. The app's kit takes the addresses from its
 settings (app.network3.MeetingUrls.api and .socket).
 Start: MeetingServer.start() returns "http://127.0.0.1:PORT". Stop: MeetingServer.stop().
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MeetingServer {

    private static MeetingServer running;

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject seed;
    /** token -> participant: id, name, userId (the app's user), meetingId. */
    private final Map<String, JsonObject> participants = new ConcurrentHashMap<>();
    private final Map<String, Integer> roomsAsked = new ConcurrentHashMap<>();
    private final long createdAt = System.currentTimeMillis() / 1000;
    private MeetingSocket socket;
    private final MeetingStats stats = new MeetingStats();

    private MeetingServer(HttpServer server, ExecutorService executor, JsonObject seed) {
        this.server = server;
        this.executor = executor;
        this.seed = seed;
    }

    public static synchronized String start() {
        if (running == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                ExecutorService executor = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "meeting-stand-in");
                    t.setDaemon(true);
                    return t;
                });
                MeetingServer meeting = new MeetingServer(server, executor, readSeed());
                meeting.socket = new MeetingSocket(meeting.new Rooms());
                server.createContext("/", meeting::handle);
                server.setExecutor(executor);
                server.start();
                running = meeting;
            } catch (IOException e) {
                throw new IllegalStateException("meeting stand-in did not start", e);
            }
        }
        return baseUrl();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.socket.close();
            running.executor.shutdownNow();
            running = null;
        }
    }

    public static synchronized boolean isRunning() {
        return running != null;
    }

    public static synchronized String baseUrl() {
        if (running == null) throw new IllegalStateException("meeting stand-in is not running");
        return "http://127.0.0.1:" + running.server.getAddress().getPort();
    }

    /** The call stats and telemetry logs the kit has posted (MeetingStats). */
    public static synchronized MeetingStats stats() {
        if (running == null) throw new IllegalStateException("meeting stand-in is not running");
        return running.stats;
    }

    /** ws://127.0.0.1:PORT/ws: the socket edge, the kit's socket setting. */
    public static synchronized String socketUrl() {
        if (running == null) throw new IllegalStateException("meeting stand-in is not running");
        return running.socket.url();
    }

    /** The peer ids connected to the meeting's socket, in the order they came. */
    public static synchronized java.util.List<String> connectedPeers(String meetingId) {
        return running == null ? java.util.List.of() : running.socket.connected(meetingId);
    }

    /** How many transports the meeting's peer negotiated with a session description (its media session's). */
    public static synchronized int negotiatedTransports(String meetingId, String peerId) {
        return running == null ? 0 : running.socket.negotiated(meetingId, peerId);
    }

    /** Ends a connected peer's socket from the server's side, with a close frame of the given code. */
    public static synchronized void dropPeer(String peerId, int code) {
        if (running != null) running.socket.drop(peerId, code);
    }

    /**
     * Adds a participant to a seeded meeting and gives its token, or null when the meeting isn't
     * seeded or the server isn't running.
     */
    public static synchronized String participantToken(String meetingId, String userId, String name) {
        return participantToken(meetingId, userId, name, null);
    }

    /** As participantToken, for a participant with a preset of its own (a seeded preset name) rather than its meeting's. */
    public static synchronized String participantToken(String meetingId, String userId, String name, String preset) {
        if (running == null || !running.seed.getAsJsonObject("meetings").has(meetingId)) return null;
        JsonObject p = new JsonObject();
        p.addProperty("id", UUID.randomUUID().toString());
        p.addProperty("name", name);
        p.addProperty("userId", userId);
        p.addProperty("meetingId", meetingId);
        if (preset != null) p.addProperty("preset", preset);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        JsonObject claims = new JsonObject();
        claims.addProperty("meetingId", meetingId);
        claims.addProperty("participantId", p.get("id").getAsString());
        String token = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        running.participants.put(token, p);
        return token;
    }

    /** The token for a live class's meeting (seed "liveClasses": class item id -> meeting id), or null. */
    public static synchronized String classToken(String itemId, String userId, String name) {
        if (running == null || !running.seed.getAsJsonObject("liveClasses").has(itemId)) return null;
        return participantToken(running.seed.getAsJsonObject("liveClasses").get(itemId).getAsString(), userId, name);
    }

    /** The token for a live session's meeting (seed "liveSessions": session id -> meeting id), or null. */
    public static synchronized String sessionToken(String sessionId, String userId, String name) {
        if (running == null || !running.seed.getAsJsonObject("liveSessions").has(sessionId)) return null;
        return participantToken(running.seed.getAsJsonObject("liveSessions").get(sessionId).getAsString(), userId, name);
    }

    /** How often the meeting's room was asked for (a join's second step). */
    public static synchronized int roomRequests(String meetingId) {
        return running == null ? 0 : running.roomsAsked.getOrDefault(meetingId, 0);
    }

    /** The meetings as the socket edge sees them. */
    private final class Rooms implements MeetingSocket.Rooms {
        @Override
        public JsonObject participant(String token) {
            return participants.get(token);
        }

        @Override
        public String title(String meetingId) {
            return seed.getAsJsonObject("meetings").getAsJsonObject(meetingId).get("title").getAsString();
        }

        @Override
        public JsonObject preset(String token) {
            return presetOf(participants.get(token));
        }

        @Override
        public long createdAt(String meetingId) {
            return createdAt;
        }
    }

    /** The participant's own preset if it has one, else its meeting's. */
    private JsonObject presetOf(JsonObject participant) {
        String name = participant.has("preset") ? participant.get("preset").getAsString()
                : seed.getAsJsonObject("meetings").getAsJsonObject(participant.get("meetingId").getAsString()).get("preset").getAsString();
        return seed.getAsJsonObject("presets").getAsJsonObject(name);
    }

    private static JsonObject readSeed() throws IOException {
        Path file = Paths.get(System.getProperty("meeting.seed", "stubs/meeting/seed-meeting.json"));
        if (Files.exists(file)) return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        try (InputStream in = MeetingServer.class.getResourceAsStream("/stubs/meeting/seed-meeting.json")) {
            if (in == null) throw new IOException("meeting seed not found: " + file.toAbsolutePath());
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            JsonObject participant = auth != null && auth.startsWith("Bearer ") ? participants.get(auth.substring(7)) : null;
            if (path.equals("/v2/internals/participant-details") && ex.getRequestMethod().equals("GET")) {
                if (participant == null) {
                    refuse(ex);
                    return;
                }
                JsonObject p = new JsonObject();
                p.add("id", participant.get("id"));
                p.add("name", participant.get("name"));
                p.add("custom_participant_id", participant.get("userId"));
                p.addProperty("organization_id", "org-" + participant.get("meetingId").getAsString());
                JsonObject data = new JsonObject();
                data.add("participant", p);
                data.add("preset", presetOf(participant));
                JsonObject out = new JsonObject();
                out.addProperty("success", true);
                out.add("data", data);
                send(ex, 200, out);
            } else if (path.equals("/v2/internals/rooms") && ex.getRequestMethod().equals("POST")) {
                if (participant == null) {
                    refuse(ex);
                    return;
                }
                String meetingId = participant.get("meetingId").getAsString();
                roomsAsked.merge(meetingId, 1, Integer::sum);
                JsonObject data = new JsonObject();
                data.add("title", seed.getAsJsonObject("meetings").getAsJsonObject(meetingId).get("title"));
                data.addProperty("roomNodeLink", "");
                data.addProperty("use_hive_media", true);
                JsonObject out = new JsonObject();
                out.addProperty("success", true);
                out.add("data", data);
                send(ex, 200, out);
            } else if (MeetingPlugins.handles(path)) {
                JsonObject answer = participant == null ? null : MeetingPlugins.answer(path, seed, baseUrl());
                if (participant == null) refuse(ex);
                else if (answer == null) send(ex, 404, new JsonObject());
                else send(ex, 200, answer);
            } else if (MeetingFeatures.handles(path)) {
                MeetingFeatures.Reply reply = socket.features.http(ex.getRequestMethod(), path, participant,
                        participant == null ? null : presetOf(participant).getAsJsonObject("permissions"), body, baseUrl());
                ex.getResponseHeaders().set("Content-Type", reply.type);
                ex.sendResponseHeaders(reply.status, reply.body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            } else if (MeetingStats.handles(path) && ex.getRequestMethod().equals("POST")) {
                String refused = stats.receive(path, participant, body);
                JsonObject out = new JsonObject();
                out.addProperty("success", refused == null);
                if (refused != null) out.addProperty("message", refused);
                send(ex, refused == null ? 200 : 400, out);
            } else if (path.equals("/iceservers") && participant != null) {
                JsonObject out = new JsonObject();
                out.add("iceServers", new com.google.gson.JsonArray());
                send(ex, 200, out);
            } else {
                JsonObject out = new JsonObject();
                out.addProperty("message", "Not found");
                send(ex, 404, out);
            }
        } finally {
            ex.close();
        }
    }

    private static void refuse(HttpExchange ex) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", 401);
        error.addProperty("message", "Invalid auth token");
        JsonObject out = new JsonObject();
        out.addProperty("success", false);
        out.add("error", error);
        send(ex, 401, out);
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
