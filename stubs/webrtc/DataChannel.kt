// Stands in for a WebRTC data channel (its id and label); no native media here.
package webrtc

class DataChannel(val id: String, val label: String)

// Stands in for a WebRTC ICE candidate.
class IceCandidate(val sdpMid: String?, val sdpMLineIndex: Int, val candidate: String)
