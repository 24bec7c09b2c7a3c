// The meeting SDK's native video and audio tracks are the WebRTC wrapper's stream tracks (plain
// stand-ins in StreamTracks.kt; no frames or samples flow).
package app.state.transform

typealias VideoTrack = VideoStreamTrack

typealias AudioTrack = AudioStreamTrack
