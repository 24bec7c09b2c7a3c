/*
 * Plain data holder whose equality compares all five fields, including the mutable codec and
 * header-extension lists.
 */
package app.rtp2

import app.state.transform.RtpEncodingParameters

data class LocalRtpParameters(
    var mid: String?,
    var codecs: MutableList<LocalRtpCodecParameters>,
    val headerExtensions: MutableList<RtpHeaderExtensionParameters>,
    var encodings: List<RtpEncodingParameters>?,
    val rtcp: RtcpInfo?,
)
