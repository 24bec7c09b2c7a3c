/*
 * Holds private chat permission flags that are read from snake_case JSON keys.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nullable flags keep an absent key apart from an explicit false.
 */
@Serializable
data class ChatPrivatePermissions(

    @SerialName("can_send")
    val canSend: Boolean? = null,

    @SerialName("can_receive")
    val canReceive: Boolean? = null,

    @SerialName("text")
    val text: Boolean? = null,

    @SerialName("files")
    val files: Boolean? = null

)
