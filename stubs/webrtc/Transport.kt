// Stands in for the WebRTC media handler interface (no native media here): starting to receive a track.
package webrtc

interface Transport {
    suspend fun startReceiving(trackId: String): Any?
}
