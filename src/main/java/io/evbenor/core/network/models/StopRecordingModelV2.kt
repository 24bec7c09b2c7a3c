/*
 * Serializable body like StopRecordingModel, but its required string uses the key "action".
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class StopRecordingModelV2(
	val action: String,
)
