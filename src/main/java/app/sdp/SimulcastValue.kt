/*
 * Wraps one required string, value, as a kotlinx-serializable record whose serial name differs
 * from its class name.
 */
package app.sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Simulcast_03")
class SimulcastValue(
    @JsonNames("value") val value: String
)
