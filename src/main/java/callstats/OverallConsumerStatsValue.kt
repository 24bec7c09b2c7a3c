/*
 * Mutable running totals of received video and audio packets, nullable until set.
 */
package callstats

data class OverallConsumerStatsValue(var totalVideoPacketReceived: Double?, var totalAudioPacketReceived: Double?)
