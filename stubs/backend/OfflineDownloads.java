package stubs.backend;

/*
 Stands in for the servers' offline side of the course player (also for the background download):
 a lesson saved for offline use, and the devices that hold each of a user's courses, which the
 organisation's "downloadsPerCourse" limits. Seed: stubs/backend/seed-offline.json, merged into the seed
 as it is read: "orgs" (per alias, more "courses" and "users"), "player" (more courses of the seed's "player"), "files"
 (course id -> lesson id -> quality -> the bytes served for that lesson, as text) and "devices" (user id ->
 course id -> the ids of the devices that hold it).
 A saved lesson is served as a zip of "<lesson id>/item.json" (the lesson's resource) and its file
 ("<lesson id>/content.mp4", or content.mp3 for audio), the layout the app's CourseDecryptManager reads.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class OfflineDownloads {

    private final JsonObject files;
    private final JsonObject devices;

    private OfflineDownloads(JsonObject block) {
        files = block.has("files") ? block.getAsJsonObject("files") : new JsonObject();
        devices = block.has("devices") ? block.getAsJsonObject("devices") : new JsonObject();
    }

    /** Reads seed-offline.json, adds its organisations' courses and users and its player courses to the seed. */
    static OfflineDownloads mergeSeed(JsonObject seed) {
        JsonObject block = read();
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
            JsonObject add = block.getAsJsonObject("player");
            for (String courseId : add.keySet()) player.getAsJsonObject("courses").add(courseId, add.get(courseId));
        }
        return new OfflineDownloads(block);
    }

    private static JsonObject read() {
        try {
            Path file = Paths.get("stubs/backend/seed-offline.json");
            String text;
            if (Files.exists(file)) {
                text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            } else {
                try (InputStream in = OfflineDownloads.class.getResourceAsStream("/stubs/backend/seed-offline.json")) {
                    if (in == null) return new JsonObject();
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The devices that hold the user's course. */
    private JsonArray devicesOf(JsonObject user, String courseId) {
        String userId = Store.str(user, "_id");
        if (!devices.has(userId)) devices.add(userId, new JsonObject());
        JsonObject byCourse = devices.getAsJsonObject(userId);
        if (!byCourse.has(courseId)) byCourse.add(courseId, new JsonArray());
        return byCourse.getAsJsonArray(courseId);
    }

    /** True when the device may hold the course: it holds it already, or fewer devices than the limit do. */
    boolean deviceAllowed(JsonObject org, JsonObject user, String courseId, String deviceId) {
        JsonArray held = devicesOf(user, courseId);
        for (JsonElement d : held) {
            if (d.getAsString().equals(deviceId)) return true;
        }
        String limit = Store.str(org.getAsJsonObject("config"), "downloadsPerCourse");
        return held.size() < (limit.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(limit));
    }

    /** The device now holds the course (POST offline/courses/{id}/downloaded). */
    void addDevice(JsonObject user, String courseId, String deviceId) {
        JsonArray held = devicesOf(user, courseId);
        for (JsonElement d : held) {
            if (d.getAsString().equals(deviceId)) return;
        }
        held.add(deviceId);
    }

    /** The device no longer holds the course (POST offline/courses/{id}/remove). */
    void removeDevice(JsonObject user, String courseId, String deviceId) {
        JsonArray held = devicesOf(user, courseId);
        for (int i = held.size() - 1; i >= 0; i--) {
            if (held.get(i).getAsString().equals(deviceId)) held.remove(i);
        }
    }

    /** The user's courses held on any device: [{"courseId", "deviceId": [...]}], as the app stores them. */
    JsonArray downloadedCourses(JsonObject user) {
        JsonArray out = new JsonArray();
        String userId = Store.str(user, "_id");
        if (!devices.has(userId)) return out;
        JsonObject byCourse = devices.getAsJsonObject(userId);
        for (String courseId : byCourse.keySet()) {
            if (byCourse.getAsJsonArray(courseId).size() == 0) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("courseId", courseId);
            entry.add("deviceId", byCourse.getAsJsonArray(courseId).deepCopy());
            out.add(entry);
        }
        return out;
    }

    /** The saved lesson: a zip of its resource and its file in the quality asked for (the first one when none is); null when it has none. */
    byte[] lessonZip(String courseId, String itemId, String kind, JsonElement resource, String quality) throws IOException {
        if (!files.has(courseId) || !files.getAsJsonObject(courseId).has(itemId)) return null;
        JsonObject byQuality = files.getAsJsonObject(courseId).getAsJsonObject(itemId);
        if (byQuality.size() == 0) return null;
        String q = byQuality.has(quality) ? quality : byQuality.keySet().iterator().next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(itemId + "/item.json"));
            zip.write(resource.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(itemId + (kind.equals("audios") ? "/content.mp3" : "/content.mp4")));
            zip.write(byQuality.get(q).getAsString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
