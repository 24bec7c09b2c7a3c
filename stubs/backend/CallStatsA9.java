package stubs.backend;

/*
 Stands in for the meeting kit's call-stats collector (J9.11), which its AnalyticsClient posts to at
 <collector>/api/v1/message (here <backend>/callstats/api/v1/message): a message carries the sender's token and a
 payload of entries; each one that has both is kept in the order received, any other is refused.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CallStatsA9 {

    private final List<JsonObject> messages = new ArrayList<>();

    /** Keeps one posted message; null once it is kept, else why it is refused. */
    String receive(JsonObject message) {
        if (message == null) return "No message";
        JsonElement token = message.get("token");
        if (token == null || !token.isJsonPrimitive() || token.getAsString().isEmpty()) return "No token";
        JsonElement payload = message.get("payload");
        if (payload == null || !payload.isJsonObject() || !payload.getAsJsonObject().has("entries")
                || !payload.getAsJsonObject().get("entries").isJsonArray()) return "No entries";
        messages.add(message.deepCopy());
        return null;
    }

    /** Every message kept, in the order received. */
    List<JsonObject> messages() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject m : messages) copy.add(m.deepCopy());
        return copy;
    }
}
