/*
 * Serializable body carrying a required recordingAction string under that JSON key.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class StopRecordingModel(
	val recordingAction: String,
)
