package app.rtp

import app.rtp.JsonNames
import qp.Serializable

/**
 * Serialized with start and stop under their own field names.
 */
@Serializable
class Timing(@JsonNames("start") val start: Int, @JsonNames("stop") val stop: Int)
