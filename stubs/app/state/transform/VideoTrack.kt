// Stands in for the meeting SDK's native video track (WebRTC media); carries no frames.
package app.state.transform

class VideoTrack(val id: String = "") {
    var isEnabled: Boolean = false
}
