package stubs.backend;

/*
 Stands in for the servers' live-class side, over the same in-memory state as Store: a
 course's live class as the contents open it (its kind, times and chat settings; whether it is live,
 the seconds until it starts and whether the stream ended are worked out from its start and end times
 against the clock), a class recording, the recorded video's state, the class notes' address and file,
 and the pages the app shows in a web view (the live page, a recording's page); a class's stream and its
 recording are served as HLS (HlsStreams). Only a course in the user's library opens its classes.
 Seed key "live" (beside "orgs", which Store reads): "courses" (course id -> contents in the form of
 "player"'s courses, added to them), "liveClasses" (course id -> item id -> {"resource": the class's
 "galridex:" fields, "createdBy": the class's host}), "recordings" (course id -> recording item id ->
 its "galridex:" fields, "galridex:liveclassId" naming the class), "notes" (video id -> the notes'
 text; a video with none has no notes) and "profanity" (the words the class chat holds back).
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LiveClasses {

    private final JsonObject data;

    LiveClasses(JsonObject data, JsonObject player) {
        this.data = data == null ? new JsonObject() : data;
        if (player != null && this.data.has("courses")) {
            if (!player.has("courses")) player.add("courses", new JsonObject());
            JsonObject courses = player.getAsJsonObject("courses");
            for (String id : this.data.getAsJsonObject("courses").keySet()) {
                courses.add(id, this.data.getAsJsonObject("courses").get(id).deepCopy());
            }
        }
    }

    private JsonObject in(String key, String id) {
        if (!data.has(key) || !data.getAsJsonObject(key).has(id)) return null;
        JsonElement e = data.getAsJsonObject(key).get(id);
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The course id and item id of the class whose stream is seeded as this path ("streams/{id}"), or null. */
    String[] classOfStream(String path) {
        JsonObject courses = data.has("liveClasses") ? data.getAsJsonObject("liveClasses") : new JsonObject();
        for (String courseId : courses.keySet()) {
            for (String itemId : courses.getAsJsonObject(courseId).keySet()) {
                JsonObject r = courses.getAsJsonObject(courseId).getAsJsonObject(itemId).getAsJsonObject("resource");
                if (Store.str(r, "galridex:streamUrl").equals(path + "/index.m3u8")) return new String[] {courseId, itemId};
            }
        }
        return null;
    }

    /** The seeded live class of the course, or null. */
    JsonObject liveClass(String courseId, String itemId) {
        JsonObject course = in("liveClasses", courseId);
        return course != null && course.has(itemId) ? course.getAsJsonObject(itemId) : null;
    }

    /** The recording item of the course, or null. */
    JsonObject recording(String courseId, String itemId) {
        JsonObject course = in("recordings", courseId);
        return course != null && course.has(itemId) ? course.getAsJsonObject(itemId) : null;
    }

    /** The user's chat token for a class, with which the class chat signs in to Firebase. */
    static String chatToken(JsonObject user, String classId) {
        return "chat-" + Store.str(user, "_id") + "-" + classId;
    }

    /**
     * GET v1/courses/{id}/liveclasses/{item}/get: the class's fields with its state by the clock
     * (live between start and end, ended after the end; a stream seeded as a path is under this
     * replacement, its address with the session's query), the seconds until it starts, the address of
     * its live page, the user's chat token and the class's host.
     */
    JsonObject liveClassAnswer(JsonObject cls, String courseId, String itemId, JsonObject user, String base, String streamQuery) {
        JsonObject resource = cls.getAsJsonObject("resource").deepCopy();
        long now = System.currentTimeMillis();
        long start = resource.has("galridex:startTime") ? resource.get("galridex:startTime").getAsLong() : 0;
        long end = resource.has("galridex:endTime") ? resource.get("galridex:endTime").getAsLong() : Long.MAX_VALUE;
        resource.addProperty("galridex:isLive", now >= start && now <= end);
        if (!resource.has("galridex:streamEnded")) resource.addProperty("galridex:streamEnded", now > end);
        // a stream seeded as a path is served from this replacement
        String stream = Store.str(resource, "galridex:streamUrl");
        if (stream != null && !stream.isEmpty() && !stream.contains("://")) resource.addProperty("galridex:streamUrl", base + stream + streamQuery);
        JsonObject out = new JsonObject();
        out.add("galridex:resource", resource);
        out.addProperty("secondsTillLive", Math.max(0, (start - now) / 1000));
        out.addProperty("url", base + "courses/" + courseId + "/liveclasses/" + itemId + "/index.html");
        out.addProperty("chatToken", chatToken(user, itemId));
        JsonObject from = new JsonObject();
        from.addProperty("createdBy", Store.str(cls, "createdBy"));
        out.add("from", from);
        // a meeting class under way: the meeting service's participant token for this user (stubs/meeting)
        String token = now >= start && now <= end ? stubs.meeting.MeetingServer.classToken(itemId, Store.str(user, "_id"), Store.str(user, "fname")) : null;
        if (token != null) out.addProperty("mobileParticipantAuthToken", token);
        return out;
    }

    /** GET courses/{id}/liveclassrecordings/{item}/get: the recording's fields and the class's host. */
    JsonObject recordingAnswer(JsonObject rec, String courseId) {
        JsonObject out = new JsonObject();
        out.add("galridex:resource", rec.deepCopy());
        JsonObject cls = liveClass(courseId, Store.str(rec, "galridex:liveclassId"));
        JsonObject from = new JsonObject();
        from.addProperty("createdBy", cls == null ? "" : Store.str(cls, "createdBy"));
        out.add("from", from);
        return out;
    }

    /** GET courses/{id}/liveclasses/{item}/videos/{recording}/get: the recorded video, done unless the class's recording is still under way. */
    JsonObject videoAnswer(JsonObject cls) {
        JsonObject resource = new JsonObject();
        JsonObject r = cls.getAsJsonObject("resource");
        boolean inProgress = r.has("galridex:recordingUnderProgress") && r.get("galridex:recordingUnderProgress").getAsBoolean();
        resource.addProperty("galridex:underProcess", inProgress);
        resource.addProperty("galridex:completed", !inProgress);
        resource.addProperty("galridex:description", Store.str(r, "galridex:description"));
        JsonObject out = new JsonObject();
        out.add("galridex:resource", resource);
        return out;
    }

    /** The notes of the recorded video, or null when it has none. */
    String notes(String videoId) {
        return data.has("notes") && data.getAsJsonObject("notes").has(videoId)
                ? data.getAsJsonObject("notes").get(videoId).getAsString() : null;
    }

    /** The words the class chat holds back (seed "profanity"). */
    com.google.gson.JsonArray profanity() {
        return data.has("profanity") ? data.getAsJsonArray("profanity").deepCopy() : new com.google.gson.JsonArray();
    }

    /** A class page as the web view shows it: its title and the parameters it was opened with. */
    static String page(String title, java.util.Map<String, String> params) {
        StringBuilder html = new StringBuilder("<html><body><h1>").append(title).append("</h1><ul>");
        for (String key : new String[] {"userId", "orgId", "mobile"}) {
            if (params.containsKey(key)) html.append("<li>").append(key).append(": ").append(params.get(key)).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }
}
