/*
 * Serializable message with a type string and a payload map of raw JSON elements.
 */
package hive

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("io.evbenor.media.hive.DCMessage")
internal class DataChannelMessage(
    val type: String,
    val payload: Map<String, JsonElement>,
)
