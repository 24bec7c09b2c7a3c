/*
 * Carries a protocol, a port and a maximum message size, all of which must be present to decode.
 */
package app.sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * protocol uses the key "app" and port uses "sctpmapNumber". Decoding also accepts "sctpmanNumber"
 * for port, but encoding always writes "sctpmapNumber".
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Sctpmap")
class Sctpmap(
    @SerialName("app") val protocol: String,
    @SerialName("sctpmapNumber") @JsonNames("sctpmanNumber") val port: Int,
    // alternative JSON key spelled "maxMesasgeSize"
    @JsonNames("maxMesasgeSize") val maxMessageSize: Int
)
