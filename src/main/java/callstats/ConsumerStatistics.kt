/*
 * Holds one consumer's inbound video and audio stream statistics with its ids; omitted ids decode
 * as empty strings, omitted lists as empty.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.callstats.ConsumerStatistics")
data class ConsumerStatistics(
    val consumerId: String? = "",
    val peerId: String? = "",
    val producerId: String? = "",
    val videoStats: List<InboundVideoStreamStats> = listOf(),
    val audioStats: List<InboundAudioStreamStats> = listOf()
)
