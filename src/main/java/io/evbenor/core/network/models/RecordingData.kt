/*
 * Serializable recording reference that holds only a string id and sits inside
 * RecordingDataWrapper.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class RecordingData(
    val id: String
)
