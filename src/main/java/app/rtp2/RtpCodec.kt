package app.rtp2

/**
 * Parameters are kept as separate local and remote maps.
 */
class RtpCodec(
        val kind: MediaKind,
        val mimeType: String,
        val payloadType: Int,
        val channels: Int?,
        val rtcpFeedback: List<*>,
        var ptime: Int?,
        var maxPtime: Int?,
        var bitrate: Int?,
        var maxBitrate: Int?,
        val localParameters: Map<*, *>,
        val remoteParameters: Map<*, *>
    )
