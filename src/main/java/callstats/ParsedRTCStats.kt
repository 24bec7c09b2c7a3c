/*
 * Mutable holder for parsed stats: nullable transport and candidate-pair entries, string-keyed
 * maps of inbound, outbound and remote-inbound RTP stats, and producer and consumer groupings.
 */
package callstats

/**
 * Each map is a val set to a new empty map per instance, so callers fill it in place rather than
 * reassign it, and both stale flags start false.
 */
data class ParsedRTCStats(
    var transport: TransportStats? = null,
    var candidatePair: IceCandidatePairStats? = null,
    val outboundVideoRtp: MutableMap<String, OutboundVideoStreamStats> = mutableMapOf(),
    val inboundVideoRtp: MutableMap<String, InboundVideoStreamStats> = mutableMapOf(),
    val outboundAudioRtp: MutableMap<String, OutboundAudioStreamStats> = mutableMapOf(),
    val inboundAudioRtp: MutableMap<String, InboundAudioStreamStats> = mutableMapOf(),
    val remoteInboundRtp: MutableMap<String, RemoteInboundStreamStats> = mutableMapOf(),
    val producerStreamMap: MutableMap<String, ParsedProducerStats> =
        mutableMapOf(),
    val consumerStreamMap: MutableMap<String, ParsedConsumerStats> =
        mutableMapOf(),
    var staleProducerStreamMap: Boolean = false,
    var staleConsumerStreamMap: Boolean = false
) {}
