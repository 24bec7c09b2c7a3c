// Stands in for a WebRTC data channel (its id and label); no native media here, so what is sent reaches no peer.
package webrtc

class DataChannel(val id: String, val label: String) {
    /** Sends a message to the other end; the stand-in has none, so it is dropped. */
    fun send(data: ByteArray): Boolean = true
}

// Stands in for a WebRTC ICE candidate.
class IceCandidate(val sdpMid: String?, val sdpMLineIndex: Int, val candidate: String)
