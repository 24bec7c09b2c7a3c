package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The server's selected peers for the grid (peerIds) and the pinned ones (selected); either may
 * be missing from the payload.
 */
@Serializable
class WebSocketSelectedPeersModel(
    @SerialName("peerIds") private val peerIds: List<String> = emptyList(),
    @SerialName("selected") private val selected: List<String>? = null,
) : BaseModel() {
    fun getPeerIds(): List<String> = peerIds

    fun getSelected(): List<String>? = selected
}
