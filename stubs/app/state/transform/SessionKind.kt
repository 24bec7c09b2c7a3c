// Stands in for the meeting SDK's native WebRTC transport direction.
package app.state.transform

enum class SessionKind {
    SendOnly,
    RecvOnly
}
