/*
 * Holds a connection's version number and IP string as a serializable value; both keys must be
 * present when decoding.
 */
package app.sdp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Connection")
data class Connection(@JsonNames("version") val version: Int, @JsonNames("ip") val ip: String)
