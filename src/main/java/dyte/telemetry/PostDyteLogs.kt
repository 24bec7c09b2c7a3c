/*
 * Packs meeting metadata, log entries as string maps with nullable values, and a service name into
 * one serializable payload.
 */
package dyte.telemetry

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.observability.PostDyteLogs")
internal data class PostDyteLogs(
    val meetingMetadata: MeetingMetaData,
    val logs: List<Map<String, String?>>,
    val serviceName: String
)
