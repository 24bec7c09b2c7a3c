package room.state.payload

import kotlinx.serialization.Serializable

/**
 * A WebRTC transport that the room node created on the media server: its id, ICE parameters and
 * candidates and DTLS parameters (app.media2.ZendanexMediaService builds the local send and
 * receive transports from it).
 * Every field may be absent; the reader checks the ones it needs.
 */
@Serializable
data class TransportPayload(
  val id: String? = null,
  val iceParameters: IceParameters? = null,
  val iceCandidates: List<IceCandidate>? = null,
  val dtlsParameters: DtlsParameters? = null,
) {
  @Serializable
  data class IceParameters(
    val usernameFragment: String? = null,
    val password: String? = null,
    val iceLite: Boolean? = null,
  )

  @Serializable
  data class IceCandidate(
    val foundation: String? = null,
    val ip: String? = null,
    val port: Int? = null,
    val priority: Int? = null,
    val protocol: String? = null,
    val type: String? = null,
    val tcpType: String? = null,
  )
}
