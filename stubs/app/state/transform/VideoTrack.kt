// Stands in for the meeting SDK's native WebRTC video track; in this build it carries no frames.
package app.state.transform

open class VideoTrack
