package stubs.meeting;

/*
 Part of the meeting replacement (MeetingServer): the plugins of a meeting's organisation (seed
 "plugins" in seed-meeting.json). GET /v2/plugins/user lists them (each plugin's page address is
 served under this server), POST /v2/plugins/authorize/{pluginId} gives a participant a token for a
 plugin it names (404 for an unknown plugin). Both need a participant's token (else 401, by
 MeetingServer).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

final class MeetingPlugins {
    private MeetingPlugins() {
    }

    static boolean handles(String path) {
        return path.equals("/v2/plugins/user") || path.startsWith("/v2/plugins/authorize/");
    }

    /** The answer's status and body for a participant's request. */
    static JsonObject answer(String path, JsonObject seed, String baseUrl) {
        JsonArray seeded = seed.has("plugins") ? seed.getAsJsonArray("plugins") : new JsonArray();
        JsonObject data = new JsonObject();
        if (path.equals("/v2/plugins/user")) {
            JsonArray plugins = new JsonArray();
            for (JsonElement e : seeded) {
                JsonObject plugin = e.getAsJsonObject().deepCopy();
                plugin.addProperty("baseURL", baseUrl + plugin.get("baseURL").getAsString());
                plugins.add(plugin);
            }
            data.add("plugins", plugins);
            return ok(data);
        }
        String pluginId = path.substring("/v2/plugins/authorize/".length());
        for (JsonElement e : seeded) {
            if (e.getAsJsonObject().get("id").getAsString().equals(pluginId)) {
                data.addProperty("token", UUID.randomUUID().toString());
                return ok(data);
            }
        }
        return null;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("data", data);
        return out;
    }
}
