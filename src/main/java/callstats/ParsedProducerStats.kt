/*
 * Holds the lists of outbound video and audio RTP ids kept for one producer.
 */
package callstats

data class ParsedProducerStats(
    val outboundVideoRtpId: MutableList<String>,
    val outboundAudioRtpId: MutableList<String>
) {}
