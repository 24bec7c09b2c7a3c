/*
 * Serializable remote-inbound RTP statistics in which every field is nullable.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With no defaults, decoding under default settings needs each key present, even when its value is
 * null.
 */
@Serializable
@SerialName("io.evbenor.callstats.RemoteInboundStreamStats")
data class RemoteInboundStreamStats(
    val jitter: Double?,
    val fractionLost: Double?,
    val roundTripTime: Double?,
    val roundTripTimeMeasurements: Double?,
    val totalRoundTripTime: Double?,
    val packetsLost: Double?,
    val localId: String?
)
