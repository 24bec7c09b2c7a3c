/*
 * Serializable flags for host, relay and reflexive ICE connectivity; any may be null.
 */
package callstats

import kotlinx.serialization.Serializable

@Serializable
data class IceConnectivity(
	val host: Boolean?,
	val relay: Boolean?,
	val reflexive: Boolean?
) {
	companion object;

}
