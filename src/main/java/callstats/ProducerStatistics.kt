/*
 * Serializable statistics for one producer, grouping its outbound video and audio stream stats.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because every field has a default, decoding accepts input that leaves out any of them.
 */
@Serializable
@SerialName("io.evbenor.callstats.ProducerStatistics")
data class ProducerStatistics(
    val producerId: String = "",
    val videoStats: List<OutboundVideoStreamStats> = emptyList(),
    val audioStats: List<OutboundAudioStreamStats> = emptyList()
)
