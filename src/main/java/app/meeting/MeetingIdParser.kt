package app.meeting

import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads the meeting id out of a meeting auth token. The token is a JWT whose payload (the middle,
 * base64url part) carries the id under "meetingId".
 */
object MeetingIdParser {
    /** Returns null for a token that is not a JWT or has no meetingId. */
    fun parseMeetingId(authToken: String): String? {
        val parts = authToken.split(".")
        if (parts.size < 2) return null
        return try {
            val payload = String(Base64.getUrlDecoder().decode(parts[1]))
            Json.parseToJsonElement(payload).jsonObject["meetingId"]?.jsonPrimitive?.content
        } catch (e: Exception) {
            null
        }
    }
}
