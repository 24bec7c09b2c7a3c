// Stands in for the WebRTC wrapper library's audio and video tracks and ICE server entries (no native
// media here), and names its SDP type and data channel after the plain stand-ins.
package app.state.transform

open class AudioStreamTrack(id: String) : MediaStreamTrack(id, MediaKind.Audio)

open class VideoStreamTrack(id: String) : MediaStreamTrack(id, MediaKind.Video) {
    /** The camera the track takes its frames from, once one is chosen. */
    var deviceId: String? = null
        private set

    suspend fun switchDevice(deviceId: String) {
        this.deviceId = deviceId
    }
}

/** One ICE (STUN/TURN) server: its URLs and credentials. */
class IceServer(
    val urls: List<String>,
    val username: String = "",
    val password: String = "",
)

typealias SdpType = webrtc.SessionDescriptionType

typealias DataChannel = webrtc.DataChannel
