// Stands in for the WebRTC wrapper library's start-up (its native factory's modules). A device: nothing
// native starts, so there is nothing to set up.
package io.evbenor.webrtc

object WebRtc {
    fun initialize(audio: Boolean, video: Boolean) {}
}
