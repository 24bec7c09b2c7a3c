/*
 * Holds inbound audio stream statistics for serialization; every field, counts included, is a
 * nullable Double, so any value may be absent.
 */
package callstats

import kotlinx.serialization.Serializable

@Serializable
data class InboundAudioStreamStats(
	val audioLevel: Double?,
	val concealedSamples: Double?,
	val concealmentEvents: Double?,
	val jitterBufferDelay: Double?,
	val jitterBufferEmittedCount: Double?,
	val totalAudioEnergy: Double?,
	val totalSamplesDuration: Double?,
	val totalSamplesReceived: Double?,

	val bytesReceived: Double?,
	val packetsReceived: Double?,
	val packetsLost: Double?,
	val jitter: Double?,
	val nackCount: Double?,
) {
	/**
	 * The empty companion object lets extension functions be declared on the type itself.
	 */
	companion object;

}
