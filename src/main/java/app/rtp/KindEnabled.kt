/*
 * Holds separate audio and video enable flags and answers them per media kind.
 */
package app.rtp

import app.rtp2.MediaKind

class KindEnabled(
    private var audioEnabled: Boolean,
    private var videoEnabled: Boolean,
    private var tmp: Map<Any, Any> = emptyMap(),
) {
    /**
     * Any kind other than RTCRtpMediaTypeAudio reads the video flag.
     */
    fun isEnabled(kind: MediaKind): Boolean =
        if (kind == MediaKind.RTCRtpMediaTypeAudio) this.audioEnabled else this.videoEnabled
}
