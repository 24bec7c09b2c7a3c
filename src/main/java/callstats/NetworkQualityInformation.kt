/*
 * Serializable record holding the same six fields as the last six of NetworkInformation, all
 * nullable: ICE connectivity plus numeric quality measurements.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.callstats.NetworkQualityInformation")
data class NetworkQualityInformation(
    val connectivity: IceConnectivity?,
    val throughput: Long?,
    val fractionLoss: Long?,
    val RTT: Long?,
    val jitter: Long?,
    val backendRTT: Long?,
)
