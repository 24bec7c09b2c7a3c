/*
 * Holds nullable counters for an outbound audio stream, plus a mutable slot that can receive the
 * matching remote inbound stats after construction.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName sets the type name used for this class instead of its Kotlin name, so renaming the
 * class leaves serialized data unchanged.
 */
@Serializable
@SerialName("io.evbenor.callstats.OutboundAudioStreamStats")
data class OutboundAudioStreamStats(
    val bytesSent: Double?,
    val packetsSent: Double?,
    val retransmittedBytesSent: Double?,
    val retransmittedPacketsSent: Double?,
    var remoteData: RemoteInboundStreamStats?,
    val nackCount: Double?
)
