/*
 * Nullable byte counts, round-trip times and available outgoing bitrate for an ICE candidate pair.
 */
package callstats

data class IceCandidatePairStats(
    val bytesReceived: Double?,
    val bytesSent: Double?,
    val currentRoundTripTime: Double?,
    val totalRoundTripTime: Double?,
    val availableOutgoingBitrate: Double?
)
