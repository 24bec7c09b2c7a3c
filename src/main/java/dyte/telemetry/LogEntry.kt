package dyte.telemetry

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * One queued telemetry message, stamped with the time it was logged.
 */
class LogEntry(
    val id: Int,
    val message: String,
    val sessionId: String,
    val level: LogLevel,
    val attrs: Map<String, Any?>?
) {
    val loggedAt: String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())

    /**
     * The entry as the string map the log upload carries; attrs merge last and are written as
     * text.
     */
    fun payload(): Map<String, String?> {
        return mapOf(
            "id" to id.toString(),
            "message" to message,
            "loggedAt" to loggedAt,
            "sessionId" to sessionId,
            "level" to level.name
        ) + (attrs?.mapValues { it.value?.toString() } ?: emptyMap())
    }
}
