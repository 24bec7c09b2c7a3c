/*
 * Holds one outbound video stream's send counters, encoder details and quality-limitation state
 * for kotlinx serialization. Every field is nullable, so an absent metric stays null; only
 * remoteData is mutable, so remote inbound stats can be attached after construction.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the class name, identifies this type in polymorphic encoding.
 */
@Serializable
@SerialName("io.evbenor.callstats.OutboundVideoStreamStats")
data class OutboundVideoStreamStats(
    val hugeFramesSent: Double?,
    val pliCount: Double?,
    val qpSum: Double?,
    val framesEncoded: Double?,
    val framesSent: Double?,
    val keyFramesEncoded: Double?,
    val encoderImplementation: String?,
    val qualityLimitationReason: String?,
    val qualityLimitationResolutionChanges: Double?,
    val totalEncodeTime: Double?,
    val totalPacketSendDelay: Double?,
    val frameHeight: Double?,
    val frameWidth: Double?,
    val droppedFrames: Double?,
    val frameRateMean: Double?,
    val framesDropped: Double?,
    val framesPerSecond: Double?,
    val firCount: Double?,
    val bytesSent: Double?,
    val packetsSent: Double?,
    val retransmittedBytesSent: Double?,
    val retransmittedPacketsSent: Double?,
    var remoteData: RemoteInboundStreamStats?,
    val nackCount: Double?,
)
