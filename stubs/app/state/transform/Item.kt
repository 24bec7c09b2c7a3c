// Stands in for the meeting SDK's native WebRTC track event (track, its streams, receiver and transceiver).
package app.state.transform

class Item(
    val track: MediaStreamTrack?,
    val streams: List<MediaStream>,
    val receiver: RtpReceiver,
    val transceiver: RtpTransceiver?,
    val mid: String,
)

class MediaStream(val id: String)

// Stand in for the native WebRTC receiver and transceiver of a remote track.
class RtpReceiver

class RtpTransceiver
