package stubs.backend;

/*
 Stands in for the servers' "my library" side, over the same in-memory state as Store:
 the validity of each library course and package, the courses of a package, the library search,
 and the user's bookmarks (questions and PDF pages, with notes). Extra seed data sits under the
 seed's top-level key "library": per user id, "validTill" (course id -> ISO date), "packages"
 ([{packageId, validTill}]) and "bookmarks"; per course id, "chapters" for the search.
 A course's validity is its seeded validTill, else the date it was added plus the course's
 validityDays (0 days: no end). A package's validity covers the courses opened through it.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Iterator;
import java.util.Locale;

final class LibraryData {

    private final Store store;
    private final JsonObject data;

    LibraryData(Store store, JsonObject data) {
        this.store = store;
        this.data = data == null ? new JsonObject() : data;
    }

    private JsonObject userData(JsonObject user) {
        JsonObject users = obj(data, "users");
        return obj(users, Store.str(user, "_id"));
    }

    private static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    /** Milliseconds of the end of validity, or 0 when it never ends. */
    private long courseValidTill(JsonObject org, JsonObject user, JsonObject entry) {
        String seeded = Store.str(obj(userData(user), "validTill"), Store.str(entry, "courseId"));
        if (!seeded.isEmpty()) return Instant.parse(seeded).toEpochMilli();
        JsonObject c = store.course(org, Store.str(entry, "courseId"));
        long days = (long) Store.num(c, "validityDays");
        String added = Store.str(entry, "addedDate");
        if (days <= 0 || added.isEmpty()) return 0;
        return Instant.parse(added).toEpochMilli() + days * 86_400_000L;
    }

    /** The packages of the user's library: [{packageId, validTill}] (seeded, and those ordered since). */
    private JsonArray packages(JsonObject user) {
        JsonArray out = Store.arr(userData(user), "packages").deepCopy();
        for (JsonElement e : Store.arr(user, "packages")) {
            boolean listed = false;
            for (JsonElement p : out) listed |= Store.str(p.getAsJsonObject(), "packageId").equals(e.getAsString());
            if (listed) continue;
            JsonObject p = new JsonObject();
            p.addProperty("packageId", e.getAsString());
            out.add(p);
        }
        return out;
    }

    private static long millis(String iso) {
        return iso.isEmpty() ? 0 : Instant.parse(iso).toEpochMilli();
    }

    private static void validity(JsonObject json, long validTill, JsonObject course) {
        json.addProperty("validTill", validTill);
        json.addProperty("expired", validTill > 0 && validTill < System.currentTimeMillis());
        json.addProperty("availableForAndroid", true);
        json.addProperty("availableForMarket", course == null || !course.has("availableForMarket") || course.get("availableForMarket").getAsBoolean());
    }

    /**
     * circleData's answer with each course's validity; the owned packages listed with the courses;
     * with queryData {"packageId"}, the courses of that package (and packageExpiredMetaData once
     * the package has run out).
     */
    JsonObject library(JsonObject org, JsonObject user, JsonObject query, String search, boolean archived) {
        String packageId = Store.str(query, "packageId");
        if (!packageId.isEmpty()) return packageCourses(org, user, packageId);
        query.remove("packageId");
        JsonObject out = store.library(org, user, query, search, archived, 0, 500);
        JsonArray list = out.getAsJsonObject("data").getAsJsonArray("data");
        for (JsonElement e : list) {
            JsonObject json = e.getAsJsonObject();
            for (JsonElement l : Store.arr(user, "library")) {
                JsonObject entry = l.getAsJsonObject();
                if (Store.str(entry, "courseId").equals(Store.str(json, "_id"))) {
                    validity(json, courseValidTill(org, user, entry), store.course(org, Store.str(entry, "courseId")));
                }
            }
        }
        if (archived) return out;
        for (JsonElement e : packages(user)) {
            JsonObject owned = e.getAsJsonObject();
            JsonObject p = store.item(org, "packages", Store.str(owned, "packageId"));
            if (p == null || !matchesText(Store.str(p, "title"), search) || query.size() > 0) continue;
            JsonObject json = new JsonObject();
            json.addProperty("_id", Store.str(p, "_id"));
            json.addProperty("title", Store.str(p, "title"));
            json.addProperty("type", "package");
            json.addProperty("courseType", "package");
            json.addProperty("webUrlId", Store.str(p, "_id"));
            json.addProperty("coursesCount", Store.arr(p, "courses").size());
            validity(json, millis(Store.str(owned, "validTill")), p);
            list.add(json);
        }
        out.getAsJsonObject("data").addProperty("total", list.size());
        return out;
    }

    private JsonObject packageCourses(JsonObject org, JsonObject user, String packageId) {
        JsonObject owned = null;
        for (JsonElement e : packages(user)) {
            if (Store.str(e.getAsJsonObject(), "packageId").equals(packageId)) owned = e.getAsJsonObject();
        }
        JsonObject p = store.item(org, "packages", packageId);
        JsonArray list = new JsonArray();
        JsonObject out = new JsonObject();
        if (owned != null && p != null) {
            long validTill = millis(Store.str(owned, "validTill"));
            for (JsonElement id : Store.arr(p, "courses")) {
                JsonObject c = store.course(org, id.getAsString());
                if (c == null) continue;
                JsonObject json = store.courseJson(c);
                validity(json, validTill, c);
                list.add(json);
            }
            if (validTill > 0 && validTill < System.currentTimeMillis()) {
                JsonObject meta = new JsonObject();
                meta.addProperty("title", Store.str(p, "title"));
                meta.addProperty("courseUrl", Store.str(p, "_id"));
                meta.addProperty("availableForAndroid", true);
                meta.addProperty("availableForMarket", true);
                out.add("packageExpiredMetaData", meta);
            }
        }
        JsonObject inner = new JsonObject();
        inner.add("data", list);
        inner.addProperty("total", list.size());
        out.add("data", inner);
        return out;
    }

    private static boolean matchesText(String text, String search) {
        return search == null || search.isEmpty() || text.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
    }

    /** searchData: the user's (not archived) courses, packages and chapters whose title has the query. */
    JsonObject search(JsonObject org, JsonObject user, String q) {
        JsonArray courses = new JsonArray();
        JsonArray chapters = new JsonArray();
        JsonArray packages = new JsonArray();
        if (q.trim().isEmpty()) q = "\u0000";
        JsonArray owned = packages(user);
        for (JsonElement l : Store.arr(user, "library")) {
            JsonObject entry = l.getAsJsonObject();
            if (entry.has("archived") && entry.get("archived").getAsBoolean()) continue;
            JsonObject c = store.course(org, Store.str(entry, "courseId"));
            if (c == null) continue;
            if (matchesText(Store.str(c, "title"), q)) {
                JsonObject json = new JsonObject();
                json.addProperty("_id", Store.str(c, "_id"));
                json.addProperty("galridex:title", Store.str(c, "title"));
                json.addProperty("publisher", Store.str(c, "publisher"));
                json.addProperty("coverVersion", (int) Store.num(c, "coverVersion"));
                JsonArray in = new JsonArray();
                for (JsonElement o : owned) {
                    JsonObject p = store.item(org, "packages", Store.str(o.getAsJsonObject(), "packageId"));
                    if (p == null || !Store.arr(p, "courses").contains(c.get("_id"))) continue;
                    JsonObject d = new JsonObject();
                    d.addProperty("packageName", Store.str(p, "title"));
                    d.addProperty("packageId", Store.str(p, "_id"));
                    in.add(d);
                }
                json.add("packageDetails", in);
                courses.add(json);
            }
            for (JsonElement ch : Store.arr(obj(data, "chapters"), Store.str(c, "_id"))) {
                JsonObject chapter = ch.getAsJsonObject();
                if (!matchesText(Store.str(chapter, "title"), q)) continue;
                JsonObject json = new JsonObject();
                json.addProperty("_id", Store.str(chapter, "_id"));
                json.addProperty("galridex:title", Store.str(chapter, "title"));
                json.addProperty("type", Store.str(chapter, "type"));
                json.addProperty("publisher", Store.str(c, "publisher"));
                json.addProperty("coverVersion", (int) Store.num(c, "coverVersion"));
                JsonArray details = new JsonArray();
                JsonObject d = new JsonObject();
                d.addProperty("courseName", Store.str(c, "title"));
                d.addProperty("courseId", Store.str(c, "_id"));
                details.add(d);
                json.add("coursesDetails", details);
                chapters.add(json);
            }
        }
        for (JsonElement o : owned) {
            JsonObject p = store.item(org, "packages", Store.str(o.getAsJsonObject(), "packageId"));
            if (p == null || !matchesText(Store.str(p, "title"), q)) continue;
            JsonObject json = new JsonObject();
            json.addProperty("_id", Store.str(p, "_id"));
            json.addProperty("galridex:title", Store.str(p, "title"));
            json.addProperty("coverVersion", 1);
            packages.add(json);
        }
        JsonObject out = new JsonObject();
        out.add("courses", courses);
        out.add("packages", packages);
        out.add("chapters", chapters);
        return out;
    }

    /** bookmark/get: the user's bookmarks of one type ("question" or "pdfPage"), newest first, one page. */
    JsonObject bookmarks(JsonObject user, String type, String assessmentId, int skip, int limit) {
        JsonArray all = Store.arr(userData(user), "bookmarks");
        JsonArray page = new JsonArray();
        int seen = 0;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject b = all.get(i).getAsJsonObject();
            if (!Store.str(b, "type").equals(type)) continue;
            if (!assessmentId.isEmpty() && !Store.str(b, "assessmentId").equals(assessmentId)) continue;
            if (seen++ < skip || page.size() >= limit) continue;
            JsonObject json = b.deepCopy();
            JsonObject date = new JsonObject();
            date.addProperty("$date", Store.str(b, "createdDate"));
            json.add("createdDate", date);
            page.add(json);
        }
        JsonObject out = new JsonObject();
        out.add("data", page);
        return out;
    }

    /** bookmark/delete (the whole bookmark) or bookmark/delNote (its note only); false when the user has no such bookmark. */
    /** The user's bookmarks of every kind (the player adds a PDF lesson's pages to them). */
    JsonArray bookmarkList(JsonObject user) {
        return Store.arr(userData(user), "bookmarks");
    }

    boolean deleteBookmark(JsonObject user, String id, boolean noteOnly) {
        for (Iterator<JsonElement> it = Store.arr(userData(user), "bookmarks").iterator(); it.hasNext(); ) {
            JsonObject b = it.next().getAsJsonObject();
            if (!Store.str(b, "_id").equals(id)) continue;
            if (noteOnly) b.addProperty("notes", "");
            else it.remove();
            return true;
        }
        return false;
    }
}
