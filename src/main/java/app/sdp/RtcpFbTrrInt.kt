/*
 * Holds two required integers, payload and value, as a kotlinx-serializable record with no logic
 * of its own.
 */
package app.sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * The class serial name, not the Kotlin class name, is what polymorphic JSON writes and reads as
 * the type.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.RtcpFbTrrInt")
class RtcpFbTrrInt(
    @JsonNames("payload") val payload: Int,
    @JsonNames("value") val value: Int
)
