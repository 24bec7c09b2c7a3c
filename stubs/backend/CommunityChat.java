/*
 * Keeps the whole community as one mutable Gson tree, read once by load(), and each handler reads
 * or changes that tree in place. route() matches the method and path segments in order, answering
 * the signed-out and non-member cases before it looks up the entity and channel. Its answers are
 * new or copied JSON objects shaped for the app. A single counter numbers the ids it makes for
 * sent messages, reactions, uploads and audio rooms, so ids keep rising across all of these kinds
 * for as long as the instance lives.
 */
package stubs.backend;

/*
 Stands in for the community chat's REST API, which can't be had here; served by the backend
 stand-in under /community/ (the app's community server setting, ServerUrls.communityUrl, points there).
 State comes from stubs/backend/seed-chat.json: "orgs" (organisations added to the seed's, with their
 users) and "community": "members" ({uuid, externalId = the backend user id, firstName, lastName, role}),
 "entities" ({uuid, externalId = the organisation's membership id, title, channels: {uuid, title, slug,
 members, messages: {uuid, member, message, createdAt, replies (uuids of the thread's messages, which carry
 rootMessageUuid), reactions: {uuid, emojiName, unicode, member}, metadata.assets: files shared, each
 naming its bucketKey, served at files/{key} (seeded ones have no bytes)}, pins: {uuid, message, member, createdAt}}}),
 "reasons" (report type -> {uuid,
 reason, order}), "blocked" (user id -> the ids of the users they blocked). The caller is the member whose
 backend session the Authorization token is. Served: the channels of an entity with each one's unread
 count for the caller (messages of others after the caller's last read; reading a channel's latest page
 marks it read, marking a message unread moves the mark back before it), a channel and its members, its
 messages (newest first, 40 before offsetDate), the unread status, the blocked users, block and unblock,
 report reasons, reports of a message or a member (reasons of that type only), a channel's audio room
 (join the live one, start one, end it: only its starter), a thread's replies, the pinned messages, the
 caller's bookmarks (stored per member), one message's details, and files uploaded to attach to a message
 (kept in memory; a sent message's metadata.files that name them become its assets, served at files/{key}),
 the caller as a member (v1/auth/info), the entities holding the caller's channels with those channels (v1/web/entities), the caller's bookmarked messages
 (v1/web/bookmarks), a channel's shared files (its messages' assets), its suggested messages
 (seed "suggestions" of a channel, less those the caller sent), a search of a channel's messages (message/search)
 and of its members by name (members/search, for a mention), and the previews of the pages that seed "linkPreviews"
 names (v1/misc/links-preview). Each message carries its reactions
 (a member gives each emoji once), repliers and the members its text mentions ("<@uuid>"); a channel, the
 caller's role. Its socket: CommunitySocket.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CommunityChat {

    /** An answer: HTTP status and JSON body. */
    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private final JsonObject data;
    private final JsonArray orgs;
    private int count = 0;

    CommunityChat(JsonObject seed) {
        JsonObject s = seed == null ? new JsonObject() : seed;
        this.orgs = Store.arr(s, "orgs");
        this.data = s.has("community") ? s.getAsJsonObject("community") : new JsonObject();
        for (String k : new String[]{"members", "entities", "reports"}) {
            if (!data.has(k)) data.add(k, new JsonArray());
        }
        for (String k : new String[]{"reasons", "blocked", "lastRead", "audioRooms", "bookmarks", "linkPreviews"}) {
            if (!data.has(k)) data.add(k, new JsonObject());
        }
    }

    /** The seed file next to seed.json (or on the class path), or an empty community. */
    static CommunityChat load() {
        try {
            Path file = Paths.get("stubs/backend/seed-chat.json");
            String text;
            if (Files.exists(file)) {
                text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            } else {
                try (InputStream in = CommunityChat.class.getResourceAsStream("/stubs/backend/seed-chat.json")) {
                    if (in == null) return new CommunityChat(null);
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            return new CommunityChat(JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonArray orgs() {
        return orgs;
    }

    // ---------------------------------------------------------------- routes

    /** path: the segments after /community/; userId: the caller's backend user id, null when signed out. */
    synchronized Reply route(String method, List<String> path, Map<String, String> params, JsonObject body, String userId) {
        if (userId == null) return error(401, "Unauthorized");
        JsonObject me = memberByUser(userId);
        String p = String.join("/", path);
        if (method.equals("POST") && p.equals("users/blocked")) return new Reply(200, blockedOf(userId));
        if (method.equals("POST") && like(path, "users", "*", "block")) return block(userId, path.get(1), true);
        if (method.equals("POST") && like(path, "users", "*", "unblock")) return block(userId, path.get(1), false);
        if (method.equals("GET") && p.equals("v1/web/user/activity-status")) return unreadStatus(me);
        if (method.equals("GET") && like(path, "v1", "web", "ugcreport", "*", "reasons")) return reasons(path.get(3));
        if (me == null) return error(403, "Not a member of this community");
        if (method.equals("GET") && p.equals("v1/auth/info")) return new Reply(200, me.deepCopy());
        if (method.equals("GET") && p.equals("v1/web/entities")) return entities(me);
        if (method.equals("GET") && p.equals("v1/web/bookmarks")) return bookmarks(me, params);
        if (method.equals("POST") && p.equals("v1/misc/links-preview")) return linkPreviews(body);
        if (method.equals("GET") && like(path, "v1", "web", "messages", "*")) return messageDetail(me, path.get(3));
        if (method.equals("GET") && like(path, "v1", "web", "channel", "*", "files")) return files(me, path.get(3));
        if (method.equals("GET") && like(path, "v1", "web", "entities", "*", "entities", "*", "channels", "*", "message-suggestions")) {
            return suggestions(me, path.get(5), path.get(7));
        }
        if (!like(path, "v1", "web", "entities", "*", "channels") && !startsWith(path, "v1", "web", "entities", "*", "channels", "*")) {
            return error(404, "Not found");
        }
        JsonObject entity = entity(path.get(3));
        if (entity == null) return error(404, "Entity not found");
        if (path.size() == 5 && method.equals("GET")) return channels(entity, me);
        JsonObject channel = channel(entity, path.get(5));
        if (channel == null || !isMember(channel, me)) return error(404, "Channel not found");
        String rest = String.join("/", path.subList(6, path.size()));
        if (method.equals("GET") && rest.isEmpty()) return new Reply(200, channelOut(channel, me));
        if (method.equals("GET") && rest.equals("members")) return members(channel, params);
        if (method.equals("GET") && rest.equals("members/search")) return memberSearch(channel, params);
        if (method.equals("GET") && rest.equals("messages")) return messages(entity, channel, me, params);
        if (method.equals("GET") && rest.equals("message/search")) return search(channel, me, params);
        if (method.equals("GET") && rest.equals("pins")) return pins(channel, me);
        if (method.equals("GET") && like(path.subList(6, path.size()), "messages", "*", "replies")) return replies(channel, me, path.get(7));
        if (like(path.subList(6, path.size()), "messages", "*", "bookmarks") && (method.equals("POST") || method.equals("DELETE"))) {
            return bookmark(channel, me, path.get(7), method.equals("POST"));
        }
        if (method.equals("POST") && like(path.subList(6, path.size()), "message", "*", "unread")) return markUnread(channel, me, path.get(7));
        if (method.equals("POST") && like(path.subList(6, path.size()), "messages", "*", "report")) return report("message", path.get(7), me, body);
        if (method.equals("POST") && rest.equals("members/report")) return report("user", Store.str(body, "userUuid"), me, body);
        if (method.equals("POST") && rest.equals("ars")) return startRoom(channel, me, body);
        if (method.equals("POST") && rest.equals("ars/join")) return joinRoom(channel);
        if (method.equals("POST") && rest.equals("ars/end")) return endRoom(channel, me);
        return error(404, "Not found");
    }

    // ---------------------------------------------------------------- channels and messages

    private Reply channels(JsonObject entity, JsonObject me) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.arr(entity, "channels")) {
            JsonObject c = e.getAsJsonObject();
            if (isMember(c, me)) out.add(channelOut(c, me));
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", out.size());
        o.add("results", out);
        return new Reply(200, o);
    }

    /** The entities holding a channel of the member's, each with those channels and their unread counts. */
    private Reply entities(JsonObject me) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.arr(data, "entities")) {
            JsonObject entity = e.getAsJsonObject();
            JsonArray channels = channels(entity, me).body.getAsJsonObject().getAsJsonArray("results");
            if (channels.size() == 0) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"uuid", "externalId", "title"}) o.addProperty(k, Store.str(entity, k));
            o.add("channels", channels);
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", out.size());
        o.add("results", out);
        return new Reply(200, o);
    }

    private JsonObject channelOut(JsonObject c, JsonObject me) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", Store.str(c, "uuid"));
        o.addProperty("title", Store.str(c, "title"));
        o.addProperty("slug", Store.str(c, "slug"));
        o.addProperty("description", Store.str(c, "description"));
        if (c.has("createdAt")) o.addProperty("createdAt", Store.str(c, "createdAt"));
        o.addProperty("totalUnreadMessages", unread(c, me));
        o.addProperty("isAudioRoomLive", data.getAsJsonObject("audioRooms").has(Store.str(c, "uuid")));
        o.addProperty("role", Store.str(me, "role"));
        return o;
    }

    /** Messages of others after the member's last read of the channel (all of them when never read). */
    private int unread(JsonObject channel, JsonObject me) {
        String last = lastRead(channel, me);
        int n = 0;
        for (JsonElement e : Store.arr(channel, "messages")) {
            JsonObject m = e.getAsJsonObject();
            if (Store.str(m, "member").equals(Store.str(me, "uuid"))) continue;
            if (last == null || Store.str(m, "createdAt").compareTo(last) > 0) n++;
        }
        return n;
    }

    private String lastRead(JsonObject channel, JsonObject me) {
        JsonObject all = data.getAsJsonObject("lastRead");
        JsonObject mine = all.has(Store.str(me, "uuid")) ? all.getAsJsonObject(Store.str(me, "uuid")) : null;
        return mine != null && mine.has(Store.str(channel, "uuid")) ? mine.get(Store.str(channel, "uuid")).getAsString() : null;
    }

    private void setLastRead(JsonObject channel, JsonObject me, String at) {
        JsonObject all = data.getAsJsonObject("lastRead");
        String key = Store.str(me, "uuid");
        if (!all.has(key)) all.add(key, new JsonObject());
        all.getAsJsonObject(key).addProperty(Store.str(channel, "uuid"), at);
    }

    /** 40 messages before offsetDate, newest first; the latest page marks the channel read. */
    private Reply messages(JsonObject entity, JsonObject channel, JsonObject me, Map<String, String> params) {
        String before = params.getOrDefault("offsetDate", "");
        List<JsonObject> page = new ArrayList<>();
        String newest = null;
        for (JsonElement e : Store.arr(channel, "messages")) {
            JsonObject m = e.getAsJsonObject();
            String at = Store.str(m, "createdAt");
            if (newest == null || at.compareTo(newest) > 0) newest = at;
            // replies are listed under their thread
            if (!Store.str(m, "rootMessageUuid").isEmpty()) continue;
            if (before.isEmpty() || at.compareTo(before) < 0) page.add(m);
        }
        page.sort((a, b) -> Store.str(b, "createdAt").compareTo(Store.str(a, "createdAt")));
        if (page.size() > 40) page = page.subList(0, 40);
        String last = lastRead(channel, me);
        JsonArray out = new JsonArray();
        for (JsonObject m : page) {
            JsonObject o = messageOut(channel, m, me);
            o.addProperty("isUnread", !Store.str(m, "member").equals(Store.str(me, "uuid"))
                    && (last == null || Store.str(m, "createdAt").compareTo(last) > 0));
            out.add(o);
        }
        if (newest != null && (before.isEmpty() || newest.compareTo(before) < 0)) setLastRead(channel, me, newest);
        JsonObject o = new JsonObject();
        o.addProperty("count", out.size());
        o.add("results", out);
        return new Reply(200, o);
    }

    /**
     * message/search: the channel's messages (replies too) whose text holds q (any case), from one member when
     * fromUuid names one, newest first, 40 before offsetDate. Blocked members' messages are left to the app.
     */
    private Reply search(JsonObject channel, JsonObject me, Map<String, String> params) {
        String q = params.getOrDefault("q", "").trim().toLowerCase(java.util.Locale.ROOT);
        String before = params.getOrDefault("offsetDate", "");
        String from = params.getOrDefault("fromUuid", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Store.arr(channel, "messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!q.isEmpty() && !Store.str(m, "message").toLowerCase(java.util.Locale.ROOT).contains(q)) continue;
            if (!from.isEmpty() && !Store.str(m, "member").equals(from)) continue;
            if (before.isEmpty() || Store.str(m, "createdAt").compareTo(before) < 0) found.add(m);
        }
        found.sort((a, b) -> Store.str(b, "createdAt").compareTo(Store.str(a, "createdAt")));
        if (found.size() > 40) found = found.subList(0, 40);
        JsonArray out = new JsonArray();
        for (JsonObject m : found) out.add(messageOut(channel, m, me));
        JsonObject o = new JsonObject();
        o.addProperty("count", out.size());
        o.add("results", out);
        return new Reply(200, o);
    }

    /** A message as the app reads it: author, channel, replies (count and who), reactions, the caller's bookmark, its pin. */
    private JsonObject messageOut(JsonObject channel, JsonObject m, JsonObject me) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"uuid", "message", "createdAt", "rootMessageUuid"}) {
            if (!Store.str(m, k).isEmpty()) o.addProperty(k, Store.str(m, k));
        }
        if (m.has("metadata")) {
            o.add("metadata", m.get("metadata").deepCopy());
            for (JsonElement a : Store.arr(o.getAsJsonObject("metadata"), "assets")) withUrl(a.getAsJsonObject());
        }
        JsonArray replies = Store.arr(m, "replies");
        o.addProperty("replyCount", replies.size());
        JsonArray repliedUsers = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement r : replies) {
            JsonObject reply = message(channel, r.getAsString());
            String who = reply == null ? "" : Store.str(reply, "member");
            if (!who.isEmpty() && !seen.contains(who) && member(who) != null) {
                seen.add(who);
                repliedUsers.add(member(who).deepCopy());
            }
        }
        o.add("repliedUsers", repliedUsers);
        JsonArray reactions = new JsonArray();
        for (JsonElement r : Store.arr(m, "reactions")) {
            JsonObject ro = r.getAsJsonObject().deepCopy();
            JsonObject who = member(Store.str(ro, "member"));
            ro.remove("member");
            if (who != null) ro.add("user", who.deepCopy());
            reactions.add(ro);
        }
        o.add("reactions", reactions);
        o.addProperty("reactionCount", reactions.size());
        o.addProperty("isBookMarked", hasString(Store.arr(data.getAsJsonObject("bookmarks"), Store.str(me, "uuid")), Store.str(m, "uuid")));
        JsonObject pin = pinOf(channel, Store.str(m, "uuid"));
        if (pin != null) {
            JsonObject p = new JsonObject();
            p.addProperty("uuid", Store.str(pin, "uuid"));
            p.addProperty("createdAt", Store.str(pin, "createdAt"));
            o.add("pin", p);
        }
        JsonObject author = member(Store.str(m, "member"));
        if (author != null) o.add("user", author.deepCopy());
        o.add("mentions", mentionsIn(Store.str(m, "message")));
        JsonObject ch = new JsonObject();
        ch.addProperty("uuid", Store.str(channel, "uuid"));
        ch.addProperty("title", Store.str(channel, "title"));
        o.add("channel", ch);
        return o;
    }

    /** The files shared in a channel of the caller's: its messages' assets, newest message first. */
    private Reply files(JsonObject me, String channelUuid) {
        JsonObject channel = channelByUuid(channelUuid);
        if (channel == null || !isMember(channel, me)) return error(404, "Channel not found");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Store.arr(channel, "messages")) list.add(e.getAsJsonObject());
        list.sort((a, b) -> Store.str(b, "createdAt").compareTo(Store.str(a, "createdAt")));
        JsonArray out = new JsonArray();
        for (JsonObject m : list) {
            if (!m.has("metadata")) continue;
            for (JsonElement a : Store.arr(m.getAsJsonObject("metadata"), "assets")) out.add(withUrl(a.getAsJsonObject().deepCopy()));
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", out.size());
        o.add("results", out);
        return new Reply(200, o);
    }

    /** The channel's suggested messages (seed "suggestions"), less those the caller has already sent there. */
    private Reply suggestions(JsonObject me, String entityId, String channelUuid) {
        JsonObject entity = entity(entityId);
        JsonObject channel = entity == null ? null : channel(entity, channelUuid);
        if (channel == null || !isMember(channel, me)) return error(404, "Channel not found");
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.arr(channel, "suggestions")) {
            boolean sent = false;
            for (JsonElement m : Store.arr(channel, "messages")) {
                JsonObject msg = m.getAsJsonObject();
                if (Store.str(msg, "member").equals(Store.str(me, "uuid")) && Store.str(msg, "message").equals(e.getAsString())) sent = true;
            }
            if (!sent) out.add(e.getAsString());
        }
        JsonObject o = new JsonObject();
        o.add("suggestions", out);
        return new Reply(200, o);
    }

    /** A thread's replies, newest first. */
    private Reply replies(JsonObject channel, JsonObject me, String rootUuid) {
        JsonObject root = message(channel, rootUuid);
        if (root == null) return error(404, "Message not found");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement r : Store.arr(root, "replies")) {
            JsonObject reply = message(channel, r.getAsString());
            if (reply != null) list.add(reply);
        }
        list.sort((a, b) -> Store.str(b, "createdAt").compareTo(Store.str(a, "createdAt")));
        JsonArray out = new JsonArray();
        for (JsonObject reply : list) out.add(messageOut(channel, reply, me));
        JsonObject o = new JsonObject();
        o.addProperty("count", out.size());
        o.add("results", out);
        o.add("message", messageOut(channel, root, me));
        return new Reply(200, o);
    }

    /** The channel's pinned messages, latest pin first. */
    private Reply pins(JsonObject channel, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement p : Store.arr(channel, "pins")) list.add(p.getAsJsonObject());
        list.sort((a, b) -> Store.str(b, "createdAt").compareTo(Store.str(a, "createdAt")));
        JsonArray out = new JsonArray();
        for (JsonObject p : list) {
            JsonObject m = message(channel, Store.str(p, "message"));
            if (m == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("uuid", Store.str(p, "uuid"));
            o.addProperty("createdAt", Store.str(p, "createdAt"));
            o.add("message", messageOut(channel, m, me));
            JsonObject by = member(Store.str(p, "member"));
            if (by != null) o.add("user", by.deepCopy());
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", out.size());
        o.add("results", out);
        return new Reply(200, o);
    }

    private JsonObject pinOf(JsonObject channel, String messageUuid) {
        for (JsonElement p : Store.arr(channel, "pins")) {
            if (Store.str(p.getAsJsonObject(), "message").equals(messageUuid)) return p.getAsJsonObject();
        }
        return null;
    }

    /** One message of a channel the caller is in, with where it stands. */
    private Reply messageDetail(JsonObject me, String uuid) {
        for (JsonElement e : Store.arr(data, "entities")) {
            for (JsonElement c : Store.arr(e.getAsJsonObject(), "channels")) {
                JsonObject channel = c.getAsJsonObject();
                JsonObject m = message(channel, uuid);
                if (m == null || !isMember(channel, me)) continue;
                JsonObject o = new JsonObject();
                o.add("message", messageOut(channel, m, me));
                o.addProperty("entityExternalId", Store.str(e.getAsJsonObject(), "externalId"));
                o.addProperty("channelUuid", Store.str(channel, "uuid"));
                o.addProperty("channelSlug", Store.str(channel, "slug"));
                return new Reply(200, o);
            }
        }
        return error(404, "Message not found");
    }

    /** The caller's bookmark on a message, set or taken off. */
    private Reply bookmark(JsonObject channel, JsonObject me, String messageUuid, boolean add) {
        if (message(channel, messageUuid) == null) return error(404, "Message not found");
        JsonObject all = data.getAsJsonObject("bookmarks");
        JsonArray mine = Store.arr(all, Store.str(me, "uuid"));
        for (int i = mine.size() - 1; i >= 0; i--) {
            if (mine.get(i).getAsString().equals(messageUuid)) mine.remove(i);
        }
        if (add) mine.add(messageUuid);
        return new Reply(200, new JsonObject());
    }

    /** The caller's bookmarked messages (of channels they are in), newest first, "limit" before offsetDate; count: all of them. */
    private Reply bookmarks(JsonObject me, Map<String, String> params) {
        JsonArray mine = Store.arr(data.getAsJsonObject("bookmarks"), Store.str(me, "uuid"));
        String before = params.getOrDefault("offsetDate", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Store.arr(data, "entities")) {
            for (JsonElement c : Store.arr(e.getAsJsonObject(), "channels")) {
                JsonObject channel = c.getAsJsonObject();
                if (!isMember(channel, me)) continue;
                for (JsonElement id : mine) {
                    JsonObject m = message(channel, id.getAsString());
                    if (m == null) continue;
                    JsonObject b = new JsonObject();
                    b.add("message", messageOut(channel, m, me));
                    JsonObject entity = new JsonObject();
                    for (String k : new String[]{"uuid", "externalId", "title"}) entity.addProperty(k, Store.str(e.getAsJsonObject(), k));
                    b.add("entity", entity);
                    b.add("channel", channelOut(channel, me));
                    found.add(b);
                }
            }
        }
        found.sort((a, b) -> Store.str(b.getAsJsonObject("message"), "createdAt").compareTo(Store.str(a.getAsJsonObject("message"), "createdAt")));
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 10;
        JsonArray page = new JsonArray();
        for (JsonObject b : found) {
            if (page.size() < limit && (before.isEmpty() || Store.str(b.getAsJsonObject("message"), "createdAt").compareTo(before) < 0)) page.add(b);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", found.size());
        o.add("results", page);
        return new Reply(200, o);
    }

    private static boolean hasString(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    /** The read mark goes back to just before the message, so it and the later ones count as unread. */
    private Reply markUnread(JsonObject channel, JsonObject me, String messageUuid) {
        JsonObject m = message(channel, messageUuid);
        if (m == null) return error(404, "Message not found");
        Instant at = Instant.parse(Store.str(m, "createdAt")).minusMillis(1);
        setLastRead(channel, me, at.toString());
        JsonObject o = new JsonObject();
        o.addProperty("messageUuid", messageUuid);
        return new Reply(200, o);
    }

    private Reply unreadStatus(JsonObject me) {
        boolean any = false;
        if (me != null) {
            for (JsonElement e : Store.arr(data, "entities")) {
                for (JsonElement c : Store.arr(e.getAsJsonObject(), "channels")) {
                    if (isMember(c.getAsJsonObject(), me) && unread(c.getAsJsonObject(), me) > 0) any = true;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("hasUnreadMessages", any);
        o.addProperty("hasUnreadMentions", false);
        return new Reply(200, o);
    }

    private Reply members(JsonObject channel, Map<String, String> params) {
        int offset = intOf(params.get("offset"), 0);
        int limit = intOf(params.get("limit"), 40);
        JsonArray all = Store.arr(channel, "members");
        JsonArray out = new JsonArray();
        for (int i = offset; i < all.size() && out.size() < limit; i++) {
            JsonObject m = member(all.get(i).getAsString());
            if (m != null) out.add(m.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        o.add("results", out);
        return new Reply(200, o);
    }

    /** v1/misc/links-preview: the pages the seed knows ("linkPreviews": url -> title, description, siteName) among the urls asked. */
    private Reply linkPreviews(JsonObject body) {
        JsonObject known = data.getAsJsonObject("linkPreviews");
        JsonArray out = new JsonArray();
        for (JsonElement u : body == null ? new JsonArray() : Store.arr(body, "urls")) {
            if (!known.has(u.getAsString())) continue;
            JsonObject link = known.getAsJsonObject(u.getAsString()).deepCopy();
            link.addProperty("url", u.getAsString());
            link.addProperty("isSuccess", true);
            out.add(link);
        }
        return new Reply(200, out);
    }

    /** members/search: the channel's members whose "first last" name holds q (any case), for a mention. */
    private Reply memberSearch(JsonObject channel, Map<String, String> params) {
        String q = params.getOrDefault("q", "").trim().toLowerCase(java.util.Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.arr(channel, "members")) {
            JsonObject m = member(e.getAsString());
            String name = m == null ? "" : (Store.str(m, "firstName") + " " + Store.str(m, "lastName")).toLowerCase(java.util.Locale.ROOT);
            if (m != null && name.contains(q)) out.add(m.deepCopy());
        }
        return new Reply(200, out);
    }

    // ---------------------------------------------------------------- blocks and reports

    private JsonArray blockedOf(String userId) {
        JsonObject blocked = data.getAsJsonObject("blocked");
        JsonArray out = new JsonArray();
        for (JsonElement id : Store.arr(blocked, userId)) {
            JsonObject m = memberByUser(id.getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("_id", id.getAsString());
            o.addProperty("userId", id.getAsString());
            if (m != null) {
                o.addProperty("name", (Store.str(m, "firstName") + " " + Store.str(m, "lastName")).trim());
                o.addProperty("email", Store.str(m, "email"));
            }
            out.add(o);
        }
        return out;
    }

    private Reply block(String userId, String otherId, boolean block) {
        if (otherId.equals(userId)) return error(400, "You can't block yourself");
        if (memberByUser(otherId) == null) return error(404, "User not found");
        JsonArray list = Store.arr(data.getAsJsonObject("blocked"), userId);
        if (!data.getAsJsonObject("blocked").has(userId)) data.getAsJsonObject("blocked").add(userId, list);
        boolean has = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAsString().equals(otherId)) {
                has = true;
                if (!block) list.remove(i);
            }
        }
        if (block && !has) list.add(otherId);
        return new Reply(200, new JsonObject());
    }

    private Reply reasons(String type) {
        JsonArray list = Store.arr(data.getAsJsonObject("reasons"), type);
        if (list.size() == 0) return error(404, "No reasons for " + type);
        JsonObject o = new JsonObject();
        o.addProperty("count", list.size());
        o.addProperty("success", true);
        o.add("results", list.deepCopy());
        return new Reply(200, o);
    }

    /** A report needs at least one reason, each one of that type's; a member can't report themself. */
    private Reply report(String type, String target, JsonObject me, JsonObject body) {
        JsonArray chosen = Store.arr(body, "reasonUuids");
        if (chosen.size() == 0) return error(400, "Select at least one reason");
        for (JsonElement r : chosen) {
            boolean known = false;
            for (JsonElement k : Store.arr(data.getAsJsonObject("reasons"), type)) {
                if (Store.str(k.getAsJsonObject(), "uuid").equals(r.getAsString())) known = true;
            }
            if (!known) return error(400, "Unknown reason for a " + type + " report");
        }
        if (type.equals("user") && (member(target) == null || target.equals(Store.str(me, "uuid")))) {
            return error(400, "This member can't be reported");
        }
        JsonObject rep = new JsonObject();
        rep.addProperty("type", type);
        rep.addProperty("target", target);
        rep.addProperty("by", Store.str(me, "uuid"));
        rep.add("reasonUuids", chosen.deepCopy());
        Store.arr(data, "reports").add(rep);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return new Reply(200, o);
    }

    /** The reports made so far (for tests and the stand-in's log). */
    JsonArray reports() {
        return Store.arr(data, "reports");
    }

    // ---------------------------------------------------------------- audio rooms

    private Reply joinRoom(JsonObject channel) {
        JsonObject rooms = data.getAsJsonObject("audioRooms");
        String key = Store.str(channel, "uuid");
        if (!rooms.has(key)) return error(404, "No audio room is live in this channel");
        return new Reply(200, roomOut(rooms.getAsJsonObject(key)));
    }

    private Reply startRoom(JsonObject channel, JsonObject me, JsonObject body) {
        JsonObject rooms = data.getAsJsonObject("audioRooms");
        String key = Store.str(channel, "uuid");
        if (rooms.has(key)) return new Reply(200, roomOut(rooms.getAsJsonObject(key)));
        JsonObject room = new JsonObject();
        String title = Store.str(body, "title");
        room.addProperty("title", title.isEmpty() ? Store.str(channel, "title") : title);
        room.addProperty("roomSessionUuid", "ars-" + (++count));
        room.addProperty("token", "ars-token-" + count);
        room.addProperty("createdBy", Store.str(me, "uuid"));
        rooms.add(key, room);
        return new Reply(200, roomOut(room));
    }

    private Reply endRoom(JsonObject channel, JsonObject me) {
        JsonObject rooms = data.getAsJsonObject("audioRooms");
        String key = Store.str(channel, "uuid");
        if (!rooms.has(key)) return error(404, "No audio room is live in this channel");
        if (!Store.str(rooms.getAsJsonObject(key), "createdBy").equals(Store.str(me, "uuid"))) {
            return error(403, "Only the member who started the room can end it");
        }
        return new Reply(200, roomOut(rooms.remove(key).getAsJsonObject()));
    }

    private JsonObject roomOut(JsonObject room) {
        JsonObject o = room.deepCopy();
        JsonObject by = member(Store.str(room, "createdBy"));
        o.remove("createdBy");
        if (by != null) o.add("createdBy", by.deepCopy());
        return o;
    }

    // ---------------------------------------------------------------- socket events (CommunitySocket)

    private JsonObject channelByUuid(String uuid) {
        for (JsonElement e : Store.arr(data, "entities")) {
            for (JsonElement c : Store.arr(e.getAsJsonObject(), "channels")) {
                if (Store.str(c.getAsJsonObject(), "uuid").equals(uuid)) return c.getAsJsonObject();
            }
        }
        return null;
    }

    boolean inChannel(String userId, String channelUuid) {
        JsonObject me = memberByUser(userId);
        JsonObject channel = channelByUuid(channelUuid);
        return me != null && channel != null && isMember(channel, me);
    }

    /** A message sent by the member to a channel of theirs: stored, answered as the channel's members get it. */
    JsonObject send(String userId, JsonObject payload) {
        JsonObject me = memberByUser(userId);
        JsonObject channel = channelByUuid(Store.str(payload, "channelUuid"));
        String text = Store.str(payload, "message").trim();
        JsonArray assets = assetsOf(payload.has("metadata") ? payload.getAsJsonObject("metadata") : null);
        if (me == null || channel == null || !isMember(channel, me) || (text.isEmpty() && assets.isEmpty())) return null;
        JsonObject m = new JsonObject();
        m.addProperty("uuid", "msg-sent-" + (++count));
        m.addProperty("member", Store.str(me, "uuid"));
        m.addProperty("message", text);
        m.addProperty("createdAt", Instant.now().toString());
        if (!assets.isEmpty()) {
            JsonObject metadata = new JsonObject();
            metadata.add("assets", assets);
            m.add("metadata", metadata);
        }
        String root = Store.str(payload, "rootMessageUuid");
        if (!root.isEmpty() && message(channel, root) != null) {
            Store.arr(message(channel, root), "replies").add(m.get("uuid").getAsString());
            m.addProperty("rootMessageUuid", root);
        }
        Store.arr(channel, "messages").add(m);
        JsonObject o = m.deepCopy();
        o.remove("member");
        o.add("user", me.deepCopy());
        o.add("mentions", mentionsIn(text));
        JsonObject ch = new JsonObject();
        ch.addProperty("uuid", Store.str(channel, "uuid"));
        o.add("channel", ch);
        return o;
    }

    // ---------------------------------------------------------------- uploads

    /** The files uploaded to attach to messages, by bucket key: their asset, and their bytes. */
    private final Map<String, JsonObject> uploads = new java.util.HashMap<>();
    private final Map<String, byte[]> uploadBytes = new java.util.HashMap<>();

    /** v1/misc/upload-file: each file part of the multipart body kept, answered as an asset. */
    synchronized Reply upload(String userId, String contentType, byte[] raw, String filesUrl) {
        if (userId == null) return error(401, "Unauthorized");
        if (memberByUser(userId) == null) return error(403, "Not a member of this community");
        int b = contentType.indexOf("boundary=");
        if (b < 0) return error(400, "Not a multipart body");
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        JsonArray results = new JsonArray();
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = part.substring(0, headersEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            java.util.regex.Matcher type = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (bytes.length == 0) return error(400, "Empty file");
            String key = "upload-" + (++count) + "-" + name.group(1);
            JsonObject asset = new JsonObject();
            asset.addProperty("uuid", key);
            asset.addProperty("bucketKey", key);
            asset.addProperty("title", name.group(1));
            // the app tells files apart by their extension
            String ext = name.group(1).contains(".") ? name.group(1).substring(name.group(1).lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT) : "";
            asset.addProperty("type", !ext.isEmpty() ? ext : type.find() ? type.group(1).trim() : "file");
            asset.addProperty("size", String.valueOf(bytes.length));
            asset.addProperty("url", filesUrl + key);
            asset.addProperty("createdAt", Instant.now().toString());
            uploads.put(key, asset);
            uploadBytes.put(key, bytes);
            results.add(asset.deepCopy());
        }
        if (results.isEmpty()) return error(400, "No file");
        JsonObject o = new JsonObject();
        o.add("results", results);
        return new Reply(200, o);
    }

    /** Where files are served (files/{key}), set from each request's domain: the seeded assets' address. */
    String filesUrl = "";

    /** A seeded asset, which names only its bucket key, gets the address it is served at. */
    private JsonObject withUrl(JsonObject asset) {
        if (Store.str(asset, "url").isEmpty() && !Store.str(asset, "bucketKey").isEmpty()) asset.addProperty("url", filesUrl + Store.str(asset, "bucketKey"));
        return asset;
    }

    /** An uploaded file's bytes, or null. */
    synchronized byte[] uploaded(String key) {
        return uploadBytes.get(key);
    }

    /** The assets of a message's metadata.files that name an uploaded file (its bucket key). */
    private JsonArray assetsOf(JsonObject metadata) {
        JsonArray out = new JsonArray();
        if (metadata == null) return out;
        for (JsonElement e : Store.arr(metadata, "files")) {
            JsonObject asset = uploads.get(Store.str(e.getAsJsonObject(), "bucketKey"));
            if (asset == null) continue;
            JsonObject a = asset.deepCopy();
            if (e.getAsJsonObject().has("duration")) a.add("duration", e.getAsJsonObject().get("duration"));
            out.add(a);
        }
        return out;
    }

    /** Null when the member wrote the message and it is gone; else why it stays. */
    String delete(String userId, JsonObject payload) {
        JsonObject me = memberByUser(userId);
        JsonObject channel = channelByUuid(Store.str(payload, "channelUuid"));
        if (me == null || channel == null || !isMember(channel, me)) return "Channel not found";
        JsonObject m = message(channel, Store.str(payload, "messageUuid"));
        if (m == null) return "Message not found";
        if (!Store.str(m, "member").equals(Store.str(me, "uuid"))) return "You can only delete your own messages";
        Store.arr(channel, "messages").remove(m);
        return null;
    }

    JsonObject react(String userId, JsonObject payload) {
        JsonObject me = memberByUser(userId);
        JsonObject channel = channelByUuid(Store.str(payload, "channelUuid"));
        if (me == null || channel == null || !isMember(channel, me)) return null;
        JsonObject m = message(channel, Store.str(payload, "messageUuid"));
        if (m == null) return null;
        // a member gives each emoji once to a message
        for (JsonElement e : Store.arr(m, "reactions")) {
            JsonObject given = e.getAsJsonObject();
            if (Store.str(given, "member").equals(Store.str(me, "uuid")) && Store.str(given, "emojiName").equals(Store.str(payload, "emojiName"))) return null;
        }
        JsonObject r = new JsonObject();
        r.addProperty("uuid", "reaction-" + (++count));
        r.addProperty("emojiName", Store.str(payload, "emojiName"));
        r.addProperty("unicode", Store.str(payload, "unicode"));
        r.addProperty("messageUuid", Store.str(m, "uuid"));
        r.addProperty("member", Store.str(me, "uuid"));
        Store.arr(m, "reactions").add(r);
        JsonObject o = r.deepCopy();
        o.remove("member");
        o.add("user", me.deepCopy());
        return o;
    }

    /** A reaction removed by the member who gave it. */
    JsonObject unreact(String userId, JsonObject payload) {
        JsonObject me = memberByUser(userId);
        JsonObject channel = channelByUuid(Store.str(payload, "channelUuid"));
        if (me == null || channel == null) return null;
        for (JsonElement e : Store.arr(channel, "messages")) {
            JsonArray reactions = Store.arr(e.getAsJsonObject(), "reactions");
            for (JsonElement r : reactions) {
                JsonObject ro = r.getAsJsonObject();
                if (Store.str(ro, "uuid").equals(Store.str(payload, "reactionUuid")) && Store.str(ro, "member").equals(Store.str(me, "uuid"))) {
                    reactions.remove(r);
                    JsonObject o = new JsonObject();
                    o.addProperty("reactionUuid", Store.str(ro, "uuid"));
                    o.addProperty("messageUuid", Store.str(e.getAsJsonObject(), "uuid"));
                    return o;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- lookups

    private JsonObject entity(String id) {
        for (JsonElement e : Store.arr(data, "entities")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "uuid").equals(id) || Store.str(o, "externalId").equals(id)) return o;
        }
        return null;
    }

    private static JsonObject channel(JsonObject entity, String id) {
        for (JsonElement e : Store.arr(entity, "channels")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "uuid").equals(id) || Store.str(o, "slug").equals(id)) return o;
        }
        return null;
    }

    private static JsonObject message(JsonObject channel, String uuid) {
        for (JsonElement e : Store.arr(channel, "messages")) {
            if (Store.str(e.getAsJsonObject(), "uuid").equals(uuid)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean isMember(JsonObject channel, JsonObject me) {
        for (JsonElement e : Store.arr(channel, "members")) {
            if (e.getAsString().equals(Store.str(me, "uuid"))) return true;
        }
        return false;
    }

    /** The members a message text mentions ("<@uuid>"), by uuid. */
    private JsonObject mentionsIn(String text) {
        JsonObject out = new JsonObject();
        java.util.regex.Matcher at = java.util.regex.Pattern.compile("<@([^>\\s]+)>").matcher(text);
        while (at.find()) {
            JsonObject who = member(at.group(1));
            if (who != null) out.add(at.group(1), who.deepCopy());
        }
        return out;
    }

    private JsonObject member(String uuid) {
        for (JsonElement e : Store.arr(data, "members")) {
            if (Store.str(e.getAsJsonObject(), "uuid").equals(uuid)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject memberByUser(String userId) {
        for (JsonElement e : Store.arr(data, "members")) {
            if (Store.str(e.getAsJsonObject(), "externalId").equals(userId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean like(List<String> path, String... parts) {
        if (path.size() != parts.length) return false;
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equals("*") && !parts[i].equals(path.get(i))) return false;
        }
        return true;
    }

    private static boolean startsWith(List<String> path, String... parts) {
        return path.size() >= parts.length && like(path.subList(0, parts.length), parts);
    }

    private static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        o.addProperty("error", message);
        o.addProperty("errorCode", status);
        return new Reply(status, o);
    }
}
