/*
 * Holds one snapshot of inbound video stream statistics as a serializable data class, with every
 * metric nullable.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is written as the type discriminator in polymorphic serialization; since no
 * property has a default, each key must normally be present, though its value may be null.
 */
@Serializable
@SerialName("io.evbenor.callstats.InboundVideoStreamStats")
data class InboundVideoStreamStats(
    val framesDecoded: Double?,
    val keyFramesDecoded: Double?,
    val framesReceived: Double?,
    val decoderImplementation: String?,
    val frameHeight: Double?,
    val frameWidth: Double?,
    val droppedFrames: Double?,
    val frameRateMean: Double?,
    val framesDropped: Double?,
    val framesPerSecond: Double?,
    val firCount: Double?,
    val bytesReceived: Double?,
    val packetsReceived: Double?,
    val packetsLost: Double?,
    val jitter: Double?,
    val nackCount: Double?,
)
