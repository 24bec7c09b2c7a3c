/*
 * Maps the JSON can_produce field, read as a string, to canProduce.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MediaPreset(@SerialName("can_produce") val canProduce: String)
