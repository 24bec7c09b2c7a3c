// Stands in for the WebRTC library's RTP encoding parameters of a sent or received stream (plain
// settings; no media is encoded here).
package app.state.transform

class RtpEncodingParameters {
    var rid: String? = null
    var active: Boolean = true
    var bitratePriority: Double = 1.0
    var maxBitrateBps: Int? = null
    var minBitrateBps: Int? = null
    var maxFramerate: Int? = null
    var scaleResolutionDownBy: Double? = null
    var temporalLayers: Int? = null
    var ssrc: Long? = null
}

/** The send side's name for the same encoding settings. */
typealias SendEncoding = RtpEncodingParameters
