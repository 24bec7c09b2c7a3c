/*
 * Response envelope for a user preset, in which each field defaults to null so that absent keys
 * still decode.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class UserPresetDataWrapper(
    val success: Boolean? = null,
    val message: String? = null,
    val data: UserPresetData? = null,
)
