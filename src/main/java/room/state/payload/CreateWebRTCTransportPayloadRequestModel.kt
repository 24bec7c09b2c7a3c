/*
 * Serializable flags for a WebRTC transport request: whether to force TCP, and whether it produces
 * or consumes.
 */
package room.state.payload

import kotlinx.serialization.Serializable

@Serializable
data class CreateWebRTCTransportPayloadRequestModel(
  val forceTcp: Boolean,
  val producing: Boolean,
  val consuming: Boolean,
) {
  companion object
}
