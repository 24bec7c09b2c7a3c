/*
 * Decodes an inbound socket payload that describes a consumer, as one subtype of BaseModel.
 */
package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If rtpParameters is absent it becomes a default ConsumerRtpParameters() and if appData is absent
 * it becomes null; every other field must be present or decoding fails.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerModel")
data class WebSocketConsumerModel(val peerId: String, val producerId: String, val id: String, val kind: String, val rtpParameters: ConsumerRtpParameters = ConsumerRtpParameters(), val type: String, val appData: ConsumerAppData? = null, val remotelyPaused: Boolean, val producerPaused: Boolean) : BaseModel()
