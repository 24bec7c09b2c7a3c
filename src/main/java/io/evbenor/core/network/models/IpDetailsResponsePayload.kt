/*
 * Decodes IP details; every field defaults to an empty string, so missing keys still decode.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key loc fills location.
 */
@Serializable
data class IpDetailsResponsePayload(
    val city: String = "",
    val country: String = "",
    val region: String = "",
    @SerialName("loc")
    val location: String = "",
    val timezone: String = "",
    val ip: String = "",
    val postal: String = ""
)
