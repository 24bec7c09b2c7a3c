/*
 * Describes one RTP stream; only its direction can change after construction.
 */
package app.rtp2

class RtpStream(
        val kind: MediaKind,
        val uri: String,
        val ssrc: Int,
        val payloadType: Int,
        val active: Boolean,
        var direction: MediaDirection
)
