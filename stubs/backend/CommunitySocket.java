/*
 * Serves the community socket from one accept thread that starts a daemon thread per connection.
 * Each connection thread upgrades the HTTP request, sends the Engine.IO open packet, then reads
 * text frames and passes each to onPacket. A connect packet binds the client to a member through
 * userOfToken, and events are handled only once that member is set. Events are handled under a
 * lock on chat, and toChannel fans the results out over the shared client list.
 */
package stubs.backend;

/*
 Stands in for the community chat's socket, which can't be had here: a plain WebSocket server on
 127.0.0.1 (a free port) speaking the Socket.IO protocol as the app's socket.io client (v2, Engine.IO 4)
 expects it, over the community state of CommunityChat. A client is the member whose community token
 its connect carries ("Bearer <token>"). Client events: join_channel (answered with event_status
 {joined: true}), send_message (stored, then message_sent to every connected member of the channel),
 send_reaction (reaction_sent), delete_reaction (reaction_deleted), delete_message (only the author's own:
 message_deleted; another's is refused with event_status {deleted: false, error}). Server events carry
 [event id, channel uuid, payload]. No ping is sent; the client's timeout outlasts a test.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

final class CommunitySocket {

    private final CommunityChat chat;
    private final Function<String, String> userOfToken;
    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private int count = 0;

    private final class Client {
        final Socket socket;
        final OutputStream out;
        String userId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(String text) {
            try {
                byte[] data = text.getBytes(StandardCharsets.UTF_8);
                out.write(0x81);
                if (data.length < 126) {
                    out.write(data.length);
                } else if (data.length < 65536) {
                    out.write(126);
                    out.write(data.length >> 8);
                    out.write(data.length & 0xff);
                } else {
                    out.write(127);
                    for (int i = 7; i >= 0; i--) out.write((int) ((long) data.length >> (8 * i)) & 0xff);
                }
                out.write(data);
                out.flush();
            } catch (IOException e) {
                clients.remove(this);
            }
        }

        void emit(String event, String channelUuid, JsonObject payload) {
            JsonArray a = new JsonArray();
            a.add(event);
            a.add("ev-" + (++count));
            a.add(channelUuid == null ? "" : channelUuid);
            a.add(payload);
            send("42" + a);
        }
    }

    CommunitySocket(CommunityChat chat, Function<String, String> userOfToken) throws IOException {
        this.chat = chat;
        this.userOfToken = userOfToken;
        this.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "community-socket-stand-in");
        t.setDaemon(true);
        t.start();
    }

    /** Stops listening and drops the connected members: a reset of the backend's state starts a new socket. */
    void close() {
        try {
            server.close();
            for (Client c : clients) c.socket.close();
        } catch (IOException ignored) {
        }
    }

    /** ws://127.0.0.1:PORT, the app's community socket setting. */
    String url() {
        return "ws://127.0.0.1:" + server.getLocalPort();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "community-socket-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Client client = null;
        try {
            InputStream in = s.getInputStream();
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            // Only the Sec-WebSocket-Key header is checked here. A server that follows RFC 6455
            // also checks the request method and the Upgrade, Connection and Sec-WebSocket-Version
            // headers, and answers a handshake that lacks any of them with 400.
            if (key == null) {
                s.getOutputStream().write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                s.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
            s.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            client = new Client(s);
            clients.add(client);
            client.send("0{\"sid\":\"s" + System.nanoTime() + "\",\"upgrades\":[],\"pingInterval\":300000,\"pingTimeout\":300000,\"maxPayload\":1000000}");
            for (String text = readFrame(in); text != null; text = readFrame(in)) {
                onPacket(client, text);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            if (client != null) clients.remove(client);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void onPacket(Client client, String text) {
        if (text.equals("2")) {
            client.send("3");
        } else if (text.startsWith("40")) {
            JsonObject auth = text.length() > 2 ? JsonParser.parseString(text.substring(2)).getAsJsonObject() : new JsonObject();
            String token = Store.str(auth, "token").replaceFirst("^Bearer ", "");
            client.userId = userOfToken.apply(token);
            if (client.userId == null) {
                client.send("44{\"message\":\"Unauthorized\"}");
            } else {
                client.send("40{\"sid\":\"c" + System.nanoTime() + "\"}");
            }
        } else if (text.startsWith("42") && client.userId != null) {
            JsonArray a = JsonParser.parseString(text.substring(2)).getAsJsonArray();
            String event = a.get(0).getAsString();
            JsonObject payload = a.size() > 2 && a.get(2).isJsonObject() ? a.get(2).getAsJsonObject() : new JsonObject();
            onEvent(client, event, payload);
        }
    }

    private void onEvent(Client client, String event, JsonObject payload) {
        String channelUuid = Store.str(payload, "channelUuid");
        JsonObject result;
        synchronized (chat) {
            switch (event) {
                case "join_channel": {
                    JsonObject o = new JsonObject();
                    o.addProperty("joined", true);
                    client.emit("event_status", "", o);
                    return;
                }
                case "send_message":
                    result = chat.send(client.userId, payload);
                    if (result != null) toChannel(channelUuid, "message_sent", result);
                    return;
                case "send_reaction":
                    result = chat.react(client.userId, payload);
                    if (result != null) toChannel(channelUuid, "reaction_sent", result);
                    return;
                case "delete_reaction":
                    result = chat.unreact(client.userId, payload);
                    if (result != null) toChannel(channelUuid, "reaction_deleted", result);
                    return;
                case "delete_message": {
                    String refused = chat.delete(client.userId, payload);
                    if (refused == null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("channelUuid", channelUuid);
                        o.addProperty("messageUuid", Store.str(payload, "messageUuid"));
                        toChannel(channelUuid, "message_deleted", o);
                    } else {
                        JsonObject o = new JsonObject();
                        o.addProperty("deleted", false);
                        o.addProperty("error", refused);
                        client.emit("event_status", channelUuid, o);
                    }
                    return;
                }
                default:
            }
        }
    }

    /** The event to every connected member of the channel. */
    private void toChannel(String channelUuid, String event, JsonObject payload) {
        for (Client c : clients) {
            if (c.userId != null && chat.inChannel(c.userId, channelUuid)) c.emit(event, channelUuid, payload);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    /** The next text message (a close frame or the end of the stream gives null); pings are answered. */
    private String readFrame(InputStream in) throws IOException {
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
            if (opcode == 9 || opcode == 10) continue;
            message.write(data);
            if ((b0 & 0x80) != 0) return message.toString(StandardCharsets.UTF_8);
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
}
