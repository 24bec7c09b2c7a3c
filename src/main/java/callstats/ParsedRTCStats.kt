package callstats

/**
 * copy() is shallow: the mutable maps are shared with the original, so changing one instance's
 * maps also changes the copy's. Stale flags start false.
 */
data class ParsedRTCStats(
    var transport: TransportStats? = null,
    var candidatePair: IceCandidatePairStats? = null,
    val outboundVideoRtp: MutableMap<String, Any> = mutableMapOf<String, Any>(),
    val inboundVideoRtp: MutableMap<String, Any> = mutableMapOf<String, Any>(),
    val outboundAudioRtp: MutableMap<String, Any> = mutableMapOf<String, Any>(),
    val inboundAudioRtp: MutableMap<String, Any> = mutableMapOf<String, Any>(),
    val remoteInboundRtp: MutableMap<String, Any> = mutableMapOf<String, Any>(),
    val producerStreamMap: MutableMap<String, Any> =
        mutableMapOf<String, Any>(),
    val consumerStreamMap: MutableMap<String, Any> =
        mutableMapOf<String, Any>(),
    var staleProducerStreamMap: Boolean = false,
    var staleConsumerStreamMap: Boolean = false
) {}
