package app.rtp2

/**
 * As a data class, copy() reuses the same list instances.
 */
data class LocalRtpParameters(
    var mid: String?,
    var codecs: List<LocalRtpCodecParameters>,
    val headerExtension: List<Any>,
    var encodings: List<Any>?,
    val rtcp: RtcpInfo?,
)
