/*
 * Extracts a codec's encoding name from its mimeType, so audio/opus gives opus; a mimeType not
 * starting with audio/ or video/ throws an Exception.
 */
package app.sdp

import app.rtp2.LocalRtpCodecParameters as RtpCodecParameters

abstract class MediaTypeParser {


    companion object {
        fun parseEncodingName(codec: RtpCodecParameters): String {
            val reg = Regex("^(audio|video)/(.+)")
            val ic = reg.findAll(codec.mimeType as String)
            val match = ic.toList()
            if (match.isEmpty()) throw Exception("Invalid codec.mimeType")
            val encode = match[0].groups[2]?.value
            return encode.toString()
        }
    }
}
