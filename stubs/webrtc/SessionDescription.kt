// Stands in for the WebRTC session description (offer/answer type and its SDP text).
package webrtc

class SessionDescription(val type: String, val sdp: String)

// Stands in for the WebRTC offer/answer constraints; none are set here.
class OfferAnswerOptions
