package callstats

/**
 * The lists are mutable so IDs can be appended, and entries may be null.
 */
data class ParsedConsumerStats(val inboundVideoRtpId: MutableList<Double?>, val inboundAudioRtpId: MutableList<Double?>)
