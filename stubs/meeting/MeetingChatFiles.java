package stubs.meeting;

/*
 Stands in for the meeting API's side of a chat file: POST v1/meetings/genPreSignedUploadUrl
 {roomUUID, filename} hands out one upload place for the room's file (its PUT and GET locations are the same
 path); PUT there stores the bytes once, GET gives them back. A blank room, an unknown place or a second PUT
 to the same place is refused.
 */

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class MeetingChatFiles {

    private final Map<String, byte[]> files = new HashMap<>();
    private int next = 1;

    /** The upload place for a room's file, or null for a blank room. */
    JsonObject presign(JsonObject body, String baseUrl) {
        String room = body == null || !body.has("roomUUID") ? "" : body.get("roomUUID").getAsString();
        if (room.isBlank()) return null;
        String name = body.has("filename") && !body.get("filename").isJsonNull() ? body.get("filename").getAsString() : "file";
        String place = room + "/" + (next++) + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(place, null);
        JsonObject data = new JsonObject();
        data.addProperty("putLocation", baseUrl + "v1/meetings/uploads/" + place);
        data.addProperty("getLocation", baseUrl + "v1/meetings/uploads/" + place);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** Stores the file at a place handed out and not yet filled. */
    boolean put(String place, byte[] content) {
        if (!files.containsKey(place) || files.get(place) != null) return false;
        files.put(place, content);
        return true;
    }

    byte[] get(String place) {
        return files.get(place);
    }
}
