package stubs.backend;

/*
 Stands in for the servers' course player side, over the same in-memory state as Store:
 a course's contents (its outline of sections and lessons) with the user's progress, the lessons'
 content (articles, videos, PDFs), completion of lessons and the time spent on them, the course's
 reviews and the certificate. Extra seed data sits under the seed's top-level key "player":
 per course id, "resource" (the course's settings and "galridex:items", its outline) and per lesson
 id its "articles", "videos" and "pdfs"; per user id and course id, "progress" (lesson id ->
 {completed, totalTime, seekTime}); per course id, "reviews". Only a course in the user's library opens.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PlayerData {

    private final JsonObject data;

    PlayerData(JsonObject data) {
        this.data = data == null ? new JsonObject() : data;
    }

    private static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    /** The course's player data, or null when the seed has no contents for it. */
    JsonObject course(String courseId) {
        JsonObject courses = obj(data, "courses");
        return courses.has(courseId) ? courses.getAsJsonObject(courseId) : null;
    }

    /** The user's progress in the course: lesson id -> {completed, totalTime, seekTime}. */
    JsonObject progress(JsonObject user, String courseId) {
        return obj(obj(obj(data, "progress"), Store.str(user, "_id")), courseId);
    }

    /** The lesson of the outline (at any depth), or null. */
    JsonObject lesson(String courseId, String itemId) {
        JsonObject c = course(courseId);
        return c == null ? null : find(Store.arr(c.getAsJsonObject("resource"), "galridex:items"), itemId);
    }

    private static JsonObject find(JsonArray items, String itemId) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "id").equals(itemId)) return o;
            if (o.has("items") && o.get("items").isJsonArray()) {
                JsonObject inner = find(o.getAsJsonArray("items"), itemId);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** GET courses/{id}/get: the course's settings and outline, with the user's report of every lesson. */
    JsonObject contents(JsonObject course, String courseId, JsonObject user) {
        JsonObject c = course(courseId);
        JsonObject resource = c.getAsJsonObject("resource").deepCopy();
        if (!resource.has("galridex:title")) resource.addProperty("galridex:title", Store.str(course, "title"));
        JsonArray items = new JsonArray();
        JsonObject progress = progress(user, courseId);
        for (String id : progress.keySet()) {
            JsonObject p = progress.getAsJsonObject(id).deepCopy();
            p.addProperty("id", id);
            items.add(p);
        }
        JsonObject reports = new JsonObject();
        reports.add("courseItems", items);
        if (completedCount(user, courseId) == lessonCount(courseId) && c.has("certificate")) {
            reports.add("certificateDetails", c.get("certificate"));
        }
        JsonObject out = new JsonObject();
        out.add("galridex:resource", resource);
        out.add("reports", reports);
        out.addProperty("nowDate", System.currentTimeMillis());
        return out;
    }

    /** The lessons of the course that count for progress (every outline entry but the labels). */
    int lessonCount(String courseId) {
        return count(Store.arr(course(courseId).getAsJsonObject("resource"), "galridex:items"));
    }

    private static int count(JsonArray items) {
        int n = 0;
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (!Store.str(o, "type").equals("label")) n++;
            if (o.has("items") && o.get("items").isJsonArray()) n += count(o.getAsJsonArray("items"));
        }
        return n;
    }

    int completedCount(JsonObject user, String courseId) {
        int n = 0;
        JsonObject progress = progress(user, courseId);
        for (String id : progress.keySet()) {
            if (progress.getAsJsonObject(id).has("completed") && progress.getAsJsonObject(id).get("completed").getAsBoolean()) n++;
        }
        return n;
    }

    /** A lesson's report, made on first use. */
    JsonObject report(JsonObject user, String courseId, String itemId) {
        JsonObject p = obj(progress(user, courseId), itemId);
        if (!p.has("completed")) p.addProperty("completed", false);
        if (!p.has("totalTime")) p.addProperty("totalTime", 0);
        return p;
    }

    /** POST courses/{id}/items/{item}/completed: the lesson is done; the time (seconds) adds to its total. */
    void complete(JsonObject user, String courseId, String itemId, long seconds) {
        JsonObject p = report(user, courseId, itemId);
        p.addProperty("completed", true);
        p.addProperty("totalTime", p.get("totalTime").getAsLong() + Math.max(0, seconds));
    }

    /** Time spent on a lesson (and where a video stands) without completing it. */
    void addTime(JsonObject user, String courseId, String itemId, long seconds, long seekTime) {
        JsonObject p = report(user, courseId, itemId);
        p.addProperty("totalTime", p.get("totalTime").getAsLong() + Math.max(0, seconds));
        if (seekTime >= 0) p.addProperty("seekTime", seekTime);
    }

    /** A lesson's own content of one kind ("articles", "videos", "pdfs"), or null. */
    JsonElement content(String courseId, String kind, String itemId) {
        JsonObject c = course(courseId);
        if (c == null || !c.has(kind)) return null;
        return c.getAsJsonObject(kind).get(itemId);
    }

    /** bookmark/pdf/page/getAllByPdfId: the PDF lesson's page bookmarks (type "pdfPage", the lesson as itemId), with their dates as {$date}. */
    JsonArray pdfBookmarks(JsonArray all, String courseId, String pdfId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject b = e.getAsJsonObject();
            if (!Store.str(b, "type").equals("pdfPage") || !Store.str(b, "courseId").equals(courseId) || !Store.str(b, "itemId").equals(pdfId)) continue;
            JsonObject json = b.deepCopy();
            JsonObject date = new JsonObject();
            date.addProperty("$date", Store.str(b, "createdDate"));
            json.add("createdDate", date);
            out.add(json);
        }
        return out;
    }

    /** bookmark/pdf/page/add: bookmarks the page, or sets the note of the page's bookmark; gives its id. */
    String addPdfBookmark(JsonArray all, String courseId, String pdfId, int page, String notes) {
        for (JsonElement e : all) {
            JsonObject b = e.getAsJsonObject();
            if (Store.str(b, "type").equals("pdfPage") && Store.str(b, "courseId").equals(courseId)
                    && Store.str(b, "itemId").equals(pdfId) && b.get("pdfPage").getAsInt() == page) {
                b.addProperty("notes", notes);
                return Store.str(b, "_id");
            }
        }
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        JsonObject b = new JsonObject();
        b.addProperty("_id", "bm-" + java.util.UUID.randomUUID());
        // kept as the Library's bookmark list asks for them (bookmark/get of type "pdfPage")
        b.addProperty("type", "pdfPage");
        b.addProperty("courseId", courseId);
        b.addProperty("itemId", pdfId);
        b.addProperty("title", Store.str(lesson(courseId, pdfId), "title"));
        b.addProperty("pdfPage", page);
        b.addProperty("notes", notes);
        b.addProperty("createdDate", iso.format(new java.util.Date()));
        all.add(b);
        return Store.str(b, "_id");
    }

    /** The course's reviews, newest first. */
    JsonArray reviews(String courseId) {
        return Store.arr(obj(data, "reviews"), courseId);
    }

    /** The user's submissions of an assignment: {status, data: [{date, notes, fileName, status, message}]}, or null before the first. */
    JsonObject submissions(JsonObject user, String courseId, String itemId) {
        JsonObject mine = obj(obj(obj(data, "assignments"), Store.str(user, "_id")), courseId);
        return mine.has(itemId) ? mine.getAsJsonObject(itemId) : null;
    }

    /** Notes handed in: a new submission under review, or (addToLast) added to the latest one. */
    void saveNotes(JsonObject user, String courseId, String itemId, String notes, boolean addToLast) {
        JsonObject mine = obj(obj(obj(data, "assignments"), Store.str(user, "_id")), courseId);
        JsonObject report = obj(mine, itemId);
        JsonArray list = Store.arr(report, "data");
        if (addToLast && list.size() > 0) {
            JsonObject last = list.get(list.size() - 1).getAsJsonObject();
            last.addProperty("notes", Store.str(last, "notes") + notes);
            return;
        }
        JsonObject entry = new JsonObject();
        JsonObject date = new JsonObject();
        date.addProperty("time", System.currentTimeMillis());
        entry.add("date", date);
        entry.addProperty("notes", notes);
        entry.addProperty("status", "under review");
        entry.addProperty("message", "Submitted");
        list.add(entry);
        report.addProperty("status", "under review");
    }
}
