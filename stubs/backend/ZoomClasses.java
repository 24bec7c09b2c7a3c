package stubs.backend;

/*
 Stands in for the servers' side of a course's Zoom live class, over the seed's top-level
 key "zoom": "orgs" (per organisation alias, the "courses" and "users" it adds), "player" (per course id,
 the contents as the key "player" has them, merged into it) and "classes" (per live-class id: its course,
 "galridex:type" zoom (joined in the browser by "galridex:zoomJoinUrl") or spayeezoom (joined in the app
 through the meeting SDK with "sdkkey" or "jwtToken"), the meeting's number and password, its start and
 end). GET v1/courses/{course}/liveclasses/{id}/get answers the class with its state by the clock: live
 between start and end, the seconds till it starts, ended after its end, the user's chat token for the class
 ("chat-<user id>-<class id>", as LiveClasses gives it). The watch time that the meeting screen reports goes through the
 course player's time/update like any lesson of the contents and comes back as the class's watchedVideoDuration.
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ZoomClasses {

    private final JsonObject classes;

    ZoomClasses(JsonObject data) {
        classes = data != null && data.has("classes") ? data.getAsJsonObject("classes") : new JsonObject();
    }

    /** Adds the block's courses and users to their organisations and its contents to the course player's seed. */
    static void mergeSeed(JsonObject seed) {
        if (!seed.has("zoom")) return;
        JsonObject block = seed.getAsJsonObject("zoom");
        if (block.has("orgs")) {
            JsonObject byOrg = block.getAsJsonObject("orgs");
            for (JsonElement e : seed.getAsJsonArray("orgs")) {
                JsonObject org = e.getAsJsonObject();
                if (!byOrg.has(Store.str(org, "alias"))) continue;
                JsonObject add = byOrg.getAsJsonObject(Store.str(org, "alias"));
                for (String list : new String[] {"courses", "users"}) {
                    if (add.has(list)) Store.arr(org, list).addAll(add.getAsJsonArray(list));
                }
            }
        }
        if (block.has("player")) {
            if (!seed.has("player")) seed.add("player", new JsonObject());
            JsonObject player = seed.getAsJsonObject("player");
            if (!player.has("courses")) player.add("courses", new JsonObject());
            JsonObject courses = player.getAsJsonObject("courses");
            JsonObject add = block.getAsJsonObject("player");
            for (String courseId : add.keySet()) courses.add(courseId, add.get(courseId));
        }
    }

    /** The course's Zoom live class, or null when this course has none of that id. */
    JsonObject liveClass(String courseId, String id) {
        if (!classes.has(id)) return null;
        JsonObject c = classes.getAsJsonObject(id);
        return Store.str(c, "courseId").equals(courseId) ? c : null;
    }

    /**
     * The answer of liveclasses/{id}/get: the class ("galridex:resource") with its state now, the SDK's key or token,
     * the user's chat token for the class and the time the user has watched it (the class's lesson report).
     */
    static JsonObject answer(String id, JsonObject c, JsonObject user, JsonObject report) {
        long now = System.currentTimeMillis();
        long start = time(c, "startTime");
        long end = time(c, "endTime");
        JsonObject resource = new JsonObject();
        resource.addProperty("_id", id);
        for (String key : c.keySet()) {
            if (key.startsWith("galridex:")) resource.add(key, c.get(key));
        }
        resource.addProperty("galridex:startTime", start);
        resource.addProperty("galridex:isLive", start <= now && now <= end);
        resource.addProperty("galridex:streamEnded", now > end);
        JsonObject out = new JsonObject();
        out.add("galridex:resource", resource);
        out.addProperty("secondsTillLive", Math.max(0, (start - now) / 1000));
        JsonObject from = new JsonObject();
        from.addProperty("createdBy", Store.str(c, "createdBy"));
        out.add("from", from);
        for (String key : new String[] {"sdkkey", "sdksecret", "jwtToken"}) {
            if (c.has(key)) out.add(key, c.get(key));
        }
        out.addProperty("chatToken", LiveClasses.chatToken(user, id));
        out.addProperty("watchedVideoDuration", (long) Store.num(report, "totalTime"));
        return out;
    }

    private static long time(JsonObject c, String key) {
        return Store.str(c, key).isEmpty() ? 0 : java.time.Instant.parse(Store.str(c, key)).toEpochMilli();
    }
}
