// Stands in for the meeting SDK's native WebRTC media kind (audio or video track).
package app.state.transform

enum class MediaKind {
    Audio,
    Video
}
