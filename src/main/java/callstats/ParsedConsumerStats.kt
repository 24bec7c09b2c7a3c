package callstats

/**
 * The lists are mutable so RTC ids can be appended.
 */
data class ParsedConsumerStats(val inboundVideoRtpId: MutableList<String>, val inboundAudioRtpId: MutableList<String>)
