/*
 * Holds a serializable log record that can be flattened into a single string map.
 */
package dyte.telemetry

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.observability.DyteLog")
data class DyteLog(
    val id: Int,
    val message: String,
    val loggedAt: String,
    val level: LogLevel,
    val attrs: Map<String, String?>?
) {
    /**
     * Attrs are merged last, so an attribute with the same key, such as level, replaces that base
     * field; null attrs add nothing.
     */
    fun toMap(): Map<String, String?> {
        return mapOf(
            "id" to id.toString(),
            "message" to message,
            "loggedAt" to loggedAt,
            "level" to level.name
        ) + (attrs ?: emptyMap())
    }
}
