/*
 * Defines the closed set of payloads a call-statistics event can carry, each serializable through
 * kotlinx.serialization. Every variant has a fixed serial name, which polymorphic encoding writes
 * as the type discriminator, so renaming a class leaves its encoded form unchanged. Most variants
 * wrap call-statistics types imported under local aliases.
 */
package app.callstats

import callstats.NetworkInformation as ConnectionInfo
import callstats.ConsumerStatistics as ConsumerStats
import callstats.NetworkQualityInformation as NetworkResults
import callstats.ProducerStatistics as ProducerStats
import callstats.TransportStats
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.callstats.events.EventData")
sealed interface EventData {
    /**
     * The map values are contextual, so encoding needs a serializer for Any registered in the
     * serializers module, or it fails at runtime.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.Object")
    data class ObjectData(val data: Map<String, @Contextual Any>) : EventData

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.PreCallTestData")
    data class PreCallTestData(val connectionInfo: ConnectionInfo?) : EventData

    /**
     * Each region entry is itself an EventData variant, so it can also be sent as an event on its
     * own.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.NetworkQualityTestData")
    data class NetworkQualityTestData(val regionData: List<RegionalNetworkQualityTestData>) : EventData

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.RegionalNetworkQualityTestData")
    data class RegionalNetworkQualityTestData(val networkResults: NetworkResults) : EventData

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.CallJoinData")
    data class CallJoinData(val peerMetaData: PeerMetaData) : EventData

    /**
     * With default Json settings, all four keys must be present when decoding, even though each
     * may be null, because none has a default.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.PingStatsData")
    data class PingStatsData(
        val producingTransportStats: TransportStats?,
        val consumingTransportStats: TransportStats?,
        val producerStats: List<ProducerStats>?,
        val consumerStats: List<ConsumerStats>?
    ) : EventData

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.ParticipantRoleData")
    data class ParticipantRoleData(val participantRole: String) : EventData

    /**
     * This has no fields, so its encoded form holds only its type tag.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventData.EmptyData")
    data object EmptyData : EventData
}
