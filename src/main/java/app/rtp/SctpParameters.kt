/*
 * Serializable SCTP parameters in which only port has a default (5000), so the other three fields
 * must be present when decoding.
 */
package app.rtp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("io.evbenor.media.SctpParameters")
class SctpParameters(
    @JsonNames("port") val port: Int = 5000,
    @JsonNames("OS") val os: Int,
    @JsonNames("MIS") val mis: Int,
    @JsonNames("maxMessageSize") val maxMessageSize: Int
)
