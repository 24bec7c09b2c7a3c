/*
 * Serializable pair of integer start and stop values.
 */
package app.rtp

import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.Serializable

@Serializable
class Timing(@JsonNames("start") val start: Int, @JsonNames("stop") val stop: Int)
