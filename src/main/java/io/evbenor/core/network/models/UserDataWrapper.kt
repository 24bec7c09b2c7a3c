/*
 * Serializable response envelope holding a success flag, optional participant data and an optional
 * ApiError.
 */
package io.evbenor.core.network.models

import app.permissions.ApiError
import kotlinx.serialization.Serializable

@Serializable
data class UserDataWrapper(
    val success: Boolean,
    val data: ParticipantDataWrapper? = null,
    val error: ApiError? = null
)
