// Stands in for the WebRTC media handler interface (no native media here): starting to receive a track,
// and the SDP plan the handler negotiates with.
package webrtc

interface Transport {
    suspend fun startReceiving(trackId: String): Any?

    fun getPlanName(): String
}
