/*
 * Serializable holder of one private string, tagged with a fixed serial name for polymorphic JSON.
 */
package app.rtp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("io.evbenor.media.Invalid")
class Invalid(
    @JsonNames("value")
    private val value: String,
)
