// Stands in for the meeting SDK's native WebRTC track event (track, its streams, receiver and transceiver).
package app.state.transform

class Item(
    val track: MediaStreamTrack?,
    val streams: List<MediaStream>,
    val receiver: RtpReceiver,
    val transceiver: RtpTransceiver?,
    val mid: String,
)

/** A stream of local or remote tracks; releasing it stops them. */
class MediaStream(val id: String) {
    val tracks: MutableList<MediaStreamTrack> = mutableListOf()

    fun addTrack(track: MediaStreamTrack) {
        tracks.add(track)
    }

    fun release() {
        tracks.forEach { it.stop() }
    }
}

// Stand in for the native WebRTC receiver, sender and transceiver of a track (no media flows).
class RtpReceiver(val track: MediaStreamTrack? = null)

class RtpSender(var track: MediaStreamTrack? = null) {
    private var parameters = RtpParameters(mutableListOf())

    fun getParameters(): RtpParameters = parameters

    fun setParameters(parameters: RtpParameters) {
        this.parameters = parameters
    }

    fun replaceTrack(track: MediaStreamTrack?) {
        this.track = track
    }
}

/** The sender's encodings, as the library hands them out and takes them back. */
class RtpParameters(val encodings: MutableList<RtpEncodingParameters>)

class RtpTransceiver(
    val id: String = "",
    val sender: RtpSender = RtpSender(),
    val receiver: RtpReceiver = RtpReceiver(),
    val kind: MediaKind = MediaKind.Audio,
    val direction: SessionKind = SessionKind.RecvOnly,
) {
    var stopped = false
        private set

    fun close() {
        stopped = true
    }
}
