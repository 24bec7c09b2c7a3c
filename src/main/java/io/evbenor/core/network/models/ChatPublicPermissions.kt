/*
 * Holds public chat permission flags, which lack the receive flag of the private set.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A key missing from the JSON leaves its flag null.
 */
@Serializable
data class ChatPublicPermissions(

    @SerialName("can_send")
    val canSend: Boolean? = null,

    @SerialName("text")
    val text: Boolean? = null,

    @SerialName("files")
    val files: Boolean? = null

)
