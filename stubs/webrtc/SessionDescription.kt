// Stands in for the WebRTC session description (offer/answer type and its SDP text).
package webrtc

enum class SessionDescriptionType {
    Offer,
    Pranswer,
    Answer,
    Rollback
}

class SessionDescription(val type: SessionDescriptionType, val sdp: String)

// Stands in for the WebRTC offer/answer constraints; none are set here.
class OfferAnswerOptions
