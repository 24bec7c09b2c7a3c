package stubs.backend;

/*
 Stands in for the servers' discussion side, over the seed's top-level key "discussions": "orgs"
 (organisations added to the seed's, with their users), "circles" (organisation id -> the discussion groups
 {_id, name}), "posts" (each with _id, orgId, ownerId, text, createdDate, isPinned, comments of {_id, userId,
 text, createdDate}, and courseId, itemId where it discusses a course or a lesson) and "blocked" (user id -> the ids of the users they blocked). The organisation feed (pinned
 first, newest first, paged by skip/limit), the user's own and commented posts, one post, the groups, posting a
 discussion and a comment, deleting one's own post, the blocked users and the trending hashtags.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Discussions {

    private final JsonObject data;
    private int count = 0;

    Discussions(JsonObject data) {
        this.data = data == null ? new JsonObject() : data;
        if (!this.data.has("posts")) this.data.add("posts", new JsonArray());
    }

    JsonArray orgs() {
        return Store.arr(data, "orgs");
    }

    private JsonArray posts() {
        return Store.arr(data, "posts");
    }

    JsonObject post(String id) {
        for (JsonElement e : posts()) {
            if (Store.str(e.getAsJsonObject(), "_id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject userIn(JsonObject org, String id) {
        for (JsonElement e : Store.arr(org, "users")) {
            if (Store.str(e.getAsJsonObject(), "_id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject ownerInfo(JsonObject org, String userId) {
        JsonObject u = userIn(org, userId);
        JsonObject info = new JsonObject();
        info.addProperty("fname", u == null ? "User" : Store.str(u, "fname"));
        info.addProperty("role", u == null || Store.str(u, "role").equals("learner") ? "student" : Store.str(u, "role"));
        return info;
    }

    private static JsonObject date(String iso) {
        JsonObject d = new JsonObject();
        d.addProperty("$date", iso);
        return d;
    }

    /** A post as the app reads it: post-html-text, owner-info, createdDate.$date, comments with their owners. */
    private JsonObject postJson(JsonObject org, JsonObject p) {
        JsonObject out = new JsonObject();
        out.addProperty("_id", Store.str(p, "_id"));
        out.addProperty("ownerId", Store.str(p, "ownerId"));
        out.addProperty("post-html-text", Store.str(p, "text"));
        out.addProperty("isPinned", p.has("isPinned") && p.get("isPinned").getAsBoolean());
        out.add("owner-info", ownerInfo(org, Store.str(p, "ownerId")));
        out.add("createdDate", date(Store.str(p, "createdDate")));
        JsonArray comments = new JsonArray();
        for (JsonElement e : Store.arr(p, "comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("_id", Store.str(c, "_id"));
            o.addProperty("userId", Store.str(c, "userId"));
            o.addProperty("comment-html-text", Store.str(c, "text"));
            o.add("comment-owner-info", ownerInfo(org, Store.str(c, "userId")));
            o.add("createdDate", date(Store.str(c, "createdDate")));
            comments.add(o);
        }
        out.add("comments", comments);
        return out;
    }

    /**
     * The organisation's posts that the filter keeps ("all"; "mine": the user's own; "commented": those the user
     * commented on; "#tag": those whose text carries the hashtag), pinned first, then newest first, one page: {"data":[...]}.
     */
    JsonObject feed(JsonObject org, JsonObject user, String which, int skip, int limit) {
        return feed(org, user, which, "", "", skip, limit);
    }

    /** The same, kept to one course's posts (and to one of its lessons, where itemId is given) when courseId is given; with the count kept as "total". */
    JsonObject feed(JsonObject org, JsonObject user, String which, String courseId, String itemId, int skip, int limit) {
        List<JsonObject> kept = new ArrayList<>();
        String me = user == null ? "" : Store.str(user, "_id");
        for (JsonElement e : posts()) {
            JsonObject p = e.getAsJsonObject();
            if (!Store.str(p, "orgId").equals(Store.str(org, "_id"))) continue;
            if (!courseId.isEmpty() && !Store.str(p, "courseId").equals(courseId)) continue;
            if (!itemId.isEmpty() && !Store.str(p, "itemId").equals(itemId)) continue;
            boolean commented = false;
            for (JsonElement c : Store.arr(p, "comments")) commented |= Store.str(c.getAsJsonObject(), "userId").equals(me);
            if (which.equals("mine") && !Store.str(p, "ownerId").equals(me)) continue;
            if (which.equals("commented") && !commented) continue;
            if (which.startsWith("#") && !Pattern.compile("#" + Pattern.quote(which.substring(1)) + "\\b", Pattern.CASE_INSENSITIVE)
                    .matcher(Store.str(p, "text")).find()) continue;
            kept.add(p);
        }
        kept.sort((a, b) -> {
            boolean pa = a.has("isPinned") && a.get("isPinned").getAsBoolean();
            boolean pb = b.has("isPinned") && b.get("isPinned").getAsBoolean();
            if (pa != pb) return pa ? -1 : 1;
            return Store.str(b, "createdDate").compareTo(Store.str(a, "createdDate"));
        });
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, skip); i < kept.size() && page.size() < (limit <= 0 ? 12 : limit); i++) page.add(postJson(org, kept.get(i)));
        JsonObject out = new JsonObject();
        out.add("data", page);
        out.addProperty("total", kept.size());
        return out;
    }

    /** One post as {"data":[post]}, or null when the organisation has no such post. */
    JsonObject one(JsonObject org, String id) {
        JsonObject p = post(id);
        if (p == null || !Store.str(p, "orgId").equals(Store.str(org, "_id"))) return null;
        JsonArray list = new JsonArray();
        list.add(postJson(org, p));
        JsonObject out = new JsonObject();
        out.add("data", list);
        return out;
    }

    JsonObject circles(JsonObject org) {
        JsonObject all = data.has("circles") ? data.getAsJsonObject("circles") : new JsonObject();
        JsonObject out = new JsonObject();
        out.add("data", Store.arr(all, Store.str(org, "_id")).deepCopy());
        return out;
    }

    /** Stores a new post of the user from the app's postData ({postHtml, hashTags}); its id. */
    String addPost(JsonObject org, JsonObject user, String postData, String courseId, String itemId) {
        JsonObject in = JsonParser.parseString(postData).getAsJsonObject();
        if (Store.str(in, "postHtml").trim().isEmpty()) return null;
        JsonObject p = new JsonObject();
        p.addProperty("_id", "post-a10-" + (++count));
        p.addProperty("orgId", Store.str(org, "_id"));
        // a discussion started from a course or one of its lessons
        if (!courseId.isEmpty()) p.addProperty("courseId", courseId);
        if (!itemId.isEmpty()) p.addProperty("itemId", itemId);
        p.addProperty("ownerId", Store.str(user, "_id"));
        p.addProperty("text", Store.str(in, "postHtml"));
        p.addProperty("createdDate", Instant.now().toString());
        p.add("comments", new JsonArray());
        posts().add(p);
        return Store.str(p, "_id");
    }

    /** Adds the user's comment (the app's commentData: {commentHtml, ...}) to the post; its id. */
    String addComment(JsonObject user, JsonObject post, String commentData) {
        JsonObject in = JsonParser.parseString(commentData).getAsJsonObject();
        if (Store.str(in, "commentHtml").trim().isEmpty()) return null;
        JsonObject c = new JsonObject();
        c.addProperty("_id", "comment-a10-" + (++count));
        c.addProperty("userId", Store.str(user, "_id"));
        c.addProperty("text", Store.str(in, "commentHtml"));
        c.addProperty("createdDate", Instant.now().toString());
        if (!post.has("comments")) post.add("comments", new JsonArray());
        post.getAsJsonArray("comments").add(c);
        return Store.str(c, "_id");
    }

    boolean delete(JsonObject user, JsonObject post) {
        if (!Store.str(post, "ownerId").equals(Store.str(user, "_id"))) return false;
        posts().remove(post);
        return true;
    }

    /** The users this user blocked: [{_id, userId, name, email}]. */
    JsonArray blocked(JsonObject org, JsonObject user) {
        JsonObject all = data.has("blocked") ? data.getAsJsonObject("blocked") : new JsonObject();
        JsonArray out = new JsonArray();
        for (JsonElement id : Store.arr(all, Store.str(user, "_id"))) {
            JsonObject u = userIn(org, id.getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("_id", "block-" + id.getAsString());
            o.addProperty("userId", id.getAsString());
            o.addProperty("name", u == null ? "" : Store.str(u, "fname"));
            o.addProperty("email", u == null ? "" : Store.str(u, "email"));
            out.add(o);
        }
        return out;
    }

    /** The hashtags of the organisation's posts and comments with how often each is used: [{_id, count}], most used first. */
    JsonArray trends(JsonObject org) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        Pattern tag = Pattern.compile("#(\\w+)");
        for (JsonElement e : posts()) {
            JsonObject p = e.getAsJsonObject();
            if (!Store.str(p, "orgId").equals(Store.str(org, "_id"))) continue;
            StringBuilder text = new StringBuilder(Store.str(p, "text"));
            for (JsonElement c : Store.arr(p, "comments")) text.append(' ').append(Store.str(c.getAsJsonObject(), "text"));
            Matcher m = tag.matcher(text);
            while (m.find()) counts.merge(m.group(1).toLowerCase(), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> t : sorted) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", t.getKey());
            o.addProperty("count", String.valueOf(t.getValue()));
            out.add(o);
        }
        return out;
    }
}
