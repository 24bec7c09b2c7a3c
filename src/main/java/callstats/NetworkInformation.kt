/*
 * Serializable record of a network snapshot: address and location details, TURN reachability,
 * network type, ICE connectivity and numeric quality measurements, every field nullable.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName sets the serialized type name independently of the Kotlin package name.
 */
@Serializable
@SerialName("io.evbenor.callstats.NetworkInformation")
data class NetworkInformation(
    val ipDetails: IPDetails?,
    val location: GeoLocation?,
    val turnConnectivity: Boolean?,
    val effectiveNetworkType: String?,
    val connectivity: IceConnectivity?,
    val throughput: Long?,
    val fractionLoss: Long?,
    val RTT: Long?,
    val jitter: Long?,
    val backendRTT: Long?,
)
