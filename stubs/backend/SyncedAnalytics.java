package stubs.backend;

/*
 Stands in for the servers' side of what the app reports about its use, kept in memory
 beside the seed state. users/readSession/offline/sync: the e-book reading sessions kept while offline
 ([{existId, bookTitle, date, time}], time in seconds as text, "0" while a session is open), each closed one
 adding to the user's reading time of that book. courses/offline/sync: the time spent in courses
 ({"<course id>-<day>": {courseId, courseTitle, date, time, isOffline}, userId, orgId, deviceName}), each entry
 adding to the user's time in that course, which the course's report (courses/{id}/report/get) counts in its
 totalTime. campaign/public/campaignClicks: a click on an organisation's campaign link, counted per campaign.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class SyncedAnalytics {

    // user id -> book id -> seconds read
    private final Map<String, Map<String, Long>> readTime = new HashMap<>();
    // user id -> course id -> seconds spent
    private final Map<String, Map<String, Long>> courseTime = new HashMap<>();
    // org id -> utm source/medium/content/campaign -> clicks
    private final Map<String, Map<String, Integer>> clicks = new HashMap<>();

    /** Adds the closed reading sessions to the user's reading time per book: the books with their totals now. */
    JsonObject addReadSessions(JsonObject user, JsonArray sessions) {
        Map<String, Long> mine = readTime.computeIfAbsent(Store.str(user, "_id"), k -> new HashMap<>());
        JsonObject out = new JsonObject();
        for (JsonElement e : sessions) {
            if (!e.isJsonObject()) throw new IllegalArgumentException("A reading session is not an object");
            JsonObject s = e.getAsJsonObject();
            String bookId = Store.str(s, "existId");
            long seconds = (long) Store.num(s, "time");
            if (bookId.isEmpty() || seconds <= 0) continue;
            mine.merge(bookId, seconds, Long::sum);
            out.addProperty(bookId, mine.get(bookId));
        }
        return out;
    }

    /** Adds each course entry's time to the user's time in that course: the courses with their totals now. */
    JsonObject addCourseTime(JsonObject user, JsonObject analytics) {
        Map<String, Long> mine = courseTime.computeIfAbsent(Store.str(user, "_id"), k -> new HashMap<>());
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : analytics.entrySet()) {
            // the entries beside userId, orgId and deviceName
            if (!e.getValue().isJsonObject()) continue;
            JsonObject entry = e.getValue().getAsJsonObject();
            String courseId = Store.str(entry, "courseId");
            if (courseId.isEmpty()) throw new IllegalArgumentException("An entry names no course");
            mine.merge(courseId, Math.max(0, (long) Store.num(entry, "time")), Long::sum);
            out.addProperty(courseId, mine.get(courseId));
        }
        return out;
    }

    /** The seconds the user's synced analytics give to the course. */
    long courseTime(JsonObject user, String courseId) {
        return courseTime.getOrDefault(Store.str(user, "_id"), Map.of()).getOrDefault(courseId, 0L);
    }

    /** Counts a click on the organisation's campaign: the clicks that campaign has now. */
    int addClick(JsonObject org, String source, String medium, String content, String campaign) {
        String key = source + "/" + medium + "/" + content + "/" + campaign;
        return clicks.computeIfAbsent(Store.str(org, "_id"), k -> new HashMap<>()).merge(key, 1, Integer::sum);
    }
}
