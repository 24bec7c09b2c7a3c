/*
 * Carries an auth token, client type, room name and version as one serializable model.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * Without SerialName, the JSON keys are the camelCase property names as written.
 */
@Serializable
data class UserPresetRequestModel(
    val authToken: String? = null,
    val clientType: String? = null,
    val roomName: String? = null,
    val version: String? = null,
)
