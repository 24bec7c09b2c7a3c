/*
 * Describes one participant for serialization under a fixed serial name. The values in both maps
 * are marked contextual, so the format's serializers module must supply a serializer for them when
 * encoding or decoding.
 */
package app.callstats

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.callstats.events.PeerMetaData")
data class PeerMetaData(
    val metaData: MutableMap<String, @Contextual Any?>,
    val deviceInfo: DeviceInfo,
    val displayName: String,
    var meetingEnv: String?,
    val peerId: String,
    val userId: String,
    val clientSpecificId: String?,
    val roomName: String,
    val roomUUID: String,
    val permissions: MutableMap<String, @Contextual Any?>,
    val participantRole: String?,
    val roomViewType: String,
    val sdkName: String,
    val sdkVersion: String
)
