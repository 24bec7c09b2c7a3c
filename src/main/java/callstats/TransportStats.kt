/*
 * Serializable snapshot of WebRTC transport statistics, with a nullable field for every counter,
 * timing and DTLS/ICE value.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * None of the fields has a default, so under default Json settings each key must appear when
 * decoding, even if its value is null.
 */
@Serializable
@SerialName("io.evbenor.callstats.WebRtcTransportStats")
data class TransportStats(
    val bytesReceived: Double?,
    val bytesSent: Double?,
    var roundTripTime: Double?,
    var totalRoundTripTime: Double?,
    var availableOutgoingBitrate: Double?,
    val dtlsCipher: String?,
    val dtlsState: String?,
    val iceRole: String?,
    val packetsReceived: Double?,
    val packetsSent: Double?
) {
    /**
     * Replaces the generated toString so the printed type name is WebRtcTransportStats rather than
     * TransportStats.
     */
    override fun toString(): String {
        return "WebRtcTransportStats(bytesReceived=$bytesReceived, bytesSent=$bytesSent, roundTripTime=$roundTripTime, totalRoundTripTime=$totalRoundTripTime, " +
                "availableOutgoingBitrate=$availableOutgoingBitrate, dtlsCipher=$dtlsCipher, dtlsState=$dtlsState, iceRole=$iceRole, packetsReceived=$packetsReceived, " +
                "packetsSent=$packetsSent)"
    }
}
