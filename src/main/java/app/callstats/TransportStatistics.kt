/*
 * Serializable record, under a fixed serial name, of one transport's id, its consuming and
 * producing flags, and its stats, each nullable.
 */
package app.callstats

import callstats.TransportStats
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.callstats.events.TransportStatistics")
data class TransportStatistics(
    private val transportId: String?,
    private val consuming: Boolean?,
    private val producing: Boolean?,
    val stats: TransportStats?
)
