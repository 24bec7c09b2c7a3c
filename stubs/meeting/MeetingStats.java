package stubs.meeting;

/*
 Stands in for the meeting kit's call-stats collector and its telemetry log service, which the kit posts
 to at the addresses of its settings (AnalyticsClient's collector URLs, here <meeting>/callstats/api/v1/message;
 MeetingUrls.otelLogs, here <meeting>/otel/logs). A stats message carries the sender's token and a payload of
 entries; a log upload carries the meeting's metadata and a list of log entries, sent with a participant's token.
 Each one that has these is kept in the order received; any other is refused.
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class MeetingStats {

    static final String MESSAGES = "/callstats/api/v1/message";
    static final String LOGS = "/otel/logs";

    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();

    static boolean handles(String path) {
        return path.equals(MESSAGES) || path.equals(LOGS);
    }

    /** Keeps one posted message or log upload; null once it is kept, else why it is refused. */
    synchronized String receive(String path, JsonObject participant, byte[] body) {
        JsonObject posted;
        try {
            JsonElement parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!parsed.isJsonObject()) return "Not an object";
            posted = parsed.getAsJsonObject();
        } catch (RuntimeException e) {
            return "Malformed body";
        }
        if (path.equals(MESSAGES)) {
            JsonElement token = posted.get("token");
            if (token == null || !token.isJsonPrimitive() || token.getAsString().isEmpty()) return "No token";
            JsonElement payload = posted.get("payload");
            if (payload == null || !payload.isJsonObject() || !payload.getAsJsonObject().has("entries")
                    || !payload.getAsJsonObject().get("entries").isJsonArray()) return "No entries";
            messages.add(posted);
        } else {
            if (participant == null) return "Invalid auth token";
            if (!posted.has("meetingMetadata") || !posted.has("logs") || !posted.get("logs").isJsonArray()) return "No logs";
            JsonObject kept = posted.deepCopy();
            kept.addProperty("participantId", participant.get("id").getAsString());
            logs.add(kept);
        }
        return null;
    }

    /** Every stats message kept, in the order received. */
    public synchronized List<JsonObject> messages() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject m : messages) copy.add(m.deepCopy());
        return copy;
    }

    /** Every log upload kept, in the order received, each with the id of the participant that sent it. */
    public synchronized List<JsonObject> logs() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject l : logs) copy.add(l.deepCopy());
        return copy;
    }
}
